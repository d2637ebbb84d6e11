/*
 * Decodes image files into Bitmaps for SlideView, either the whole file or a rectangle of it.
 * Decoding runs on a background AsyncTask on a single-thread executor, so loads happen one at a
 * time. Results go into an LRU cache keyed by file path, with the two rectangles' text added to
 * the key for region loads. On success the view gets the bitmap and the optional listener is
 * called. On failure the file is deleted and the view shows its background.
 */
package com.ds.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ds.ui.SlideView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static ImageLoader instance = new ImageLoader();

    private final LruCache<String, Bitmap> bitmapCache;

    // 任务队列
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ImageLoader() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        Utils2.logInfo("ImgLoader", "maxMemory Size = " + maxMemory / (1024 * 1024) + "Mb");
        // The cache is measured in bytes, because sizeOf returns each bitmap's byte count, and its
        // limit is half of the runtime's maximum heap.
        bitmapCache = new LruCache<String, Bitmap>((int) maxMemory / 2) {
            // 采用图片实际占用内存作为cache size
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    // 根据imageView控件实际大小计算图片缩放采样比例
    public static int calculateInSampleSize(int imageWidth, int imageHeight, int
            reqWidth, int reqHeight) {
        int maxSize = Math.max(reqWidth, reqHeight) * 2;
        int inSampleSize = 1;

        while ((imageWidth / inSampleSize > maxSize || imageHeight / inSampleSize > maxSize)
                && inSampleSize < 256) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * A null key returns null instead of being passed to the cache lookup.
     */
    private Bitmap getBitmapFromCache(String url) {
        if (url == null)
            return null;

        return bitmapCache.get(url);
    }

    private void putBitmapToCache(String url, Bitmap bitmap) {
        bitmapCache.put(url, bitmap);
        Utils2.logInfo("ImgLoader", "已缓存cache大小:" + bitmapCache.size() / 1024 / 1024 + "Mb");
    }

    /**
     * Params are, in order, the view and the path, plus an image rect and a sub rect for region
     * loads. The task keeps the view and path in fields so onPostExecute can use them, then clears
     * them when it finishes.
     */
    class BitmapLoadTask extends AsyncTask<Object, Integer, Bitmap> {
        private SlideView view;
        private String path;
        OnLoadListener listener;

        public BitmapLoadTask(OnLoadListener listener) {
            this.listener = listener;
        }

        /**
         * Decodes in two passes. The first reads only the image bounds, and the second decodes at
         * a sample size chosen against the screen size, so a large file is not decoded at full
         * resolution.
         */
        private Bitmap decodeSampled(BitmapFactory.Options options) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                    AppConfig.screenWidth, AppConfig.screenHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }

        @NonNull
        private Rect scaleRects(Rect imgRect, Rect subRect, int newWidth, int newHeight) {
            float scaleX = (float) newWidth / (float) imgRect.width();
            float scaleY = (float) newHeight / (float) imgRect.height();
            float scaleFactor = Math.min(scaleX, scaleY);
            subRect.left *= scaleFactor;
            subRect.top *= scaleFactor;
            subRect.right *= scaleFactor;
            subRect.bottom *= scaleFactor;

            imgRect.left *= scaleFactor;
            imgRect.top *= scaleFactor;
            imgRect.right *= scaleFactor;
            imgRect.bottom *= scaleFactor;

            int offsetX = newWidth / 2 - imgRect.centerX();
            int offsetY = newHeight / 2 - imgRect.centerY();
            subRect.offset(offsetX, offsetY);        //对屏幕显示区域矩形位置进行调整
            return subRect;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap ret = null;
            try {
                view = (SlideView) (params[0]);
                path = (String) params[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            String validPath = path;
            Rect imgRect = null;
            Rect subRect = null;
            // A region load expects both rects at indexes 2 and 3, and it runs only when the file
            // exists.
            if (params.length > 2) {
                imgRect = (Rect) params[2];
                subRect = (Rect) params[3];
            }
            if (validPath == null || !new File(path).exists())
                return null;
            // The cache key is built from the rect text before scaleRects changes the rects, so
            // the same request always maps to the same key.
            if (imgRect != null && subRect != null)
                validPath += imgRect.toString() + subRect.toString();
            ret = getBitmapFromCache(validPath);
            if (ret == null || ret.isRecycled()) {
                Utils2.logInfo("ImgLoader", "no bitmap in cache,decode from local:" + validPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // If the region decoder fails, for example on a format it does not support, the
                // whole file is decoded with sampling instead. In that case the result is still
                // cached under the region key.
                if (imgRect != null && subRect != null) {
                    try {
                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
                        scaleRects(imgRect, subRect, decoder.getWidth(), decoder.getHeight());
                        options.inSampleSize = calculateInSampleSize(subRect.width(), subRect.height(),
                                AppConfig.screenWidth, AppConfig.screenHeight);
                        ret = decoder.decodeRegion(subRect, options);
                        decoder.recycle();
                    } catch (Exception e) {
                        Logger.warn("ImgLoader", "BitmapRegionDecoder Exception，use normal decode:" + e);
                        ret = decodeSampled(options);
                    }
                } else {
                    ret = decodeSampled(options);
                }

                if (ret != null)
                    putBitmapToCache(validPath, ret);
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed or recycled result deletes the source file and makes the view show its
            // background, but only when a view was given. The listener is called only on success.
            if (result == null || result.isRecycled()) {
                if (view != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    Logger.warn("ImgLoader", "图片加载失败,已删除:" + path);
                    view.showBackground();
                }
            } else {
                if (view != null) {
                    view.setBitmap(result);
                }
                if (listener != null)
                    listener.onLoaded();
            }

            view = null;
            path = null;
        }
    }

    /**
     * A cached bitmap is set on the view directly on the calling thread. Otherwise a task decodes
     * the file with no listener. An empty path does nothing.
     */
    public void loadImage(SlideView view, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;

        Bitmap bmp = getBitmapFromCache(filePath);
        if (bmp == null || bmp.isRecycled()) {
            BitmapLoadTask task = new BitmapLoadTask(null);
            task.executeOnExecutor(executor, view, filePath);
        } else {
            view.setBitmap(bmp);
        }
    }

    /**
     * Unlike loadImage, this always starts a task. The cache is checked inside the task using the
     * region key.
     */
    public void loadImageRegion(SlideView view, String path, OnLoadListener listener, Rect bitmapRect, Rect subRect) {
        if (TextUtils.isEmpty(path))
            return;
        BitmapLoadTask task = new BitmapLoadTask(listener);
        task.executeOnExecutor(executor, view, path, bitmapRect, subRect);
    }

    public interface OnLoadListener {
        void onLoaded();
    }
}
