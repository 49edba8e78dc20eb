/*
 * Serves as the home screen. It hides the status bar, asks for the two storage permissions, and
 * connects six image buttons. Start and Creation open the video list and the saved-work screen.
 * Share, More and Rate hand off to other apps, and Privacy opens the policy screen. setLayout then
 * resizes the buttons and the banner image from the screen's pixel size against a 1080 x 1920
 * design. onRequestPermissionsResult can call AllowPermission again, so the request repeats while
 * the platform still lets it ask.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class LBRT_StartActivity extends AppCompatActivity {


    /**
     * The six buttons get click listeners in onCreate. mainbgtext is only resized in setLayout.
     */
    ImageView ivstart, ivcreation, ivshare, ivmore, ivrate, ivprivacy, mainbgtext;
    GifImageView mainbglogo;

    /**
     * Both storage permissions are requested together by AllowPermission with request code 100.
     */
    String[] permission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_actvity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ivstart = findViewById(R.id.start);
        ivcreation = findViewById(R.id.creation);
        ivshare = findViewById(R.id.share);
        ivmore = findViewById(R.id.more);
        ivrate = findViewById(R.id.rate);
        ivprivacy = findViewById(R.id.pp);

        mainbglogo = findViewById(R.id.mainbglogo);
        mainbgtext = findViewById(R.id.mainbgtext);

        // requestPermissions is asynchronous, so the listeners below are wired and usable before
        // the user answers the dialog.
        AllowPermission();

        ivstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is <external storage root>/<app_name>/<temp_folder>.
                // LBRT_VideoCreatingActivity.saveImage later writes img.jpg into this same folder.
                String folder_main = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                final File f = new File(folder_main + "/" + LBRT_StartActivity.this.getString(R.string.temp_folder));
                // mkdirs returns false both when the folder already exists and when it cannot be
                // created, and the result is ignored here.
                f.mkdirs();

                Intent i = new Intent(LBRT_StartActivity.this, LBRT_VideoListActivity.class);
                startActivity(i);
            }
        });

        ivcreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(getApplicationContext(), LBRT_MyWork.class);
                startActivity(I);
            }
        });

        ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception, including no app able to take the chooser, is caught and dropped,
                // so the tap just does nothing.
                try {
                    /*Create an ACTION_SEND Intent*/
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The text/plain type lets any app that accepts shared text appear in the
                    // chooser titled "Choose One".
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "\n Vidbit.ly is a great app developed by our team with music bit feel the music..Click on below link to install our app.\n\n" +
                            "https://play.google.com/store/apps/details?id=" + "magic.lyricalvideo.particalvideo.lbort" + "\n\n");
                    /*This will start the native sharing dialog*/
                    startActivity(Intent.createChooser(intent, "Choose One"));
                } catch (Exception e) {
                }
            }

        });


        ivmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent moreintent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://developer?id=" + LBRT_StartActivity.this.getString(R.string.developer_name)));
                    startActivity(moreintent);
                } catch (ActivityNotFoundException anfe) {
                    Intent moreintent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + LBRT_StartActivity.this.getString(R.string.developer_name)));
                    startActivity(moreintent);
                }
            }
        });


        ivrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This uses the same market-first, https-fallback pattern as the More button,
                    // with both URLs built by rateIntentForUrl.
                    Intent ratingintent = rateIntentForUrl("market://details");
                    startActivity(ratingintent);
                } catch (ActivityNotFoundException anfe) {
                    Intent rstore = rateIntentForUrl(
                            "https://play.google.com/store/apps/details");
                    startActivity(rstore);
                }
            }
        });


        ivprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LBRT_PrivacyPolicy.class);
                startActivity(intent);
            }
        });


        // This must run after the findViewById calls above, because it sets layout params on those
        // fields.
        setLayout();
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Three blocks each pick one of three size rules. If the scaled width equals the design width,
     * the height is a fixed pixel count. Otherwise, if the display is taller than 1280 px, the
     * height is scaled from (height - 60) / 1920. Otherwise it is scaled from height / 1920. The
     * width is always design width x widthPixels / 1080.
     */
    public void setLayout() {

        // With integer division, 306 * w / 1080 == 306 holds only for w from 1080 to 1083. Those
        // screens get 306 x 259 tiles.
        if (306 * getResources().getDisplayMetrics().widthPixels / 1080 == 306) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(306 * getResources().getDisplayMetrics().widthPixels / 1080, 259);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Start and Creation share one params object, so they always get the same size.
            ivstart.setLayoutParams(relativeParams);
            ivcreation.setLayoutParams(relativeParams);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            // For a 1440 x 2560 screen, h = 2500. That gives a width of 306 * 1440 / 1080 = 408
            // and a height of 259 * 2500 / 1920 = 337.
            int h = getResources().getDisplayMetrics().heightPixels - 60;

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(306 * getResources().getDisplayMetrics().widthPixels / 1080, 259 * h / 1920);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Only this branch also aligns the two tiles to the parent's right edge.
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ivstart.setLayoutParams(relativeParams);
            ivcreation.setLayoutParams(relativeParams);
        } else {
            // For a 720 x 1280 screen, 1280 is not above the cutoff, so the size is 306 * 720 /
            // 1080 = 204 wide by 259 * 1280 / 1920 = 172 tall.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(306 * getResources().getDisplayMetrics().widthPixels / 1080, 259 * getResources().getDisplayMetrics().heightPixels / 1920);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);


            ivstart.setLayoutParams(relativeParams);
            ivcreation.setLayoutParams(relativeParams);
        }


        // This test holds for widths 1080 to 1085. The four small buttons then get a fixed 215 x
        // 182 and otherwise scale by the same rules as above.
        if (215 * getResources().getDisplayMetrics().widthPixels / 1080 == 215) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(215 * getResources().getDisplayMetrics().widthPixels / 1080, 182);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);


            ivshare.setLayoutParams(relativeParams);
            ivmore.setLayoutParams(relativeParams);
            ivrate.setLayoutParams(relativeParams);
            ivprivacy.setLayoutParams(relativeParams);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            int h = getResources().getDisplayMetrics().heightPixels - 60;

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(215 * getResources().getDisplayMetrics().widthPixels / 1080, 182 * h / 1920);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivshare.setLayoutParams(relativeParams);
            ivmore.setLayoutParams(relativeParams);
            ivrate.setLayoutParams(relativeParams);
            ivprivacy.setLayoutParams(relativeParams);
        } else {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(215 * getResources().getDisplayMetrics().widthPixels / 1080, 182 * getResources().getDisplayMetrics().heightPixels / 1920);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            ivshare.setLayoutParams(relativeParams);
            ivmore.setLayoutParams(relativeParams);
            ivrate.setLayoutParams(relativeParams);
            ivprivacy.setLayoutParams(relativeParams);
        }


        // 1080 * w / 1080 is exactly w, so the banner is always full screen width. The test holds
        // only when w is 1080, in which case the height is a fixed 152.
        if (1080 * getResources().getDisplayMetrics().widthPixels / 1080 == 1080) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 152);
            linearParams.gravity = Gravity.CENTER;
            mainbgtext.setLayoutParams(linearParams);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            int h = getResources().getDisplayMetrics().heightPixels - 60;

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 152 * h / 1920);
            linearParams.gravity = Gravity.CENTER;

            mainbgtext.setLayoutParams(linearParams);

        } else {
            // For a 720 x 1280 screen, the banner is 720 wide and 152 * 1280 / 1920 = 101 tall.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 152 * getResources().getDisplayMetrics().heightPixels / 1920);
            linearParams.gravity = Gravity.CENTER;

            mainbgtext.setLayoutParams(linearParams);
        }

    }


    public void AllowPermission() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy installs the policy built at this point, replacing whatever VM policy the
        // process had.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();


        // Before API 23 storage permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made if either permission is missing, and it always asks for both.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // The answer arrives later in onRequestPermissionsResult, which does not check
                // this code.
                requestPermissions(permission, 100);
            }
        }
    }

    /**
     * Ignores requestCode and the grant results and repeats the check while the platform may still
     * ask the user, so a permission refused for good is not requested in an endless loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // For a granted permission this returns false. Once both are granted, or both are refused
        // for good, the re-request stops.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            AllowPermission();
    }

}
