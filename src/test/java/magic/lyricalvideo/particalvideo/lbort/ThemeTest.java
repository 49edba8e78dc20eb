/*
 * Robolectric tests for the theme flow: a list screen of six titled tiles, then a preview screen
 * started from a tile with a "pos" extra. The first test builds the list, compares each tile's
 * label with the activity's static title array, clicks a tile and inspects the started intent,
 * then presses back. The second test opens the preview at position 2 and checks the raw video it
 * plays. It then checks that a create click copies asset files into the temp directory, and that a
 * second click with the crop flag set opens the creating screen.
 */
package magic.lyricalvideo.particalvideo.lbort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void themeListShowsSixTitledTilesThatOpenThePreview() {
        LBRT_VideoListActivity list = Robolectric.setupActivity(LBRT_VideoListActivity.class);
        GridView grid = list.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // Passing a null convertView makes the adapter inflate a fresh tile for each position
            // instead of reusing one.
            View tile = grid.getAdapter().getView(i, null, grid);
            assertEquals(LBRT_VideoListActivity.videoTitles[i],
                    ((TextView) tile.findViewById(R.id.play_icon)).getText().toString());
        }
        // Clicking tile 4 must start the preview with "pos" set to 4, showing that the tile index
        // is passed through unchanged.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.mainlay).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(LBRT_CreateActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, preview.getIntExtra("pos", -1));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void previewPlaysThemeCopiesItsFilesThenOpensPhotoScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LBRT_CreateActivity.class)
                .putExtra("pos", 2);
        LBRT_CreateActivity preview = Robolectric.buildActivity(LBRT_CreateActivity.class, intent)
                .setup().get();
        VideoView video = preview.findViewById(R.id.videoview);
        // Position 2 maps to the raw maan_mera video, while the assets copied later are named with
        // "3_", one above the position.
        assertEquals("android.resource://" + preview.getPackageName() + "/" + R.raw.maan_mera,
                shadowOf(video).getVideoPath());

        TextView create = preview.findViewById(R.id.tvcreate);
        // A one-element array lets the anonymous watcher record which thread changed the label,
        // since inner classes can only capture effectively final locals.
        Thread[] writer = new Thread[1];
        create.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                writer[0] = Thread.currentThread();
            }
            public void afterTextChanged(Editable s) {}
        });
        preview.findViewById(R.id.create_button).performClick();
        // The test waits for the create label's background to switch to makevideo, which marks the
        // end of the first click's work, before it reads the copied files.
        RenderTest.idleUntil(200,
                () -> shadowOf(create.getBackground()).getCreatedFromResId() == R.drawable.makevideo);
        assertEquals(R.drawable.makevideo, shadowOf(create.getBackground()).getCreatedFromResId());
        assertEquals(" ", create.getText().toString());
        // The label update must reach the main looper's thread, even if the copying ran elsewhere.
        assertSame(Looper.getMainLooper().getThread(), writer[0]);
        File temp = RenderTest.tempDir();
        assertArrayEquals(asset("json/3_maan_mera.json"),
                Files.readAllBytes(new File(temp, "system_log.json").toPath()));
        assertArrayEquals(asset("video/3_maan_mera.mp4"),
                Files.readAllBytes(new File(temp, "background_video.mp4").toPath()));

        // With the crop flag set, the second click must open the creating screen and clear the
        // flag, which the last assertion checks.
        LBRT_Crop_Image_Activity.isfromcrop = true;
        preview.findViewById(R.id.create_button).performClick();
        assertEquals(LBRT_VideoCreatingActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LBRT_Crop_Image_Activity.isfromcrop);
    }

    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and only n bytes are written because the last read
            // may fill the buffer partly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
