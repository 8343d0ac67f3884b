/*
 * Picasso transformation that shrinks a bitmap proportionally so its longer side becomes MAX_SIZE;
 * smaller bitmaps pass through untouched.
 */
package ae.zalratro.smarttraveler.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a profile picture down so that its larger side is at most MAX_SIZE pixels.
 */
public class PictureResizeTransformation implements Transformation {
    private static final int MAX_SIZE = 400;

    @Override
    public Bitmap transform(Bitmap source) {
        int larger = Math.max(source.getWidth(), source.getHeight());
        if (larger <= MAX_SIZE) {
            return source;
        }
        // Example: 800x600 gives scale 0.5 and a 400x300 result.
        float scale = MAX_SIZE / (float) larger;
        Bitmap result = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true);
        // Picasso expects the source to be recycled when a new bitmap is returned; the early
        // return must not recycle it, as it hands the same object back.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "resize" + MAX_SIZE;
    }
}
