/*
 * Builds an ffmpeg command line from a JSON recipe in the app's temp folder and runs the bundled
 * binary as a child process on a background task, showing its progress as a percentage. onCreate
 * reads the config and appends argument groups in a fixed order: image inputs, extra inputs, an
 * optional seek input, the a, b, c and d groups after placeholder substitution, an ultrafast
 * preset and a timestamped output path. It then starts LongOperation. The task turns each stderr
 * line into a percentage through durationToprogress and records whether the process exited with 0.
 * On the UI thread it then either opens LBRT_Video_Player with the output path or shows a failure
 * toast and closes. Back presses are refused while videounderprocess is true.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LBRT_MainActivity extends AppCompatActivity
{
    /**
     * config holds the parsed system_log.json and stays null if reading or parsing fails; every
     * getJSONArray call in onCreate then throws into its catch.
     */
    JSONObject config;    ArrayList arrayList = new ArrayList();
    /**
     * opath is the final output file, passed to the player as the "path" extra after a successful
     * run.
     */
    String opath;
    String outputpath = "";
    String sdPath;
    String path_Out_Video_final;
    public static boolean FLAG_IN_PROCESSING;
    /**
     * Starts true and is cleared only on the success path, just before the player opens; a failed
     * run closes the screen with finish() directly.
     */
    public boolean videounderprocess = true;
    Date now;

    @Override
    public void onBackPressed()
    {
        // While encoding, back only shows a toast, so the user cannot leave mid-run with the back
        // key.
        if (videounderprocess)
        {
            Toast.makeText(LBRT_MainActivity.this, "Video Creation Under Process..Please Wait", Toast.LENGTH_SHORT).show();
        }
        else
        {
            finish();
        }
    }

    private static final int DEFAULT_CRF = 23;
    String percentage;GifImageView gifImageView;
    ProgressBar circularprogressbar;
    TextView tvperncenteage;
    TextView pleasewait;
    /**
     * Filled with eleven empty strings in onCreate.
     */
    public ArrayList<String> progressSlots = new ArrayList<>();
    private boolean hasSeekInput = false;
    /**
     * Matches ffmpeg's stats text such as "time=00:01:05.40": hours, minutes, seconds and two
     * fraction digits.
     */
    String time = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * The last progress value computed, returned again for stderr lines that carry no time.
     */
    int last = 0;
    /**
     * success is written by the background thread and read in onPostExecute. Index 0 of ffmpegArgs
     * is the binary path and the rest are its arguments.
     */
    boolean success;String[] ffmpegArgs;
    /**
     * Selects the b1 argument group instead of b when building the command.
     */
    public boolean useAlternateFilters = false;
    public static boolean isfrommain = false;
    /**
     * seekTime starts as an empty string rather than null, so the seek input is added exactly when
     * inputPath is non-null.
     */
    String seekTime  = "",extraInput = "",extraOption = "",inputPath;String slideVid;

   /**
    * Shared between the nested catch branches of doInBackground so each branch can record the
    * failure before the task ends.
    */
   Process exec;IOException lastIoException;Throwable th;

    /**
     * Runs ffmpeg off the UI thread; the pre and post hooks toggle the spinner and decide where
     * the user goes next.
     */
    private class LongOperation extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            System.gc();
            try
            {
                // The array is passed as argv with no shell, so each JSON string becomes exactly
                // one ffmpeg argument. An empty array makes Runtime.exec throw, which the
                // Throwable branch records as a failed run.
                exec = Runtime.getRuntime().exec(ffmpegArgs);
                // ffmpeg writes its progress lines to stderr. Draining that stream here is also
                // what keeps the child from blocking on a full pipe.
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(exec.getErrorStream()));

                // Polls the helper for completion and reads one stderr line per pass. readLine
                // blocks until a line arrives or the stream ends.
                while (!LBRT_KwikDech_Util.isProcessCompleted(exec))
                {

                    try
                    {
                        String line = errorReader.readLine();

                        // A null line means end of stream, so no update is posted.
                        if (line!=null)
                        {
                            Log.e("processdoneeee", line);
                            // percentage is a field so that the Runnable posted below can read the
                            // latest value.
                            percentage = "" + durationToprogress(line);

                            // Views may only be changed on the UI thread, so the label update is
                            // posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    tvperncenteage.setText(percentage+"%");
                                }
                            });
                            Log.e("loggggggggg",percentage);
                        }
                    }
                    catch (IOException e)
                    {

                        // On a read error the process is destroyed, and the loop keeps polling
                        // until the helper reports it finished.
                        try
                        {
                            lastIoException = e;
                            lastIoException.printStackTrace();
                            LBRT_KwikDech_Util.destroyProcess(exec);
                        }
                        catch (Throwable t)
                        {
                            th = t;
                            LBRT_KwikDech_Util.destroyProcess(exec);

                            throw th;
                        }
                    }
                }
            }
            catch (IOException e2)
            {
                // exec failed to start, so exec is cleared and success below evaluates false.
                exec = null;
                lastIoException = e2;
                lastIoException.printStackTrace();

                LBRT_KwikDech_Util.destroyProcess(exec);
            }
            catch (Throwable t)
            {
                // Any other failure, such as an empty argument array, is rethrown and printed
                // locally, so the task still returns and onPostExecute runs.
                exec = null;
                th = t;

                LBRT_KwikDech_Util.destroyProcess(exec);
                try
                {
                    throw th;
                }
                catch (Throwable t1)
                {
                    t1.printStackTrace();
                }
            }
            // Only a started process whose exit code is 0 counts as success. For example, exit
            // code 1 gives false and leads to the failure toast.
            success = exec != null && exec.exitValue() == 0;
            LBRT_KwikDech_Util.destroyProcess(exec);

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the UI thread after doInBackground; the spinner is hidden on both outcomes.
            gifImageView.setVisibility(View.INVISIBLE);
            if (!success) {
                Toast.makeText(LBRT_MainActivity.this, "Video Creation Failed", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // isfrommain is set before the player starts, and the back lock is released first.
            isfrommain = true;
            videounderprocess = false;
            Intent i = new Intent(LBRT_MainActivity.this,LBRT_Video_Player.class);
            i.putExtra("path",opath);
            startActivity(i);
            finish();

        }

        @Override
        protected void onPreExecute()
        {
            // Shows the processing animation before the background work begins.
            gifImageView.setVisibility(View.VISIBLE);
            videounderprocess = true;

                }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pleasewait = findViewById(R.id.pleasewait);

        // Keeps the screen on so the device does not sleep during a long encode.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        gifImageView = findViewById(R.id.gifvideoprocessing);
        tvperncenteage = findViewById(R.id.percent);

        // The loop runs for i from 0 through 10, adding 11 entries.
        for(int i=0;i<=10;i++){
            progressSlots.add("");
        }
        // Stays empty unless the whole command below is built; the task is started either way.
        ffmpegArgs = new String[0];

       // The config is read from <external storage>/<app name>/.temp/system_log.json. The name
       // check always passes because the file name is fixed.
       File file = new File(getTempDir(LBRT_MainActivity.this)+"/system_log.json");
       if (file.getName().contains("system_log")){

           try {
               // readFileText returns "" on any read error, and parsing "" throws, so config stays
               // null.
               config = new JSONObject(readFileText(file.getAbsolutePath()));


           } catch (Throwable t) {
               Log.e("error", t.toString());
           }
       }


        // This local list collects the arguments, not the field of the same name.
        ArrayList<String> arrayList = new ArrayList<>();

        outputpath = randompath(LBRT_MainActivity.this);

        try
        {

            // For each images entry, its prefix strings, then the temp img.jpg path, then its
            // postfix strings are appended. For example, prefix ["-i"] with an empty postfix adds
            // "-i" and ".../.temp/img.jpg". Every entry points at the same img.jpg.
            JSONArray data = config.getJSONArray("images");
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject image_ = data.getJSONObject(i);
                JSONArray prefex_ = image_.getJSONArray("prefix");
                if(prefex_.length()>0)
                        for(int k=0;k<prefex_.length();k++){
                            arrayList.add(prefex_.getString(k));
                        }
                arrayList.add(new File(getTempDir(LBRT_MainActivity.this)+"/img.jpg").getAbsolutePath());

                JSONArray postfix_ = image_.getJSONArray("postfix");
                if(postfix_.length()>0)
                    for(int k=0;k<postfix_.length();k++){
                        arrayList.add(postfix_.getString(k));
                    }



            }



            // Each initial input adds its prefix, then its name joined to the temp dir (which
            // already ends with a separator), then its postfix.
            JSONArray initial_inputts = config.getJSONArray("initial_inputs");
            for (int i = 0; i < initial_inputts.length(); i++)
            {
                JSONObject platformInitialData = initial_inputts.getJSONObject(i);

                JSONArray platformInitialDatprefix = platformInitialData.getJSONArray("prefix");
                if(platformInitialDatprefix.length()>0)
                    for(int k=0;k<platformInitialDatprefix.length();k++){
                        arrayList.add(platformInitialDatprefix.getString(k));
                    }



                        arrayList.add(getTempDir(LBRT_MainActivity.this)+platformInitialData.getString("name"));


                JSONArray platformInitialDatpostfix = platformInitialData.getJSONArray("postfix");
                if(platformInitialDatpostfix.length()>0)
                    for(int k=0;k<platformInitialDatpostfix.length();k++){
                        arrayList.add(platformInitialDatpostfix.getString(k));
                    }




            }




            // Adds a second input that starts at seekTime. Placing "-ss" before "-i" makes it
            // apply to that input.
            if (inputPath != null && seekTime != null)
            {
                hasSeekInput = true;
                arrayList.add("-ss");
                arrayList.add(seekTime);
                arrayList.add("-i");
                arrayList.add(inputPath);
            }


            // The a, b, c and d groups are appended in this order after placeholder expansion. The
            // order matters because ffmpeg applies options to the input or output that follows
            // them.
            JSONArray a = config.getJSONArray("a");
            if(a.length()>0)
                for(int k=0;k<a.length();k++){
                    arrayList.add(expandPlaceholders(a.getString(k)));
                }





            // When useAlternateFilters is true, no b arguments are appended.
            if (useAlternateFilters) {

                JSONArray b_ = config.getJSONArray("b1");
                if(b_.length()>0)
                    for(int k=0;k<b_.length();k++){
                    }
            }
            else
            {
                JSONArray b = config.getJSONArray("b");
                if(b.length()>0)
                    for(int k=0;k<b.length();k++){
                        arrayList.add(expandPlaceholders(b.getString(k)));
                    }
            }



            JSONArray c = config.getJSONArray("c");
            if(c.length()>0)
                for(int k=0;k<c.length();k++){
                    arrayList.add(expandPlaceholders(c.getString(k)));
                }



            JSONArray d = config.getJSONArray("d");
            if(d.length()>0)
                for(int k=0;k<d.length();k++){
                    arrayList.add(expandPlaceholders(d.getString(k)));
                }

            // Uses the fastest x264 preset, trading a larger file for speed.
            arrayList.add("-preset");
            arrayList.add("ultrafast");


            File appFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_name));


            // Locale.US keeps the digits ASCII, so names sort by time as text, which LBRT_MyWork
            // relies on for its newest-first order.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",Locale.US);
             now = new Date();
            String strDate = dateFormat.format(now);

            opath = appFolder+"/"+strDate+"finalvideo"+".mp4";
            arrayList.add(opath);


            // One extra slot holds the binary path. For example, 30 collected arguments give an
            // array of 31.
            ffmpegArgs = new String[arrayList.size()+1];
            String binaryFilePath =getFilesDir().getAbsolutePath()+ File.separator+"ffmpeg";
            ffmpegArgs[0] = binaryFilePath;
            for(int j=0;j<arrayList.size();j++){
                ffmpegArgs[j+1] = arrayList.get(j);
            }
       }

        catch (Throwable t)
        {
            // ffmpegArgs is replaced only after every group is appended, so on any failure it
            // stays the empty array and the run fails.
            Log.e("JSONParser>>>", Log.getStackTraceString(t));
        }



        new LongOperation().execute();


    }

    /**
     * Converts ffmpeg's reported elapsed time into a percentage. For example, "time=00:00:10.00"
     * gives 10 s and then 10*100/20 = 50. Values are not clamped, so 25 s gives 125.
     */
    private int durationToprogress(String log) {

        Matcher m = Pattern.compile(time).matcher(log);


        // Lines without "time=" return the previous value, so the label never falls back to 0 on
        // other log lines.
        if (TextUtils.isEmpty(log) || !log.contains("time=")) {
            Log.e("time","not contain time "+log);
            return last;
        }

        int progress = 0;

        // If a line holds several matches, the last one wins.
        while (m.find()) {
            String timeFind = m.group();
            String totalSecond = timeFind.substring(timeFind.lastIndexOf('=')+1);
            String[] split = totalSecond.split(":");
            Log.e("time","totalSecond:"+totalSecond);
            // Converts hh:mm:ss.ff to seconds. For example, 01:02:03.50 gives 3600 + 120 + 3.5 =
            // 3723.5.
            float parseFloat = Float.valueOf(split[0]) * 3600.0f + Float.valueOf(split[1]) * 60.0f + Float.valueOf(split[2]);
            Log.e("time","totalSecond:"+parseFloat);

            // progress assumes a 20 second clip
            progress = (int)(parseFloat*100/(20));
            Log.i("progresssecond","progresssecond:"+progress);
            gifImageView.setVisibility(View.VISIBLE);

        }

        // A line that contains "time=" but does not match the full pattern stores and returns 0.
        last = progress;

        return progress;

    }

            /**
             * Joins the lines without their line breaks; any error is logged and "" is returned.
             */
            private String readFileText(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder b = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                b.append(line);
            }
            in.close();
            return b.toString();
        } catch (Throwable t) {
            Log.e("FileException>>>>", Log.getStackTraceString(t));
        }
        return "";
    }

    /**
     * Returns the text after the last '/'. For example, "a/b/c.mp4" gives "c.mp4", and a string
     * with no slash is returned whole because lastIndexOf gives -1.
     */
    public static String lastPathSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Returns <external storage>/<app name>/.temp/ with a trailing separator. mkdir creates only
     * that last folder, not missing parents.
     */
    public static String randompath(Activity activity) {

        File appFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+activity.getResources().getString(R.string.app_name));

        File tempFolder = new File(appFolder + File.separator + ".temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }
        return tempFolder.getAbsolutePath() + File.separator;
    }

    /**
     * Same path and folder creation as randompath; callers append file names directly to the
     * result.
     */
    public static String getTempDir(Activity activity){


        File appFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+activity.getResources().getString(R.string.app_name));

        File tempFolder = new File(appFolder + File.separator + ".temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }
        return tempFolder.getAbsolutePath() + File.separator;

    }

    /**
     * Replaces template tokens with ffmpeg filter and option names, in order. For example,
     * "[0]{pythono}[1]" becomes "[0]overlay[1]" and "{system}" becomes "-filter_complex".
     * "{systembeta}" is not touched by the "{system}" rule because the braces differ.
     */
    public String expandPlaceholders(String input) {
        return input.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}","alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade")
                .replace("{system}", "-filter_complex")
                .replace("{systembeta}","alphamerge")
                .replace("{sarlog}","setsar")
                .replace("{alphaversion}","zoompan")
                .replace("{scancode}","fade")
                .replace("{syscon}","concat")
                .replace("{logdash}","overlay")
                .replace("{dashcode}","-map");

    }
}
