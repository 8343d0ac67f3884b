/*
 * Keeps one process-wide Volley request queue and an ImageLoader backed by an in-memory LRU bitmap
 * cache. Callers get the loader through getInstance, which builds everything on its first call.
 * Every later call returns the same loader, so all image views share one queue and one cache.
 */
package ae.cynerix.zennetec.contentfulpages.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, with an ImageLoader that keeps decoded bitmaps in memory
 * (an eighth of the heap).
 */
public class VolleyImageRequest {
    private static VolleyImageRequest mInstance;
    private ImageLoader mImageLoader;

    private VolleyImageRequest(Context context) {
        // The application context is used so the long-lived queue does not hold on to the activity
        // that first asked for it.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // The limit is an eighth of the maximum heap in bytes, e.g. 256 MB gives 32 MB. sizeOf
        // counts each bitmap's bytes so the limit is measured in bytes, not in entries.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // Adapts the LruCache to Volley's ImageCache interface, keyed by the string Volley passes
        // in.
        mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads asking at once cannot build two queues. The context only
     * matters on the first call.
     */
    public static synchronized VolleyImageRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new VolleyImageRequest(context);
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
