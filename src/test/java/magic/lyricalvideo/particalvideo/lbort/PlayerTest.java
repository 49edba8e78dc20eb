/*
 * Covers the video player and the My Work list over files in the LyricalVideoMaker folder on
 * external storage. Helpers create empty video files, launch the player with a "path" extra and
 * read the play/pause icon back; Robolectric's VideoView only records the path, so an empty file
 * is enough. Tests check playback toggling, time labels, sharing, deleting after a confirmation
 * popup, where back leads, and how My Work orders and opens its videos. Shared statics such as
 * LBRT_Utils.video_path, LBRT_MainActivity.isfrommain and LBRT_MyWork.photo carry state between
 * screens.
 */
package magic.lyricalvideo.particalvideo.lbort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "LyricalVideoMaker");
    }

    /**
     * Makes the folder if needed; the assertion fails if the file already exists, so each call
     * needs a name not yet used in that run.
     */
    static File video(String name) throws Exception {
        File file = new File(appFolder(), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the later lifecycle
     * steps itself.
     */
    static ActivityController<LBRT_Video_Player> player(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LBRT_Video_Player.class)
                .putExtra("path", video.getPath());
        return Robolectric.buildActivity(LBRT_Video_Player.class, intent).setup();
    }

    static LBRT_Video_Player open(File video) {
        return player(video).get();
    }

    static int icon(LBRT_Video_Player player) {
        ImageView playPause = player.findViewById(R.id.play_pause);
        // The shadow reports the drawable resource the icon was created from, which tells play
        // from pause.
        return shadowOf(playPause.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerPlaysTogglesSharesAndEmptiesTemp() throws Exception {
        File temp = RenderTest.tempDir();
        assertTrue(new File(temp, "sub").mkdirs());
        assertTrue(new File(temp, "img.jpg").createNewFile());
        File video = video("2026_16_05finalvideo.mp4");
        LBRT_Video_Player player = open(video);
        VideoView view = player.findViewById(R.id.bg_video);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(video.getPath(), shadow.getVideoPath());
        assertTrue(view.isPlaying());
        // Opening the player removes the temp folder together with its file and subfolder.
        assertFalse(temp.exists());

        player.findViewById(R.id.play_pause).performClick();
        assertFalse(view.isPlaying());
        // Paused shows the play icon; playing shows pause.
        assertEquals(R.drawable.play, icon(player));
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.pause, icon(player));

        shadow.setDuration(125000);
        view.seekTo(65000);
        // seekUpdation is called directly instead of waiting for the handler; with a duration of
        // 125000 ms and position 65000 ms the labels read 01:05 and 02:05, and the seek bar's max
        // is the duration in milliseconds.
        player.seekUpdation();
        assertEquals("01:05", ((TextView) player.findViewById(R.id.start_time)).getText().toString());
        assertEquals("02:05", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
        assertEquals(125000, ((SeekBar) player.findViewById(R.id.player_seek)).getMax());

        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Share opens a chooser wrapping the SEND intent, which carries the video as a file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playerWithoutPathPlaysTheSharedPath() throws Exception {
        // Without a "path" extra the player falls back to the static LBRT_Utils.video_path.
        LBRT_Utils.video_path = video("2026_01_01finalvideo.mp4").getPath();
        LBRT_Video_Player player = Robolectric.setupActivity(LBRT_Video_Player.class);
        assertEquals(LBRT_Utils.video_path,
                shadowOf((VideoView) player.findViewById(R.id.bg_video)).getVideoPath());
    }

    @Test
    public void deleteAsksThenYesDeletesAndNoKeeps() throws Exception {
        File video = video("2026_16_07finalvideo.mp4");
        LBRT_Video_Player player = open(video);
        player.findViewById(R.id.delete).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ivno).performClick();
        // No dismisses the popup and keeps the file.
        assertFalse(popup.isShowing());
        assertTrue(video.exists());

        player.findViewById(R.id.delete).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ivyes).performClick();
        assertFalse(video.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        // Yes deletes the file, shows a toast, finishes the player and opens My Work.
        assertTrue(player.isFinishing());
        assertEquals(LBRT_MyWork.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesHomeAfterRenderElseToMyWork() throws Exception {
        File video = video("2026_16_09finalvideo.mp4");
        LBRT_MainActivity.isfrommain = true;
        LBRT_Video_Player afterRender = open(video);
        // Opening the player clears the flag, so it marks only the first player after a render.
        assertFalse(LBRT_MainActivity.isfrommain);
        afterRender.onBackPressed();
        // Back after a render leads to the home screen, not to My Work.
        assertEquals(LBRT_StartActivity.class.getName(),
                shadowOf(afterRender).getNextStartedActivity().getComponent().getClassName());

        ActivityController<LBRT_Video_Player> controller = player(video);
        LBRT_Video_Player fromMyWork = controller.get();
        // While resumed the player has its seek runnable posted on seekHandler; tearing the
        // activity down must remove that callback so no update outlives the screen.
        assertTrue(fromMyWork.seekHandler.hasCallbacks(fromMyWork.run));
        fromMyWork.findViewById(R.id.back).performClick();
        assertEquals(LBRT_MyWork.class.getName(),
                shadowOf(fromMyWork).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertFalse(fromMyWork.seekHandler.hasCallbacks(fromMyWork.run));
    }

    @Test
    public void myWorkListsVideosHighestFirstAndOpensPlayer() throws Exception {
        video("2026_01_05finalvideo.mp4");
        video("2026_16_30finalvideo.mp4");
        // The hidden .temp folder sits beside the videos; the list asserted below leaves it out,
        // so My Work must skip it.
        assertTrue(RenderTest.tempDir().mkdirs());
        LBRT_MyWork myWork = Robolectric.setupActivity(LBRT_MyWork.class);
        GridView grid = myWork.findViewById(R.id.gridview);
        // Names sort from highest to lowest, so the later-sorting name comes first.
        assertEquals(Arrays.asList(new File(appFolder(), "2026_16_30finalvideo.mp4").getPath(),
                new File(appFolder(), "2026_01_05finalvideo.mp4").getPath()), LBRT_MyWork.photo);
        assertEquals(2, grid.getAdapter().getCount());

        // getView builds the grid cell for position 1; clicking it opens the player with that
        // entry's path and closes My Work.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent player = shadowOf(myWork).getNextStartedActivity();
        assertEquals(LBRT_Video_Player.class.getName(), player.getComponent().getClassName());
        assertEquals(LBRT_MyWork.photo.get(1), player.getStringExtra("path"));
        assertTrue(myWork.isFinishing());
    }
}
