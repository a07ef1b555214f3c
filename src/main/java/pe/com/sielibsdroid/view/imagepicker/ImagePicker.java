package pe.com.sielibsdroid.view.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;

/**
 * Lets the user take a photo or choose one from the gallery; the answer comes to the activity's
 * onActivityResult with PICK_IMAGE_REQUEST_CODE.
 */
public class ImagePicker {

    private static final int PICK_IMAGE_REQUEST_CODE = 234;
    private static final String TAG = "ImagePicker";

    public static void pickImage(Activity activity, String chooserTitle) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        // The camera is offered next to the gallery apps. Without EXTRA_OUTPUT it answers with a
        // small bitmap in "data".
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * The chosen image: the camera's picture (extra "data") or the gallery's file. null when
     * nothing was chosen or it can't be read.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to the activity and give null here.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return null;
        // The camera's bitmap is checked first; a gallery answer has no "data" bitmap and goes on
        // to its Uri.
        Object photo = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (photo instanceof Bitmap) return (Bitmap) photo;
        Uri uri = data.getData();
        if (uri == null) return null;
        // The stream is closed after decoding. decodeStream gives null for data that is not an
        // image.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            Log.e(TAG, "getImageFromResult: " + e.getMessage());
            return null;
        }
    }
}
