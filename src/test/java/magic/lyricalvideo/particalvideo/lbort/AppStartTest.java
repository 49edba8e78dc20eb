/*
 * Checks app start and the ffmpeg installer: that the application from the manifest has already
 * installed an executable ffmpeg, how CPU ABI strings map onto CPU families, which handler calls
 * loadBinary makes, and that the render-layout screen opens without writing its output file. Tests
 * overwrite the static Build.CPU_ABI by reflection, so its starting value is kept and put back
 * after each one.
 */
package magic.lyricalvideo.particalvideo.lbort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.FFmpeg;
import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.FFmpegLoadBinaryResponseHandler;
import magic.lyricalvideo.particalvideo.lbort.LoadFFMPEG.libabc.exceptions.FFmpegNotSupportedException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Read when the test instance is built, before any test changes the field.
     */
    private final String abi = Build.CPU_ABI;

    @After
    public void restoreAbi() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
    }

    @Test
    public void appStartInstallsExecutableFfmpeg() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LBRT_MyApp);
        File ffmpeg = new File(app.getFilesDir(), "ffmpeg");
        // The file exists before any test code runs, so the application's own startup must have
        // installed it.
        assertTrue(ffmpeg.isFile());
        assertTrue(ffmpeg.canExecute());
    }

    @Test
    public void cpuAbisMapToTheirFamily() {
        // Each pair is an ABI string and the name of the CpuArch constant it must map to; the
        // 64-bit ABIs fall back to their 32-bit family, and an unknown ABI maps to NONE.
        String[][] cases = {{"x86_64", "x86"}, {"x86", "x86"}, {"arm64-v8a", "ARMv7"},
                {"armeabi-v7a", "ARMv7"}, {"mips", "NONE"}};
        for (String[] c : cases) {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", c[0]);
            // The ABI is the assertion message, so a failure names its case.
            assertEquals(c[0], CpuArch.valueOf(c[1]), CpuDetector.detectArch());
        }
    }

    @Test
    public void loadBinaryTellsHandlerAndRefusesUnknownCpu() throws Exception {
        final List<String> calls = new ArrayList<>();
        FFmpegLoadBinaryResponseHandler handler = new FFmpegLoadBinaryResponseHandler() {
            public void onSuccess(String message) { calls.add("success " + message); }
            public void onFailure(String message) { calls.add("failure " + message); }
            public void onFailure() { calls.add("failure"); }
            public void onSuccess() { calls.add("success"); }
            public void onFinish() { calls.add("finish"); }
        };
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        FFmpeg.getInstance(app).loadBinary(handler);
        // Only the no-argument success callback and onFinish are expected, in that order; the
        // variants taking a message are not called.
        assertEquals("[success, finish]", calls.toString());

        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
        try {
            FFmpeg.getInstance(app).loadBinary(handler);
            fail("mips has no ffmpeg");
        } catch (FFmpegNotSupportedException expected) {
            // The exception comes before any handler call, so the list still holds only the first
            // run's two entries.
            assertEquals("[success, finish]", calls.toString());
        }
    }

    @Test
    public void encryptScreenOpensOnTheRenderLayoutAndDecodesNothing() {
        LBRT_ActivityEncrypt screen = Robolectric.setupActivity(LBRT_ActivityEncrypt.class);
        assertTrue(screen.findViewById(R.id.percent) instanceof TextView);
        File decoded = new File(Environment.getExternalStorageDirectory(), "vid.mp4");
        // Passes whether the file is absent or empty; anything written to it would fail the check.
        assertTrue(!decoded.exists() || decoded.length() == 0);
    }
}
