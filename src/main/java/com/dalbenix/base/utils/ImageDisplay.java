/*
 * Loads an image from an http(s) address, a local path or a resource and shows it in an ImageView
 * with rounded corners; it also copies a stream into the public Pictures folder. A url load
 * downloads and decodes on a worker thread, then posts the bitmap to the main looper, where it is
 * shown only if the view's tag still equals that url. The resource overload clears the tag, so a
 * url load still running for that view is then never shown. Every shown bitmap passes through
 * round, which turns the dp radius into pixels.
 */
package com.dalbenix.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片显示：网络地址、本地路径（或 file:// 地址）、图片资源，按圆角显示
 * radius is in dp; a radius of half the image side or more gives a circle.
 */
public class ImageDisplay {

    /**
     * Three worker threads share all url loads; further loads wait in the queue until one is free.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Results are posted here because an ImageView may only be changed on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void display(ImageView imageView, String url, int radius) {
        display(imageView, url, radius, 0);
    }

    /**
     * @param placeholder 加载中和加载失败时显示的图片资源，0 为无
     */
    public static void display(final ImageView imageView, final String url, final int radius, int placeholder) {
        // The tag marks the latest request, so a recycled view shows only its last image.
        imageView.setTag(url);
        // The placeholder is set before the url is checked, so a null or empty url leaves it
        // showing.
        if (placeholder != 0) {
            showRes(imageView, placeholder, radius);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                // A failed download or decode posts nothing, so the view keeps the placeholder or
                // whatever it showed before.
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageDrawable(round(imageView.getContext(), bitmap, radius));
                        }
                    }
                });
            }
        });
    }

    public static void display(ImageView imageView, int resId, int radius) {
        // Drops any pending url load on this view.
        imageView.setTag(null);
        showRes(imageView, resId, radius);
    }

    private static void showRes(ImageView imageView, int resId, int radius) {
        Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(), resId);
        if (bitmap == null) {
            // Not a bitmap (e.g. a vector or shape drawable): shown as it is.
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(round(imageView.getContext(), bitmap, radius));
        }
    }

    private static Bitmap loadBitmap(String url) {
        try {
            // Only these two prefixes go over the network; anything else is read as a local file.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    // Closing in finally lets go of the stream and the connection even when
                    // decoding throws.
                    is.close();
                    conn.disconnect();
                }
            }
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            // Any exception, such as a malformed url or an unreachable host, becomes null.
            return null;
        }
    }

    private static RoundedBitmapDrawable round(Context context, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        float px = radius * context.getResources().getDisplayMetrics().density;
        // E.g. radius 8 at density 2.0 gives 16 px; on a 100x60 bitmap 32 < 60, so corners are
        // rounded, while radius 30 gives 60 px, 120 >= 60, and the image becomes a circle.
        if (px * 2 >= Math.min(bitmap.getWidth(), bitmap.getHeight())) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(px);
        }
        return drawable;
    }

    /**
     * 保存图片流到相册（Pictures 目录）并通知媒体库
     *
     * @param dirName  Pictures 下的目录，空为 Pictures 本身
     * @param fileName 文件名，空时用当前时间
     * @return 保存后的文件，失败时为 null
     */
    public static File onFile2Gallery(InputStream is, Context context, String dirName, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dirName != null && !dirName.isEmpty()) {
            dir = new File(dir, dirName);
        }
        // Gives null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (fileName == null || fileName.isEmpty()) {
            // The name always ends in .jpg, whatever format the stream holds.
            fileName = System.currentTimeMillis() + ".jpg";
        }
        File file = new File(dir, fileName);
        try {
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                // Once the output file is open, both streams are closed here, even when a read or
                // write fails.
                os.close();
                is.close();
            }
        } catch (Exception e) {
            // A partly written file is removed so no broken image is left in the folder.
            file.delete();
            return null;
        }
        // The media library is told only after a full copy, so gallery apps can list the new
        // image.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }
}
