/*
 * Saves and loads bitmaps as files, mostly in a hidden .tmpb folder on external storage. It uses
 * three formats: JPEG, PNG plus a reduced copy of at most 500 pixels per side, and raw ARGB_8888
 * pixels with a "width:height" side file. Writers synchronize on the bitmap while reading it, and
 * the PNG writers recycle it afterwards. Raw files have no image header, so they must be read with
 * loadSizedTempBitmap, while JPEG files from putBitmap are read with getBitmap.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;

public class TempBitmapStorage {
    public static String getTempDirectory() {
        // mkdir creates only the last folder, and the path is returned even if creating it fails.
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory.getAbsolutePath();
    }

    public static Bitmap loadTempBitmap(String filename) {
        String savePath = getTempDirectory() + "/" + filename;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the stored pixel size instead of scaling it for screen density.
        options.inScaled = false;
        return BitmapFactory.decodeFile(savePath, options);
    }

    // Reads raw ARGB_8888 pixels; the dimensions are stored as "width:height" in a side file.
    public static Bitmap loadSizedTempBitmap(String filename) {
        Bitmap bitmap = null;
        String savePath = getTempDirectory() + "/" + filename;
        String dimsPath = getTempDirectory() + "/" + filename + ".bmpsize";
        Reader fileReader = null;
        BufferedReader bufferedReader = null;
        FileInputStream inputStream = null;
        try {
            fileReader = new FileReader(dimsPath);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line of the side file is read. Anything other than exactly two parts,
            // or an empty file, leaves bitmap null.
            String[] dims = bufferedReader.readLine().split(":");
            if (dims.length == 2) {
                int imageWidth = Integer.parseInt(dims[0]);
                int imageHeight = Integer.parseInt(dims[1]);
                // Each ARGB_8888 pixel takes four bytes, so a 100x50 image needs 20,000 bytes.
                byte[] bitmapBytes = new byte[((imageWidth * imageHeight) * 4)];
                inputStream = new FileInputStream(savePath);
                inputStream.read(bitmapBytes);
                ByteBuffer buffer = ByteBuffer.wrap(bitmapBytes);
                bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                try {
                    bitmap.copyPixelsFromBuffer(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the pixels cannot be copied, the new bitmap is returned without them. The
                    // finally block still closes the readers.
                    return bitmap;
                }
            }
            try {
                fileReader.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(fileReader);
            closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Writes bitmap to fullFile as PNG and a reduced copy to smallFile, then recycles bitmap, so
     * the caller must not use it afterwards.
     */
    public static void save(String smallFile, String fullFile, Bitmap bitmap) {
        OutputStream stream = null;
        OutputStream smallStream = null;
        try {
            synchronized (bitmap) {
                stream = new FileOutputStream(fullFile);
                smallStream = new FileOutputStream(smallFile);
                float widthScale = 1.0f;
                float heightScale = 1.0f;
                if (bitmap.getWidth() > 500) {
                    widthScale = 500.0f / ((float) bitmap.getWidth());
                }
                if (bitmap.getHeight() > 500) {
                    heightScale = 500.0f / ((float) bitmap.getHeight());
                }
                // Both factors apply to both sides, so a bitmap over 500 on both sides shrinks
                // further. For example, 1000x400 becomes 500x200, while 1000x2000 scales by 0.5
                // times 0.25 to 125x250.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((((float) bitmap.getWidth()) * widthScale) * heightScale), (int) ((((float) bitmap.getHeight()) * widthScale) * heightScale), true);
                // PNG is lossless, so the quality value of 10 does not reduce image quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 10, smallStream);
                stream.flush();
                stream.close();
                smallStream.flush();
                smallStream.close();
                bitmap.recycle();
                scaledBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
            closeQuietly(smallStream);
        }
    }

    public static void saveSmallDiysticker(String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        // split takes a regular expression, in which the dot matches any character.
        // "/s/a.diysticker.png" becomes "/s/a.diysticker_small.png". A name that ends with the
        // marker has no second part, and the resulting index error is thrown outside the try.
        String[] stringSeq = filename.split(".diysticker");
        String smallFile = stringSeq[0] + ".diysticker_small" + stringSeq[1];
        try {
            synchronized (bitmap) {
                OutputStream smallStream = new FileOutputStream(smallFile);
                float widthScale = 1.0f;
                float heightScale = 1.0f;
                if (bitmap.getWidth() > 500) {
                    widthScale = 500.0f / ((float) bitmap.getWidth());
                }
                if (bitmap.getHeight() > 500) {
                    heightScale = 500.0f / ((float) bitmap.getHeight());
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((((float) bitmap.getWidth()) * widthScale) * heightScale), (int) ((((float) bitmap.getHeight()) * widthScale) * heightScale), true);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 10, smallStream);
                smallStream.flush();
                smallStream.close();
                bitmap.recycle();
                scaledBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes JPEG at quality 100 into the temp folder and returns the full path, or null on
     * failure. The bitmap is not recycled.
     */
    public static String saveJpeg(String filename, Bitmap bitmap) {
        OutputStream stream = null;
        try {
            synchronized (bitmap) {
                String savePath = getTempDirectory() + "/" + filename;
                stream = new FileOutputStream(savePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                return savePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    // Writes raw ARGB_8888 pixels plus a "width:height" side file.
    public static String saveRawBitmap(String filename, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                // The buffer is sized at four bytes per pixel, the ARGB_8888 layout that
                // loadSizedTempBitmap reads back.
                ByteBuffer buffer = ByteBuffer.allocate((bitmap.getWidth() * bitmap.getHeight()) * 4);
                bitmap.copyPixelsToBuffer(buffer);
                String savePath = getTempDirectory() + "/" + filename;
                FileOutputStream stream = new FileOutputStream(savePath);
                stream.write(buffer.array());
                stream.close();
                // The side file is written after the pixels, so a failure between the two leaves
                // pixels with no size file and the method returns null.
                String dimsPath = getTempDirectory() + "/" + filename + ".bmpsize";
                String dimString = bitmap.getWidth() + ":" + bitmap.getHeight();
                FileOutputStream dimStream = new FileOutputStream(dimsPath);
                dimStream.write(dimString.getBytes());
                dimStream.close();
                return savePath;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the three-argument PNG save, this one writes raw pixels, which must be read back with
     * loadSizedTempBitmap.
     */
    public static String save(String filename, Bitmap bitmap) {
        return saveRawBitmap(filename, bitmap);
    }

    public static String putBitmap(String filename, Bitmap bitmap) {
        return saveJpeg(filename, bitmap);
    }

    /**
     * Decodes with BitmapFactory, so it can read files from putBitmap but not the raw files from
     * save.
     */
    public static Bitmap getBitmap(String filename) {
        return loadTempBitmap(filename);
    }

    /**
     * Skips null and logs close failures, so cleanup in finally blocks does not throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
