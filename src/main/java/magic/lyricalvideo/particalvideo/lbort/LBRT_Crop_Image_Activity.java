/*
 * Lets the user pick a gallery image, crop it in an ImageCropView, and hands the result to
 * LBRT_VideoCreatingActivity through static fields. onCreate sets the crop frame's aspect ratio
 * and immediately opens the picker with request code 222; onActivityResult loads the chosen bitmap
 * or backs out when nothing usable returns. Tapping done stores the crop in croppedBitmap, sets
 * isfromcrop, opens the creating screen and finishes this one.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.IOException;

public class LBRT_Crop_Image_Activity extends AppCompatActivity {

    ImageCropView img;
    private ImageView ivDone;

    int screenWidth,
            screenHeight;

    /**
     * Static so the next screen can read it without an Intent; it keeps the last crop until
     * replaced.
     */
    public static Bitmap croppedBitmap;
    public static boolean isfromcrop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        ivDone = findViewById(R.id.done);


        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        img = findViewById(R.id.image_crop_view);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The crop frame follows the screen minus 250 px, e.g. 1080x1920 gives a 1080:1670 ratio.
        img.setAspectRatio(screenWidth, screenHeight-250);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 222); // using this we are calling gallery
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                croppedBitmap = img.getCroppedImage();
                isfromcrop=true;

                startActivity(new Intent(LBRT_Crop_Image_Activity.this, LBRT_VideoCreatingActivity.class));
                finish();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is RESULT_OK only if the user selects an Image
        if (requestCode == 222 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // Decodes the full-size image; a decode failure raises IOException and the screen
                // backs out.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                img.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                onBackPressed();
            }
        } else {
            onBackPressed();
        }

    }
}
