/*
 * Works with picture files and small saved objects. A camera capture gets an empty, uniquely named
 * JPEG in the app's external pictures directory, with its path kept in mCurrentPhotoPath. A picked
 * picture's Uri is resolved to a file path, and the content is copied when the provider gives no
 * path. Such a file can be shown scaled to a view, have its EXIF rotation read or be overwritten
 * with a Bitmap. Serializable objects are saved and read back as files named by key in internal
 * storage.
 */
package ae.zalratro.smarttraveler.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picture files for the camera and uploads, and objects kept on disk under a key.
 */
public class FileManager {
    // Path of the file made by the last createImageFile call.
    public static String mCurrentPhotoPath;

    /**
     * The timestamp forms the name prefix and createTempFile adds random digits, so two calls
     * within one second still get different files.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        // The field is static and shared app-wide, so each call overwrites the path left by the
        // previous one.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public static void writeToFile(String path, Bitmap bitmap) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            // Always JPEG at quality 100, whatever the path's extension; an existing file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * The rotation, in degrees, that the picture's EXIF orientation asks for.
     */
    public static float getImageAngle(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 0 covers the normal orientation, a missing tag, flipped or transposed orientations and
        // read errors.
        return 0;
    }

    /**
     * A file path for a picked picture: the media store's own file, or else a copy of the content.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the content provider for the file path column; a provider without it gives column
        // -1 or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column != -1 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        try {
            // Otherwise the content is copied to a new cache file on every call; a failed open or
            // copy returns null.
            File copy = File.createTempFile("picked", ".jpg", context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return copy.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Shows the picture file scaled down to the view's size.
     */
    public static void setPic(ImageView imageView, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Before layout the view's size is 0; clamping to 1 avoids division by zero but samples
        // heavily, so a 4000x3000 picture gets inSampleSize 3000.
        int targetW = Math.max(imageView.getWidth(), 1);
        int targetH = Math.max(imageView.getHeight(), 1);
        // The smaller ratio keeps both sides at least the view's size: 4000x3000 into 400x200
        // gives min(10, 15) = 10.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / targetW, options.outHeight / targetH));
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public static Object getFile(Context context, String key) {
        // The key is used as a file name inside internal storage; a missing file gives null.
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // Returns whatever was stored, for the caller to cast; any read error also gives
                // null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveFile(Context context, String key, Serializable object) {
        try {
            // Overwrites any earlier object under the same key; failures are only printed.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
