/*
 * Shows a looping preview of the template chosen on the list screen and prepares that template's
 * assets before moving on. The int extra "pos" indexes the static arrays in
 * LBRT_VideoListActivity: video for the raw preview, jsonarray and Videoarray for asset files. The
 * create button works in two stages: the first tap ensures the temp folder exists and runs
 * MyCopyTask, which copies the JSON and video assets there and records their paths in public
 * static fields. After a successful copy the task sets tvcreate's text to a single space, and the
 * next tap sees that marker and opens LBRT_VideoCreatingActivity.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class LBRT_CreateActivity extends AppCompatActivity {

    VideoView videoView;

    RelativeLayout createbtn;

    ProgressBar progressBar;

    AssetFileDescriptor afd ;
    CountDownTimer countDownTimer;

    /**
     * Defaults to 0; it indexes three parallel arrays and R.raw's fields, so each must have an
     * entry at this position.
     */
    int postion;

    String currentfilename;

    /**
     * The two decrypt paths are written by MyCopyTask on its background thread.
     */
    public static String videopath,jsonpathtodecrpt,bgvidpathtodecrpt;

    TextView tvcreate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);

        videoView =findViewById(R.id.videoview);
        createbtn=findViewById(R.id.create_button);
        progressBar=findViewById(R.id.progress_loader);

        tvcreate=findViewById(R.id.tvcreate);

       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videopath =getIntent().getStringExtra("videopath");

        postion=getIntent().getIntExtra("pos",0);



        listRaw();

        videopath =  "android.resource://" + getPackageName() + "/" + LBRT_VideoListActivity.video[postion];








        videoView.setVideoPath(videopath);
        videoView.requestFocus();
        videoView.start();
        videoView.setBackground(getResources().getDrawable(R.drawable.img_bg));
        // Restarting on completion makes the preview loop indefinitely.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });


        createbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single space is the marker onPostExecute sets after a successful copy; any
                // other text means assets are not yet in place.
                if (tvcreate.getText().toString().equals(" ")) {
                    tvcreate.setText("");
                    Intent intent = new Intent(LBRT_CreateActivity.this, LBRT_VideoCreatingActivity.class);
                    startActivity(intent);
                    // Resets the flag the crop screen sets to true.
                    LBRT_Crop_Image_Activity.isfromcrop=false;
                    finish();
                }
                else {

                    String externalBasePath = Environment.getExternalStorageDirectory() +"/"+getResources().getString(R.string.app_name);
                    String tempPath = externalBasePath + "/" + getString(R.string.temp_folder);

                    File file = new File(tempPath);
                    if (!file.exists()) {
                        // The result of mkdirs is not checked here; a folder that still cannot be
                        // created surfaces as an IOException in MyCopyTask.
                        file.mkdirs();
                    }


                    // Copying runs off the main thread; onPreExecute and onPostExecute update the
                    // progress bar and button on the main thread.
                    new MyCopyTask().execute();

                }


            }
        });

        setLayout();
    }

    /**
     * Sizes the button to 400/1080 of screen width and 120/1920 of height: 1080x1920 takes the
     * first branch, giving 400x120; 720x1280 takes the last, giving 266x80; 1440x2960 takes the
     * middle, giving 533 by (2960-60)*120/1920 = 181.
     */
    public void setLayout(){

        // With integer division this holds only for widths 1080 to 1082.
        if (getResources().getDisplayMetrics().widthPixels*400/1080==400){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*400/1080,120);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            createbtn.setLayoutParams(params);
        }
        else if (getResources().getDisplayMetrics().heightPixels>1280){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*400/1080,
                    (getResources().getDisplayMetrics().heightPixels-60)*120/1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            createbtn.setLayoutParams(params);
        }

        else {
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*400/1080,
                    getResources().getDisplayMetrics().heightPixels*120/1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            createbtn.setLayoutParams(params);
        }


    }

    public  void  listRaw() {
        Field[] fields = R.raw.class.getFields();


        // Every pass assigns the same fields[postion] name, so the loop ends with that value; a
        // postion at or past the raw-resource count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            Log.i("Raw Asset: ", fields[i].getName());

           currentfilename=fields[postion].getName();

        }


    }



    /**
     * The asset opened is Videoarray[postion] under the video/ assets folder; try-with-resources
     * closes both streams.
     */
    private void CopyassetVideotoSd(int id, String path) throws IOException {
        try (InputStream in = getAssets().open("video/" +LBRT_VideoListActivity.Videoarray[postion]);
             FileOutputStream out = new FileOutputStream(path)) {
            copyFile(in, out);
        }
    }

    private void CopyassetJsontoSd(String path) throws IOException {
        try (InputStream in = getAssets().open("json/" +LBRT_VideoListActivity.jsonarray[postion]);
             FileOutputStream out = new FileOutputStream(path)) {
            copyFile(in, out);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; closing is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private void nextActivity() {

    }


    /**
     * Returns the temp folder on success or null on failure, and onPostExecute uses that to decide
     * whether to arm the button.
     */
    private class MyCopyTask extends AsyncTask<Uri, Integer, File> {
        @Override
        protected File doInBackground(Uri... params) {

            String externalBasePath = Environment.getExternalStorageDirectory() +"/"+getResources().getString(R.string.app_name);

            File dir = new File(externalBasePath  + "/" + getString(R.string.temp_folder));
            // Fixed file names, so each run overwrites the previous template's copies.
            jsonpathtodecrpt=dir.getAbsolutePath() + File.separator + "system_log.json";
            bgvidpathtodecrpt=dir.getAbsolutePath() + File.separator + "background_video.mp4";

            try {

                CopyassetJsontoSd(jsonpathtodecrpt);

                CopyassetVideotoSd(LBRT_VideoListActivity.video[postion], bgvidpathtodecrpt);

            } catch (IOException e) {
                e.printStackTrace();
                // Null leaves the button text unchanged, so the next tap simply retries the copy.
                return null;
            }

            return dir;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(File outputdir) {

            progressBar.setVisibility(View.INVISIBLE);
            if (outputdir != null) {
                tvcreate.setText(" ");
                tvcreate.setBackground(getResources().getDrawable(R.drawable.makevideo));
            }


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

    }





}
