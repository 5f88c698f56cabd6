/*
 * Holds the state of a bitmap loader: image views mapped to paths, a bitmap cache by path, and a
 * five-thread pool.
 */
package com.valbelix.tbp.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {
    /**
     * Weak keys let an image view be collected once no longer referenced; the wrapper synchronizes
     * each single map call.
     */
    private Map<ImageView, String> imageViewPaths = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Soft references let the system reclaim cached bitmaps under memory pressure.
     */
    private final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();
    private final ExecutorService threadPool = Executors.newFixedThreadPool(5);

    BitmapManager() {
    }

}
