/*
 * Walks the photo path from the video screen through the crop screen and back: export refuses
 * without a photo, the plus and image views open the crop screen, and a picked image is cropped to
 * the screen's shape, saved as img.jpg in the temp folder, shown on the video screen and passed on
 * to rendering. The crop screen's static croppedBitmap and isfromcrop carry state between the two
 * screens, so the tests set or read them directly.
 */
package magic.lyricalvideo.particalvideo.lbort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void photoScreenNeedsAPhotoBeforeExportAndOpensCrop() {
        // The static flag outlives a single test; clearing it makes the screen open in its
        // no-photo state.
        LBRT_Crop_Image_Activity.isfromcrop = false;
        LBRT_VideoCreatingActivity screen = Robolectric.setupActivity(LBRT_VideoCreatingActivity.class);
        screen.findViewById(R.id.export).performClick();
        assertEquals("Please First Select Image for Video Process", ShadowToast.getTextOfLatestToast());
        // The warning keeps the user on this screen instead of closing it.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.plus).performClick();
        assertEquals(LBRT_Crop_Image_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.imgpick).performClick();
        assertEquals(LBRT_Crop_Image_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPhotoIsCroppedSavedShownAndExported() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Robolectric decodes no real image, so the hint gives the picked Uri a 400 by 400 bitmap.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 400, 400);
        LBRT_Crop_Image_Activity crop = Robolectric.setupActivity(LBRT_Crop_Image_Activity.class);
        // The crop screen asks for a photo as soon as it opens, with request code 222 and a pick
        // action.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(222, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Feeds the pick result back as if the gallery had returned the Uri.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView cropView = crop.findViewById(R.id.image_crop_view);
        assertEquals(400, ((BitmapDrawable) cropView.getDrawable()).getBitmap().getWidth());

        crop.findViewById(R.id.done).performClick();
        int width = crop.getResources().getDisplayMetrics().widthPixels;
        // The expected crop keeps the full 400 width and takes the shape of the screen less 250
        // pixels of height; for example on a 320 by 470 screen the height is 220 and the crop is
        // 400 by 400 * 220 / 320 = 275, using integer division.
        int height = crop.getResources().getDisplayMetrics().heightPixels - 250;
        assertEquals(400, LBRT_Crop_Image_Activity.croppedBitmap.getWidth());
        assertEquals(400 * height / width, LBRT_Crop_Image_Activity.croppedBitmap.getHeight());
        assertEquals(LBRT_VideoCreatingActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());

        // By the time the video screen is set up, img.jpg must exist in the temp folder with the
        // crop's size.
        LBRT_VideoCreatingActivity screen = Robolectric.setupActivity(LBRT_VideoCreatingActivity.class);
        // ImageIO reads only the stored JPEG's header here, giving its width and height without
        // Android's bitmap code.
        ImageReader jpeg = ImageIO.getImageReadersByFormatName("jpeg").next();
        jpeg.setInput(ImageIO.createImageInputStream(new File(RenderTest.tempDir(), "img.jpg")));
        assertEquals(400, jpeg.getWidth(0));
        assertEquals(400 * height / width, jpeg.getHeight(0));
        // With a photo present the plus button is hidden and the cropped bitmap itself is shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.plus).getVisibility());
        assertEquals(LBRT_Crop_Image_Activity.croppedBitmap,
                ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgpick)).getDrawable()).getBitmap());
        screen.findViewById(R.id.export).performClick();
        // Export now moves on to the render screen instead of warning.
        assertEquals(LBRT_MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPickClosesCrop() {
        LBRT_Crop_Image_Activity crop = Robolectric.setupActivity(LBRT_Crop_Image_Activity.class);
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        // A cancelled pick with no data closes the crop screen.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
    }
}
