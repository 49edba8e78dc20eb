/*
 * Grid adapter over the same path list as LBRT_MyWork. Each cell is sized from the screen width,
 * shows a Glide thumbnail of the file with a centred play icon, and on click calls back to
 * LBRT_MyWork.preview with its position. getItem returns the position itself rather than the path.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LBRT_MyWorkGalleryAdapter extends BaseAdapter {
    public Context mContext;
    LayoutInflater inflater = null;

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ArrayList<String> image;

    /**
     * The list is kept by reference, not copied, so changes made by the activity show up after
     * notifyDataSetChanged.
     */
    public LBRT_MyWorkGalleryAdapter(Context context, ArrayList<String> image) {
        this.mContext = context;
        this.image = image;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.image.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; the sizes and image are still set again on every call.
        View vi = convertView;
        if (vi == null) {
            vi = this.inflater.inflate(R.layout.mywork_adapter, null);
        }
        RelativeLayout mainlayout = vi.findViewById(R.id.mainLay);
        ImageView icon = vi.findViewById(R.id.image);
        ImageView playIcon = vi.findViewById(R.id.play_icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sizes scale from a 1080-wide design. For w=1080 the cell is 540x740, the image 490x700
        // and the icon 100x100. For w=720 they are 360x493, 326x466 and 66x66.
        int w = this.mContext.getResources().getDisplayMetrics().widthPixels;
        mainlayout.setLayoutParams(new RelativeLayout.LayoutParams(w / 2, (w * 740) / 1080));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((w * 490) / 1080, (w * 700) / 1080);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(params1);
        RelativeLayout.LayoutParams play_icon_params = new RelativeLayout.LayoutParams((w * 100) / 1080, (w * 100) / 1080);
        play_icon_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playIcon.setLayoutParams(play_icon_params);
        // Loads the file at this path into the thumbnail view.
        Glide.with(this.mContext).load(this.image.get(position)).into(icon);
        icon.setBackground(this.mContext.getResources().getDrawable(R.drawable.imageoutline));
        // The cast requires the context to be an LBRT_MyWork; any other context throws
        // ClassCastException on click.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LBRT_MyWork) LBRT_MyWorkGalleryAdapter.this.mContext).preview(position);
            }
        });
        return vi;
    }
}
