/*
 * Shows the privacy.html page bundled in assets inside a WebView under a fixed "Privacy Policy"
 * header, with the options icon hidden. A progress bar is shown when loading starts and hidden
 * from the WebViewClient's onPageFinished. back(View) and the back key both close the screen.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LBRT_PrivacyPolicy extends Activity {

    ImageView ivoption;
    WebView wv;
    TextView header;
    Context context;
    ProgressBar pbar;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adt_activity_privacy_policy);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        context = this;

        header = findViewById(R.id.my_header_text);
        ivoption = findViewById(R.id.ivoption);
        pbar = findViewById(R.id.progress_bar);
        wv = findViewById(R.id.wv_privacy_policy);

        header.setText("Privacy Policy");

        ivoption.setVisibility(View.INVISIBLE);


        // Scales the page to fit, allows zoom with the on-screen zoom controls off, always skips
        // the cache and enables DOM storage.
        WebSettings settings = wv.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);


        // Uses a hardware layer on KitKat and later and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        init();
    }


    /**
     * Takes a View parameter, the form a layout's android:onClick attribute requires.
     */
    public void back(View v) {
        onBackPressed();
    }

    /**
     * Loads the asset page and shows the progress bar; the client installed next hides the bar
     * once the page finishes.
     */
    public void init() {
        wv.loadUrl("file:///android_asset/privacy.html");
        wv.requestFocus();

        pbar.setVisibility(View.VISIBLE);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    pbar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}
