/*
 * Covers the home screen and the privacy policy page: button sizes scaled from a 1080 by 1920
 * layout, the storage permission request and its retries, the screens and links each button opens,
 * and the policy page's loading indicator. started clicks a button and reports where the next
 * intent points, and answer replays a permission result through the same activity method the
 * framework uses, so the activity's own result handling runs.
 */
package magic.lyricalvideo.particalvideo.lbort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Returns the intent's data Uri when it has one, as for store and web links, and otherwise the
     * class name of the screen it opens; a click that started nothing fails with an exception.
     */
    static String started(LBRT_StartActivity home, int button) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getData() != null ? next.getData().toString() : next.getComponent().getClassName();
    }

    /** Hands the answer to the activity the way the framework does. */
    static void answer(LBRT_StartActivity home, int... results) {
        // Results line up with home.permission by index: WRITE_EXTERNAL_STORAGE first, then
        // READ_EXTERNAL_STORAGE, as the first test asserts.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", home.permission)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // dispatchRequestPermissionsResult is not public, so it is called by reflection with
        // request code 100, the code the screen asks with.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 100), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void homeSizesButtonsAndAsksForStorageUntilBothGranted() {
        LBRT_StartActivity home = Robolectric.setupActivity(LBRT_StartActivity.class);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        int height = home.getResources().getDisplayMetrics().heightPixels;
        // Widths scale by screen width over 1080 and heights by screen height over 1920, with
        // integer division; on a 720 wide screen, for example, the start button is 306 * 720 /
        // 1080 = 204 wide.
        assertEquals(306 * width / 1080, home.findViewById(R.id.start).getLayoutParams().width);
        assertEquals(259 * height / 1920, home.findViewById(R.id.start).getLayoutParams().height);
        assertEquals(182 * height / 1920, home.findViewById(R.id.pp).getLayoutParams().height);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Only READ is granted here, so WRITE is still missing when the answer arrives.
        shadowOf(home).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager packages = shadowOf(home.getPackageManager());
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // WRITE is denied but the platform would show a rationale, so the screen asks again and a
        // new request object is recorded.
        answer(home, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        assertNotSame(request, again);

        // Refused for good: the platform gives no rationale, so nothing is asked again.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(home, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        // assertSame shows that no further request was made.
        assertSame(again, shadowOf(home).getLastRequestedPermission());

        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(home).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // Both are granted, so no new request follows.
        assertSame(again, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void buttonSizesFollowTheReferenceScreen() {
        // At 1080 by 1920 dp the scaling factors are 1, so the sizes equal the reference numbers.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        LBRT_StartActivity home = Robolectric.setupActivity(LBRT_StartActivity.class);
        RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) home.findViewById(R.id.start).getLayoutParams();
        assertEquals(306, start.width);
        assertEquals(259, start.height);
        assertEquals(182, home.findViewById(R.id.share).getLayoutParams().height);
        assertEquals(152, home.findViewById(R.id.mainbgtext).getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("w720dp-h1600dp");
        home = Robolectric.setupActivity(LBRT_StartActivity.class);
        start = (RelativeLayout.LayoutParams) home.findViewById(R.id.start).getLayoutParams();
        assertEquals(306 * 720 / 1080, start.width);
        // On this screen the height the sizes follow is 1540, not 1600: 259 * 1540 / 1920 = 207
        // and 152 * 1540 / 1920 = 121 after integer division.
        assertEquals(259 * 1540 / 1920, start.height);
        // The start button's layout also carries an align-to-parent-right rule here.
        assertEquals(RelativeLayout.TRUE, start.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(152 * 1540 / 1920, home.findViewById(R.id.mainbgtext).getLayoutParams().height);
    }

    @Test
    public void startMakesTempFolderAndOpensThemes() {
        LBRT_StartActivity home = Robolectric.setupActivity(LBRT_StartActivity.class);
        assertEquals(LBRT_VideoListActivity.class.getName(), started(home, R.id.start));
        // After the start click the .temp folder must exist.
        assertTrue(RenderTest.tempDir().isDirectory());
        assertEquals(LBRT_MyWork.class.getName(), started(home, R.id.creation));
        assertEquals(LBRT_PrivacyPolicy.class.getName(), started(home, R.id.pp));
    }

    @Test
    public void shareAppSendsStoreLink() {
        LBRT_StartActivity home = Robolectric.setupActivity(LBRT_StartActivity.class);
        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must include the app's store page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=magic.lyricalvideo.particalvideo.lbort"));
    }

    @Test
    public void moreAndRateOpenTheStoreOrTheWebWithoutOne() {
        LBRT_StartActivity home = Robolectric.setupActivity(LBRT_StartActivity.class);
        // With no resolver set up every started intent is recorded, so the market links themselves
        // come back.
        assertEquals("market://developer?id=MagicLyricalVideo", started(home, R.id.more));
        assertEquals("market://details?id=magic.lyricalvideo.particalvideo.lbort", started(home, R.id.rate));

        String moreWeb = "https://play.google.com/store/apps/developer?id=MagicLyricalVideo";
        String rateWeb = "https://play.google.com/store/apps/details?id=magic.lyricalvideo.particalvideo.lbort";
        for (String web : new String[]{moreWeb, rateWeb}) {
            // A browser entry is registered for each web address so those intents resolve.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        }
        // From here starting an intent that nothing resolves fails; the market links have no
        // handler, so the screen falls back to the web addresses, which the registered browser
        // entry resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(moreWeb, started(home, R.id.more));
        assertEquals(rateWeb, started(home, R.id.rate));
    }

    @Test
    public void privacyPolicyShowsPageUntilLoadedAndGoesBack() throws Exception {
        LBRT_PrivacyPolicy policy = Robolectric.setupActivity(LBRT_PrivacyPolicy.class);
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.my_header_text)).getText());
        WebView page = policy.findViewById(R.id.wv_privacy_policy);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        // Reads the asset file itself to check that the shipped page carries its title.
        assertTrue(new String(ThemeTest.asset("privacy.html"), "UTF-8").contains("Privacy Policy"));
        View progress = policy.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric loads no page, so the WebView client is called by hand; a finished page
        // hides the progress bar.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        policy.findViewById(R.id.ivback).performClick();
        // The back icon closes the page.
        assertTrue(policy.isFinishing());
    }
}
