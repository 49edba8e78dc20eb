/*
 * Shows the grid of bundled videos to choose from. video and videoTitles are static parallel
 * arrays that LBRT_Theme_Adapter reads by position. onCreate also records the screen size in w and
 * h. It fills the static lists with one JSON asset name and one preview-image asset URL per video,
 * then attaches the adapter.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class LBRT_VideoListActivity extends Activity{

    public static String[] Videoarray;
    /**
     * These are set from the display metrics on each onCreate, so they hold the size from the last
     * time this screen opened.
     */
    static int h;
    static int w;
    public static String[] jsonarray;
    public static ArrayList<String> jsonlist = new ArrayList<String>();
    /**
     * This is the same list object as jsonlist under a constant name, so clearing or filling one
     * also changes the other.
     */
    public static final ArrayList<String> JSONLIST = LBRT_VideoListActivity.jsonlist;
    public static String[] videoimage;
    public static ArrayList<String> videoimagelist = new ArrayList<String>();
    GridView grid;
    private LBRT_Theme_Adapter adapter;
    ImageView ivback;



    /**
     * Parallel to videoTitles: entry i here is the raw video and entry i there is its title, so
     * both must keep the same length and order.
     */
    public static int video[] = {
            R.raw.aai_hai_diwali,
            R.raw.mai_ki_kara,
            R.raw.maan_mera,
            R.raw.etna_sona_kyu,
            R.raw.chana_mereya_mereya,
            R.raw.morning_jingles_music_overlay

    };

    public static String videoTitles[] = {
            "aai_hai_diwali",
            "mai_ki_kara",
            "maan_mera",
            "etna_sona_kyu",
            "chana_mereya_mereya",
            "morning_jingles_music"

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        grid = findViewById(R.id.grid);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;


        ivback = findViewById(R.id.back);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The lists are static and outlive this activity, so without these clears reopening the
        // screen would append duplicates.
        videoimagelist.clear();
        JSONLIST.clear();

        try {
            videoimage = getAssets().list("videoimage");

            jsonarray = getAssets().list("json");
            Videoarray = getAssets().list("video");
            // The json and videoimage asset folders must list at least video.length entries.
            // Otherwise indexing throws, the catch below skips setAdapter, and the grid stays
            // empty.
            for (int i = 0; i < video.length; i++) {

                JSONLIST.add(jsonarray[i]);

                videoimagelist.add("file:///android_asset/videoimage/" + videoimage[i]);

            }
            adapter = new LBRT_Theme_Adapter(LBRT_VideoListActivity.this, videoimagelist);
            grid.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
