/*
 * Full-screen player for one video file: it resolves the file path from the launching intent,
 * starts playback, and offers share, delete and back actions. A Handler task that reposts itself
 * keeps the seek bar and the mm:ss labels in step with the VideoView until the activity is
 * destroyed. Pausing swaps in a still frame, grabbed at start-up, as the video's background; this
 * happens both when the system pauses the activity and when onPause is called directly before
 * sharing or deleting. Button and popup sizes are scaled from a 1080x1920 design to the real
 * screen. The back action finishes this screen and opens one of two activities, chosen by whether
 * the player was launched from the main screen.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class LBRT_Video_Player extends Activity {
    RelativeLayout unt, center_lay;
    VideoView bg_video;
    ImageView back, share, delete, play_pause;
    LinearLayout play_lay;
    TextView start_time, end_time;
    Typeface font;
    PopupWindow pwindow;
    SeekBar player_seek;
    int w,h;
    /**
     * Path of the video file, used by playback, the thumbnail grab, sharing and the delete
     * confirmation.
     */
    String new_url;
    TextView title;
    /**
     * Set in onCreate from the main screen's static flag; decides which activity onBackPressed
     * opens.
     */
    boolean isfrommain;

    /**
     * Frame taken near the start of the video; shown as the VideoView background while playback is
     * paused.
     */
    Bitmap bitmap;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bg_video = findViewById(R.id.bg_video);

        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        unt = findViewById(R.id.unt);

        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        // The "path" extra wins, and LBRT_Utils.video_path is the fallback when the extra is
        // absent.
        new_url = getIntent().getStringExtra("path");
        if (new_url==null){
            new_url = LBRT_Utils.video_path;
        }
        // The static flag is copied to this instance and cleared at once, so a later launch that
        // does not come from the main screen goes back to the work list instead.
        if(LBRT_MainActivity.isfrommain){
            isfrommain = true;
            new_url = getIntent().getStringExtra("path");
            LBRT_MainActivity.isfrommain = false;
        }
        
        bg_video.setVideoPath(new_url);
        // On reaching the end, show the play icon and rewind the bar so the controls match a
        // stopped player.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
            }
        });
        bg_video.start();
        // Starts the seek-bar loop, which keeps posting itself every 10 ms until onDestroy removes
        // it.
        seekUpdation();

        // If the font asset cannot be loaded, the exception is swallowed and the labels keep their
        // default typeface.
        try {
            font = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
            title.setTypeface(font);
            start_time.setTypeface(font);
            end_time.setTypeface(font);
        } catch (Exception e) {
            e.toString();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onPause here pauses playback and shows the still frame while the share
                // chooser is open.
                onPause();
                Uri videoURI = Uri.fromFile(new File(new_url));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Text");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "send"));
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the still frame that onPause set, so it no longer covers the video when
                // playback resumes.
                bg_video.setBackgroundDrawable(null);
                if(bg_video.isPlaying()){
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                }
                else{
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first so the video stays frozen on its still frame behind the
                // confirmation popup.
                onPause();
                popup(v);
            }
        });
        // Setting a listener makes this view clickable, so taps on it are consumed even though the
        // handler does nothing.
        unt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        try {
                // getFrameAtTime takes microseconds, so 1 * 1000 asks for the frame near 1 ms; any
                // failure leaves bitmap unchanged.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(new_url);
                bitmap = retriever.getFrameAtTime(1 * 1000);
                retriever.release();
        }catch (Exception e)
        {e.toString();}



        setLayout();

        // Clears the hidden .temp working folder each time the player opens.
        deletetempfiles();
    }

    /**
     * Builds <external storage>/<app_name>/.temp and removes it with everything inside, but only
     * if it exists as a directory.
     */
    private void deletetempfiles() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.temp";
        File dir = new File(path);
        if(dir.isDirectory())
        {
            delete(dir);
        }
    }
    /**
     * Deletes depth-first: children go before their parent because File.delete fails on a
     * non-empty directory. Only the result for dir itself is returned; a child that cannot be
     * removed leaves its parent non-empty, so the parent's delete then fails as well.
     */
    boolean delete(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if(children!=null){
                for (File child : children) {
                    delete(child);
                }
            }

        }
        return dir.delete();
    }
    /**
     * Shows a yes/no confirmation over the player; yes deletes new_url and leaves the screen,
     * while no only closes the popup.
     */
    public void popup(View v) {

        pwindow = new PopupWindow(this);
        Drawable d1 = getResources().getDrawable(R.drawable.opacity);

        pwindow.setBackgroundDrawable(d1);
        View inflate = this.getLayoutInflater().inflate(R.layout.pop_window_delete, null);
        pwindow.setContentView(inflate);
        FrameLayout main = inflate.findViewById(R.id.main);
        LinearLayout llmainpopup = inflate.findViewById(R.id.llmainpopup);
        ImageView ivyes = inflate.findViewById(R.id.ivyes);
        ImageView ivno = inflate.findViewById(R.id.ivno);
        // The panel is 950/1080 of the screen width by 848/1920 of its height; on a 720x1280
        // screen that is 633 x 565 px.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 950) / 1080, (getResources().getDisplayMetrics().heightPixels * 848) / 1920);
        linearParams.gravity = Gravity.CENTER;
        llmainpopup.setLayoutParams(linearParams);
        pwindow.setFocusable(true);
        // Button size branches: 240*w/1080 equals 240 only for widths 1080 to 1084, which get a
        // fixed 110 px height. Screens taller than 1280 px subtract 60 px before scaling, so
        // 1440x2560 gives 320 x 143. Other screens scale height directly, so 720x1280 gives 160 x
        // 73.
        if ((((getResources().getDisplayMetrics().widthPixels * 240) / 1080) == 240)){
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 240) / 1080, 110);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivyes.setLayoutParams(linearParams1);
            ivno.setLayoutParams(linearParams1);

        }else if ((getResources().getDisplayMetrics().heightPixels > 1280)  ) {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 240) / 1080, ((getResources().getDisplayMetrics().heightPixels-60) * 110) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivyes.setLayoutParams(linearParams1);
            ivno.setLayoutParams(linearParams1);
        }
        else {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 240) / 1080, (getResources().getDisplayMetrics().heightPixels * 110) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivyes.setLayoutParams(linearParams1);
            ivno.setLayoutParams(linearParams1);
        }

        ivyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(new_url);
                // The toast appears only when the delete succeeds; the popup closes and the screen
                // is left either way.
                if (file.delete()) {
                    Toast.makeText(LBRT_Video_Player.this,"File Deleted",Toast.LENGTH_SHORT).show();
                }
                pwindow.dismiss();
                onBackPressed();
            }
        });
        ivno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });
        // Anchored below the vv view and shifted 60 px right and 500 px down.
        if (!pwindow.isShowing()) {
            pwindow.showAsDropDown(findViewById(R.id.vv), 60, 500);
        }
        // Returning false leaves touches on the popup's root unconsumed.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Also called directly by the share and delete buttons. Sets the start frame as the background
     * so the paused view shows that frame, and resets the button to the play icon.
     */
    @Override
    public void onPause(){
        bg_video.pause();
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.play);
        super.onPause();
    }
    /**
     * Scales the control icons from a 1080x1920 design: the play button is 91 x 90 design units,
     * and back, share and delete are 90 x 90. Widths from 1080 to 1091 keep a fixed 90 px height.
     * Screens taller than 1280 px lose 60 px of height before scaling, and smaller ones scale
     * directly.
     */
    public void setLayout() {

        if (((getResources().getDisplayMetrics().widthPixels * 91) / 1080) == 91) {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 91) / 1080, 90);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_pause.setLayoutParams(linearParams1);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            // For a 1440x2560 screen this gives 121 x 117 px.
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 91) / 1080, ((getResources().getDisplayMetrics().heightPixels-60) * 90) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_pause.setLayoutParams(linearParams1);
        } else {
            // For a 720x1280 screen this gives 60 x 60 px.
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 91) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_pause.setLayoutParams(linearParams1);
        }

        if (((getResources().getDisplayMetrics().widthPixels * 90) / 1080) == 90) {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, 90);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            back.setLayoutParams(linearParams1);
            share.setLayoutParams(linearParams1);
            delete.setLayoutParams(linearParams1);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, ((getResources().getDisplayMetrics().heightPixels-60) * 90) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            back.setLayoutParams(linearParams1);
            share.setLayoutParams(linearParams1);
            delete.setLayoutParams(linearParams1);
        } else {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            back.setLayoutParams(linearParams1);
            share.setLayoutParams(linearParams1);
            delete.setLayoutParams(linearParams1);
        }
        if (((getResources().getDisplayMetrics().widthPixels * 1080) / 1080) == 1080) {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, ((getResources().getDisplayMetrics().heightPixels-60) * 1920) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 1920) / 1920);
            linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        }



    }

    /**
     * Kept as a field so that onDestroy can remove the exact instance seekUpdation posts.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Created with the activity on the main thread, so the loop runs on the UI thread and may
     * update views.
     */
    Handler seekHandler = new Handler();
    @SuppressLint("DefaultLocale")
    public void seekUpdation() {
        // VideoView reports no real duration until it is prepared, so the maximum is refreshed on
        // every tick.
        player_seek.setMax(bg_video.getDuration());
        // Builds mm:ss from whole minutes plus the leftover seconds: 125300 ms gives 2 min and 125
        // - 120 = 5 s, shown as 02:05. Minutes are not wrapped at 60.
        start_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition())
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()))));

        end_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()))));
        player_seek.setProgress(bg_video.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }

    @Override
    protected void onDestroy() {
        // Stops the 10 ms loop so it no longer updates this activity's views after destruction.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Releases the player before finishing; the next screen is the start screen when launched
        // from the main screen, and the work list otherwise.
        bg_video.stopPlayback();

        if (isfrommain){
            finish();
            startActivity(new Intent(LBRT_Video_Player.this,LBRT_StartActivity.class));
        }else {
            finish();
            startActivity(new Intent(LBRT_Video_Player.this,LBRT_MyWork.class));
        }
    }
}
