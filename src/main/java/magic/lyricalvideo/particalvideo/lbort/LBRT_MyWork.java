/*
 * Gallery screen listing the files in <external storage>/<app name> as a grid, newest first.
 * getFromSdcard refills the static photo list in onCreate and onResume, and the adapter, which
 * holds that same list, is then told to refresh. Tapping a cell calls preview, which stores the
 * chosen path in LBRT_Utils.video_path, opens LBRT_Video_Player with it and closes this screen.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LBRT_MyWork extends Activity {
    Typeface font;
    /**
     * Static and shared by reference with the adapter, so clearing and refilling it here is what
     * the grid shows after notifyDataSetChanged.
     */
    public static ArrayList<String> photo = new ArrayList<String>();
    @Override
    public void onBackPressed() {
        finish();
    }

    LBRT_MyWorkGalleryAdapter adapter;
    ImageView back;
    File[] listFile = null;

    String folder_name;
    GridView gridview;

    int h;
    int w;
    TextView title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.folder_name = getResources().getString(R.string.app_name);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.w = displayMetrics.widthPixels;
        this.h = displayMetrics.heightPixels;
        this.gridview = findViewById(R.id.gridview);
        this.back = findViewById(R.id.back);
        this.title = findViewById(R.id.title);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LBRT_MyWork.this.onBackPressed();
            }
        });
        // The list is filled before the adapter is created, so the first layout already has items.
        getFromSdcard();
        this.adapter = new LBRT_MyWorkGalleryAdapter(this, photo);
        this.gridview.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // If the font asset cannot load, the title keeps its default typeface.
        try {
            this.font = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
            this.title.setTypeface(this.font);
        } catch (Exception exception) {
            String.valueOf(exception);
        }
        setLayout();
    }

    /**
     * Scales the back button from a 1080x1920 design size.
     */
    public void setLayout() {
        RelativeLayout.LayoutParams layoutParams;
        // This branch applies when the width is 1080 through 1091. For example, 1091*90/1080 = 90
        // but 1092 gives 91.
        if (((getResources().getDisplayMetrics().widthPixels * 90) / 1080) == 90) {
            layoutParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, 90);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.back.setLayoutParams(layoutParams);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            // For a height of 1920 the button height is (1920-60)*90/1920 = 87.
            layoutParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, ((getResources().getDisplayMetrics().heightPixels - 60) * 90) / 1920);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.back.setLayoutParams(layoutParams);
        } else {
            // For a height of 1280 the button height is 1280*90/1920 = 60.
            layoutParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.back.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every return to this screen, so files saved meanwhile appear. It
        // also runs right after onCreate.
        getFromSdcard();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Adds only regular files; subdirectories, including .temp, are skipped.
     */
    public void getFromSdcard() {
        photo.clear();
        File file = new File(Environment.getExternalStorageDirectory(), this.folder_name);
        if (file.isDirectory()) {
            this.listFile = file.listFiles();
            int i = 0;
            // listFiles returns null when the folder cannot be read, which ends the loop with an
            // empty list.
            while (this.listFile != null) {
                if (i >= this.listFile.length) {
                    break;
                }
                if (this.listFile[i].isDirectory())
                {
                    if (this.listFile[i].getName().contains("temp")) {

                    }
                }
                else
                {
                    photo.add(this.listFile[i].getAbsolutePath());
                }
                i++;
            }
        }
        // Sorts in reverse case-insensitive order. Output names begin with a zero-padded
        // timestamp, so the newest videos come first.
        Collections.sort(photo, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareToIgnoreCase(o1);
            }
        });
    }

    /**
     * postion indexes photo as it was when the grid was drawn.
     */
    public void preview(int postion) {
        LBRT_Utils.video_path = photo.get(postion);
        Intent intent = new Intent(getApplicationContext(), LBRT_Video_Player.class);
        intent.putExtra("path", photo.get(postion));
        startActivity(intent);
        finish();
    }
}
