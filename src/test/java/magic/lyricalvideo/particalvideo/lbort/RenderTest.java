/*
 * Runs the render screen end to end with a real theme, background clip and photo placed in the
 * .temp folder, and checks that it writes an mp4, opens the player on it and finishes. A broken
 * theme must instead end with a failure toast and no player. idleUntil pumps the main looper while
 * work on other threads goes on, so results posted back to the main thread get delivered.
 */
package magic.lyricalvideo.particalvideo.lbort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    /**
     * The working folder for a render, under the app folder; the other test classes build on it
     * too.
     */
    static File tempDir() {
        return new File(PlayerTest.appFolder(), ".temp");
    }

    /** Idles the main looper every 50 ms until done holds, or the tries run out. */
    static void idleUntil(int tries, BooleanSupplier done) throws InterruptedException {
        // Stops as soon as done holds, so tries times 50 ms is only the upper bound: 1200 tries
        // wait at most about 60 s, 200 about 10 s.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void renderWritesVideoAndOpensPlayer() throws Exception {
        File temp = tempDir();
        assertTrue(temp.mkdirs());
        // system_log.json holds the theme description and background_video.mp4 the theme's clip,
        // both copied from test assets.
        Files.write(new File(temp, "system_log.json").toPath(), ThemeTest.asset("json/3_maan_mera.json"));
        Files.write(new File(temp, "background_video.mp4").toPath(), ThemeTest.asset("video/3_maan_mera.mp4"));
        // Any decodable JPEG serves as the photo; a white 60 by 80 bitmap is written as img.jpg.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (OutputStream out = new FileOutputStream(new File(temp, "img.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The render task is held until back has been pressed, then runs on its own thread.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LBRT_MainActivity render = Robolectric.setupActivity(LBRT_MainActivity.class);
        // Back while the render is pending only warns; the screen stays open.
        render.onBackPressed();
        assertEquals("Video Creation Under Process..Please Wait", ShadowToast.getTextOfLatestToast());
        assertFalse(render.isFinishing());

        // Releases the held task on its own thread while the main looper is pumped below.
        new Thread(held.get(0)).start();
        idleUntil(1200, render::isFinishing);
        Intent player = shadowOf(render).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(LBRT_Video_Player.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("path"));
        assertEquals(PlayerTest.appFolder(), video.getParentFile());
        // The file name is four digits, five underscore-led pairs of digits, then finalvideo.mp4.
        assertTrue(video.getName().matches("\\d{4}(_\\d{2}){5}finalvideo\\.mp4"));
        // ffprobe must be on the host's path; it prints "video" only if the output file really
        // holds a video stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()).start();
        String kind = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
        assertEquals("video", kind);
        // The progress label ends as a whole-number percentage.
        assertTrue(((TextView) render.findViewById(R.id.percent)).getText().toString().matches("\\d+%"));
        assertTrue(render.isFinishing());
    }

    @Test
    public void renderOfABrokenThemeFailsWithoutOpeningThePlayer() throws Exception {
        File temp = tempDir();
        assertTrue(temp.mkdirs());
        // An empty JSON object is not a usable theme; no executor override is set here, so the
        // task is not held back.
        Files.write(new File(temp, "system_log.json").toPath(), "{}".getBytes());
        LBRT_MainActivity render = Robolectric.setupActivity(LBRT_MainActivity.class);
        idleUntil(200, render::isFinishing);
        assertTrue(render.isFinishing());
        assertEquals("Video Creation Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(render).getNextStartedActivity());
    }
}
