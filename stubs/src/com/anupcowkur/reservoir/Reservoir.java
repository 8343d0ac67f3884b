// Stand-in for the Reservoir disk cache: each object is kept as Gson JSON in its own file under
// the app's cache folder; the oldest files go when the cache grows past its size bound.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Reservoir {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson gson = new Gson();
    // One worker keeps the async calls in the order they were made.
    private static final Executor worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Reservoir");
        thread.setDaemon(true);
        return thread;
    });
    private static File dir;
    private static long maxSize;

    /** The cache is shared by all callers, so it keeps the largest size (bytes) any of them asks for. */
    public static synchronized void init(Context context, long size) throws IOException {
        File folder = new File(context.getCacheDir(), "reservoir");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        dir = folder;
        maxSize = Math.max(maxSize, size);
    }

    public static synchronized boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    public static synchronized void put(String key, Object object) throws IOException {
        byte[] json = gson.toJson(object).getBytes(UTF8);
        if (json.length > maxSize) {
            throw new IOException("Object of " + json.length + " bytes exceeds the cache size");
        }
        File file = file(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json);
        }
        evictOldest(file);
    }

    /** Class or generic Type; a missing key throws FileNotFoundException. */
    public static synchronized <T> T get(String key, Type type) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file(key)), UTF8)) {
            return gson.fromJson(in, type);
        }
    }

    public static synchronized void delete(String key) throws IOException {
        File file = file(key);
        if (!file.delete() && file.exists()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        worker.execute(() -> {
            try {
                put(key, object);
                if (callback != null) onMain(callback::onSuccess);
            } catch (Exception e) {
                if (callback != null) onMain(() -> callback.onFailure(e));
            }
        });
    }

    public static <T> void getAsync(final String key, final Type type, final ReservoirGetCallback<T> callback) {
        worker.execute(() -> {
            try {
                T object = get(key, type);
                onMain(() -> callback.onSuccess(object));
            } catch (Exception e) {
                onMain(() -> callback.onFailure(e));
            }
        });
    }

    public static void deleteAsync(final String key, final ReservoirDeleteCallback callback) {
        worker.execute(() -> {
            try {
                delete(key);
                onMain(callback::onSuccess);
            } catch (Exception e) {
                onMain(() -> callback.onFailure(e));
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // The file name is the key's bytes in hex, so every key gets its own safe name.
    private static File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(UTF8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    private static void evictOldest(File keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            long length = f.length();
            if (!f.equals(keep) && f.delete()) {
                total -= length;
            }
        }
    }
}
