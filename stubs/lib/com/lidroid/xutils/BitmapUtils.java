/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads a picture from its
 * URL on a background thread, keeps it in a memory cache and in the given disk cache folder, and
 * shows it in an ImageView, or as the background of any other view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final File cacheDir;
    private final LruCache<String, Bitmap> memoryCache;

    public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent) {
        this.context = context;
        this.cacheDir = new File(diskCachePath);
        this.memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCacheSizePercent)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void display(final View container, final String uri) {
        // This stub stores the uri as the view's tag, replacing any tag set before, and shows the
        // picture only if the tag still matches when it arrives. xUtils instead tracks the pending
        // load through a placeholder drawable on the view and leaves the tag alone.
        container.setTag(uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(cacheDir, Integer.toHexString(uri.hashCode()));
                    if (!file.exists()) {
                        cacheDir.mkdirs();
                        InputStream in = new URL(uri).openStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] chunk = new byte[8192];
                        int len;
                        while ((len = in.read(chunk)) != -1) {
                            out.write(chunk, 0, len);
                        }
                        out.close();
                        in.close();
                    }
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        file.delete();
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            memoryCache.put(uri, bitmap);
                            // a recycled row may show another picture by now
                            if (uri.equals(container.getTag())) {
                                show(container, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
