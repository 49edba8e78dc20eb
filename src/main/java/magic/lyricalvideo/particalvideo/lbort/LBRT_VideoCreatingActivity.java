/*
 * Previews the chosen video on a loop and lets the user attach a cropped picture before export.
 * The video path, the cropped bitmap and the isfromcrop flag are all read from statics of other
 * activities. If a crop is present at onCreate, its bitmap is saved as img.jpg in the app's temp
 * folder and shown in the circle view. Export continues to LBRT_MainActivity only while isfromcrop
 * is true; otherwise it shows a toast. onResume reloads and restarts the video, so playback
 * resumes after returning from another screen.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

public class LBRT_VideoCreatingActivity extends AppCompatActivity {

    CircleImageView imagepick;
    ImageView plus;
    VideoView videoView;
    RelativeLayout export,mainlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creating);

        imagepick = findViewById(R.id.imgpick);
        plus = findViewById(R.id.plus);
        export = findViewById(R.id.export);
        mainlay = findViewById(R.id.mainlay);

        videoView = findViewById(R.id.vcvideoview);

        // LBRT_CreateActivity.videopath must be set before this screen opens. onResume sets the
        // same path again right after onCreate.
        videoView.setVideoPath(LBRT_CreateActivity.videopath);
        videoView.start();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView.setBackground(getResources().getDrawable(R.drawable.img_bg));

        // Restarting on completion makes the preview loop for as long as the screen is shown.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        // A crop is picked up only when this activity is created, and isfromcrop stays set until
        // saveImage fails or other code clears it.
        if (LBRT_Crop_Image_Activity.isfromcrop) {

            saveImage(LBRT_Crop_Image_Activity.croppedBitmap);
            imagepick.setImageBitmap(LBRT_Crop_Image_Activity.croppedBitmap);
            // INVISIBLE hides the plus icon but keeps its space in the layout. The circle image
            // stays tappable to pick again.
            plus.setVisibility(View.INVISIBLE);
        }

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the plus icon and the circle image open the same crop screen.
                startActivity(new Intent(LBRT_VideoCreatingActivity.this, LBRT_Crop_Image_Activity.class));
            }
        });

        imagepick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LBRT_VideoCreatingActivity.this, LBRT_Crop_Image_Activity.class));
            }
        });


        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This flag is the only gate. It is false when no crop was made or when saving
                // img.jpg failed.
                if (LBRT_Crop_Image_Activity.isfromcrop) {
                    startActivity(new Intent(LBRT_VideoCreatingActivity.this, LBRT_MainActivity.class));
                    // finish removes this screen, so back from LBRT_MainActivity does not return
                    // here.
                    finish();

                } else {
                    Toast.makeText(LBRT_VideoCreatingActivity.this, "Please First Select Image for Video Process", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.setVideoPath(LBRT_CreateActivity.videopath);
        videoView.start();
    }

    /**
     * The export button and plus icon follow the same three-way size rule as the start screen. The
     * export button is 190 x 70 with a 30 px right margin at 1080 px width (1080 to 1085), and the
     * plus icon is 221 x 221 (1080 to 1084).
     */
    public void setLayout() {

        if (190 * getResources().getDisplayMetrics().widthPixels / 1080 == 190) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(190 * getResources().getDisplayMetrics().widthPixels / 1080, 70);
            linearParams.gravity = Gravity.CENTER_VERTICAL;
            linearParams.rightMargin = 30;
            export.setLayoutParams(linearParams);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            int h = getResources().getDisplayMetrics().heightPixels - 60;

            // For a 1440 x 2560 screen, h = 2500, so the export button is 253 wide and 70 * 2500 /
            // 1920 = 91 tall.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(190 * getResources().getDisplayMetrics().widthPixels / 1080, 70 * h / 1920);
            linearParams.rightMargin = 30;
            linearParams.gravity = Gravity.CENTER_VERTICAL;
            export.setLayoutParams(linearParams);

        } else {
            // For a 720 x 1280 screen, the export button is 126 wide and 70 * 1280 / 1920 = 46
            // tall.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(190 * getResources().getDisplayMetrics().widthPixels / 1080, 70 * getResources().getDisplayMetrics().heightPixels / 1920);
            linearParams.gravity = Gravity.CENTER_VERTICAL;
            linearParams.rightMargin = 30;
            export.setLayoutParams(linearParams);

        }


        if (221 * getResources().getDisplayMetrics().widthPixels / 1080 == 221) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(221 * getResources().getDisplayMetrics().widthPixels / 1080, 221);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            plus.setLayoutParams(relativeParams);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            int h = getResources().getDisplayMetrics().heightPixels - 60;

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(221 * getResources().getDisplayMetrics().widthPixels / 1080, 221 * h / 1920);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            plus.setLayoutParams(relativeParams);
        } else {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(221 * getResources().getDisplayMetrics().widthPixels / 1080, 221 * getResources().getDisplayMetrics().heightPixels / 1920);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            plus.setLayoutParams(relativeParams);
        }

        if (1080 * getResources().getDisplayMetrics().widthPixels / 1080 == 1080) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 152);
            linearParams.gravity = Gravity.CENTER;

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            int h = getResources().getDisplayMetrics().heightPixels - 60;

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 152 * h / 1920);
            linearParams.gravity = Gravity.CENTER;

        } else {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 152 * getResources().getDisplayMetrics().heightPixels / 1920);
            linearParams.gravity = Gravity.CENTER;
        }

    }

    private void saveImage(Bitmap finalBitmap) {

        // This is the same <external root>/<app_name>/<temp_folder> folder the start screen
        // creates. mkdirs is repeated here in case it does not exist yet.
        String folder_main = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        final File f = new File(folder_main + "/" + getString(R.string.temp_folder));
        f.mkdirs();

        // A fixed name means each save replaces the previous picture. Deleting it first leaves no
        // old file if the write below fails.
        File file = new File(f, "img.jpg");
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. On a failure export stays locked until a
            // new image is saved.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            LBRT_Crop_Image_Activity.isfromcrop = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
