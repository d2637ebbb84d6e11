/*
 * Re-encodes images as JPEG so they fit a byte budget. It works either on a file already on disk,
 * which is overwritten in place, or on an in-memory Bitmap written to a new path. Both methods use
 * the same loop: encode at quality 90, then drop by 10 while the buffer is still too large. Both
 * also recycle the bitmap they used once the write ends, whether it succeeded or not.
 */
package com.ds.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Rewrites the file under its own name as JPEG whatever its original format, and only when it
     * is at least maxSize bytes; smaller files, missing files and directories are left untouched.
     */
    public static void compressFile(String file, int maxSize) {
        File pictureFile = new File(file);
        // A missing file reports length 0, so it usually fails this test before the exists() check
        // runs.
        if (pictureFile.length() >= maxSize) {
            if (pictureFile.exists() && !pictureFile.isDirectory()) {
                Bitmap bitmap = null;

                FileOutputStream stream = null;
                ByteArrayOutputStream outStream = null;
                bitmap = BitmapFactory.decodeFile(file);
                Logger.debug("compressBitmapFile length=" + pictureFile.length() + ",bitmap=" + bitmap);
                // An undecodable file is left as it is, and nothing is written.
                if (bitmap == null) {
                    return;
                }

                try {
                    outStream = new ByteArrayOutputStream();
                    int quality = 90;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                    // Lower the JPEG quality step by step until the size fits
                    while (outStream.toByteArray().length > maxSize) {
                        quality -= 10;
                        outStream.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                        // Qualities tried are 90, 80, …, 10, so at most nine encodes; if even
                        // quality 10 is above maxSize, that last, still oversize result is written
                        // anyway.
                        if (quality <= 10) {
                            break;
                        }
                    }
                    Logger.debug("compress quality=" + quality);
                    // Opening the stream truncates the original file, so a failure during write
                    // can leave it partly written.
                    stream = new FileOutputStream(pictureFile);
                    stream.write(outStream.toByteArray());
                    stream.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("compressBitmapFile error " + e);
                } finally {
                    try {
                        if (outStream != null)
                            outStream.close();
                        if (stream != null)
                            stream.close();
                        // The bitmap was decoded here, so freeing it is this method's job.
                        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                    } catch (IOException i) {
                        i.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Creates missing parent folders and writes bmp as JPEG, reducing quality in the same 90-to-10
     * steps as compressFile until the data is at most maxSize bytes. Errors are only logged.
     */
    public static void saveBitmap(Bitmap bmp, String file_path, int maxSize) {
        File pictureFile = new File(file_path);
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            // getParentFile() is null for a bare file name, which throws here and ends in the
            // catch block.
            if (!pictureFile.getParentFile().exists()) {
                pictureFile.getParentFile().mkdirs();
            }
            pictureFile.createNewFile();
            int quality = 90;
            outStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
            while (outStream.toByteArray().length > maxSize) {
                quality -= 10;
                outStream.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                if (quality <= 10) {
                    break;
                }
            }
            fileOutputStream = new FileOutputStream(pictureFile);
            fileOutputStream.write(outStream.toByteArray());
            fileOutputStream.flush();
        } catch (Exception e) {
            Logger.error("BitmapUtil", "saveBitmapFile failed:" + e);
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
                // The caller's bitmap is recycled even though this method did not create it, so
                // the caller must not draw or reuse bmp after this call.
                if (bmp != null && !bmp.isRecycled()) bmp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
