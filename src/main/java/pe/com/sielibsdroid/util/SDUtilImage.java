package pe.com.sielibsdroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Image files of the app (profile photos) in its private folder.
 */
public class SDUtilImage {

    public static final String NAME_PHOTO_PERFIL = "foto_perfil_";

    /** Longest side, in pixels, of a photo sent to the server. */
    private static final int MAX_LADO = 512;
    private static final int CALIDAD_JPEG = 85;

    /** The folder of the app's images (it may not exist yet). */
    public static String getImageFolderUri(Context context) {
        // The folder is not created here. Whoever writes into it must create it first.
        return new File(context.getFilesDir(), "imagenes").getAbsolutePath();
    }

    /** The path of the image of that name in the app's image folder. */
    public static String getImageUri(Context context, String name) {
        return new File(getImageFolderUri(context), name + ".jpg").getAbsolutePath();
    }

    /** The image of the file, or null when it is missing or not an image. */
    public static Bitmap getBitmapFromPath(String path) {
        // A missing path or a directory gives null without decoding. decodeFile also gives null
        // for a file that is not an image.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The bitmap scaled down, keeping its proportions, so that its longest side is at most MAX_LADO. */
    public static Bitmap subReescalarBitmap(Bitmap bitmap) {
        int lado = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Returns the same instance, not a copy, when no scaling is needed.
        if (lado <= MAX_LADO) return bitmap;
        float escala = (float) MAX_LADO / lado;
        // Example: 2000 x 1000 gives a scale of 0.256, so 512 x 256. Math.max(1, ...) keeps a very
        // thin side from rounding to 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * escala)),
                Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] getByteFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CALIDAD_JPEG, stream);
        return stream.toByteArray();
    }
}
