/*
 * Static helpers that build file paths, render a view into a bitmap and write a bitmap as a JPEG
 * under the app directory. Each failure is printed and reported as a null return.
 */
package app.image.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static String joinPath(String path1, String path2) {
        try {
            File file = new File(path1, path2);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-measures the view at its current measured size and lays it out at its current position,
     * so getWidth and getHeight match what is drawn. A zero width or height makes createBitmap
     * throw.
     */
    public static Bitmap captureView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getMeasuredWidth() + v.getLeft(), v.getMeasuredHeight() + v.getTop());
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        // Shifting by the negative scroll offset puts the scrolled-to content at the bitmap's
        // origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return returnedBitmap;
    }

    public static String saveJpeg(Context context, String newPath, Bitmap bitmap) {
        File directory = new File(AppUtils.getAppDirectory(context));
        File mypath = new File(directory, newPath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the directory path, not the file path, so callers must append newPath
        // themselves.
        return directory.getAbsolutePath();
    }
}
