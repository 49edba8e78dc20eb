/*
 * Builds the grid tiles for the video list. Each tile shows the title at its position and a still
 * frame from the bundled raw video at the same position. Tiles are sized from the screen width,
 * and a tap opens LBRT_CreateActivity with the position as the "pos" extra. The list passed in
 * sets only the tile count; its strings are not read here.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid adapter with one tile per entry of posterimgs. Each tile's title and preview come from
 * LBRT_VideoListActivity.videoTitles and video at the same position, so posterimgs must not be
 * longer than those arrays.
 */
public class LBRT_Theme_Adapter extends BaseAdapter {
    /**
     * This is obtained once in the constructor from the given context and reused for every
     * inflated tile.
     */
    LayoutInflater inflater = null;
    Drawable drawable;
    InputStream inputStream;
    private ArrayList<String> posterimgs;
    private Context mContext;

    String folder;

    public LBRT_Theme_Adapter(Context c, ArrayList<String> posterimgs) {
        mContext = c;
        this.posterimgs = posterimgs;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.posterimgs.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not an entry of posterimgs.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Recycled views are reused. Inflating with a null parent drops the layout's root params,
        // which are replaced below anyway.
        if (convertView == null)
            vi = inflater.inflate(R.layout.theme_adapter, null);

        RelativeLayout rl_main = vi.findViewById(R.id.mainlay);
        ImageView img = vi.findViewById(R.id.img);
        TextView play_icon = vi.findViewById(R.id.play_icon);
        play_icon.setText(LBRT_VideoListActivity.videoTitles[position]);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen, the tile is 540 x 740 and the image inside it is 520 x 700,
        // centered.
        RelativeLayout.LayoutParams relativeparams = new RelativeLayout.LayoutParams(width / 2, 740 * width / 1080);
        rl_main.setLayoutParams(relativeparams);

        RelativeLayout.LayoutParams relaparm = new RelativeLayout.LayoutParams(520 * width / 1080, 700 * width / 1080);
        relaparm.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(relaparm);

        Uri videoUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + LBRT_VideoListActivity.video[position]);

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(mContext, videoUri);

        // 100000 microseconds is 0.1 s. OPTION_PREVIOUS_SYNC takes the nearest sync frame at or
        // before that time.
        Bitmap bmp = media.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        try {
            // release is declared to throw IOException, so the call needs this catch.
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        img.setBackground(new BitmapDrawable(mContext.getResources(), bmp));


        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LBRT_CreateActivity.class);
                intent.putExtra("pos", position);
                mContext.startActivity(intent);
            }
        });


        return vi;
    }
}
