package ae.zalratro.smarttraveler.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

/**
 * Request codes, permissions and files for changing the profile picture.
 */
public class ProfilePictureUtility {
    public static final int SELECT_FILE = 1;
    public static final int REQUEST_CAMERA = 0;
    private static final int STORAGE_PERMISSION_REQUEST = 123;
    private static final int CAMERA_PERMISSION_REQUEST = 192;

    /**
     * True when the storage permission is held; otherwise asks for it (request 123).
     */
    public static boolean checkPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE_PERMISSION_REQUEST);
    }

    /**
     * True when the camera permission is held; otherwise asks for it (request 192).
     */
    public static boolean checkPermissionCamera(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * The picked picture's address, as the gallery gave it.
     */
    public static String galleryImage(Activity activity, Intent data) {
        return data.getData().toString();
    }

    /**
     * Turns the camera's picture upright in place and gives its file address.
     */
    public static Uri fixOrientation(Context context, Uri uri, String filePath) throws IOException {
        float angle = FileManager.getImageAngle(filePath);
        if (angle != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            FileManager.writeToFile(filePath, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        return Uri.fromFile(new File(filePath));
    }

    public static File createImageFile(Context context) throws IOException {
        return FileManager.createImageFile(context);
    }
}
