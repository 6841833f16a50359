/*
 * Blurs a bitmap with RenderScript and shows the result in an ImageView, either on the calling
 * thread or through an AsyncTask. Callers set the source, radius and async flag through chained
 * setters, then call into. into runs blur directly or from BlurTask's background thread. blur
 * reads the fields when it runs, so the setters must come first.
 */
package app.image.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import app.util.LogUtils;

import java.lang.ref.WeakReference;

public class ImageBlurrer {
    public Context context;
    /**
     * Default radius used until setRadius is called; maxRadius is the cap that setRadius enforces.
     */
    public float radius = 8.f;
    public float maxRadius = 25.f;
    public boolean async = false;
    public Bitmap sourceBitmap;


    public ImageBlurrer(Context context) {
        this.context = context;
    }

    public static ImageBlurrer create(Context context) {
        return new ImageBlurrer(context);
    }

    /**
     * Returns null when no source is set. Otherwise it returns a blurred bitmap at 30% of the
     * source size, e.g. 1000x600 becomes 300x180.
     */
    public final Bitmap blur() {
        if (sourceBitmap == null)
            return sourceBitmap;

        // Downscale to 30% before blurring
        Bitmap overlay = Bitmap.createScaledBitmap(sourceBitmap, Math.round(sourceBitmap.getWidth() * 0.3f), Math.round(sourceBitmap.getHeight() * 0.3f), false);
        // A second bitmap of the same size receives the output, because the intrinsic reads from
        // tmpIn and writes to tmpOut.
        Bitmap bitmapRadial = Bitmap.createBitmap(overlay);

        RenderScript renderScript = RenderScript.create(context);

        Allocation tmpIn = Allocation.createFromBitmap(renderScript, overlay);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, bitmapRadial);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The result stays in the allocation until it is copied back. Every call creates its own
        // RenderScript context, so everything is destroyed afterwards.
        tmpOut.copyTo(bitmapRadial);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();

        return bitmapRadial;
    }

    /**
     * Values at or above maxRadius, zero and negatives all become maxRadius: 30 gives 25, 0 gives
     * 25, and 10 stays 10.
     */
    public ImageBlurrer setRadius(float radius) {
        LogUtils.log("ImageBlurrer","In..1 "+radius);
        if (radius >= maxRadius || radius <= 0) {
            radius = maxRadius;
            LogUtils.log("ImageBlurrer","In..2 "+radius);
        }
        this.radius = radius;
        return this;
    }

    public ImageBlurrer setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        return this;
    }

    public ImageBlurrer setAsync(boolean async) {
        this.async = async;
        return this;
    }


    public void into(ImageView imageView) {
        if (async) {
            // BlurTask holds the view weakly, so a view released before the blur finishes is
            // simply not updated.
            new BlurTask(this, imageView).execute();
        } else {
            // A NullPointerException here, e.g. from a null imageView, is printed and swallowed.
            try {
                imageView.setImageBitmap(blur());
            }catch (NullPointerException e)
            {
                e.printStackTrace();
            }


        }
    }

    public class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        public final ImageBlurrer blurrer;
        public WeakReference<ImageView> target;

        public BlurTask(ImageBlurrer blurrer, ImageView target) {
            this.blurrer = blurrer;
            this.target = new WeakReference<ImageView>(target);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return doBlur(params);
        }

        public Bitmap doBlur(Void... params) {
            return applyBlur(blurrer);
        }

        public void showResult(Bitmap result) {
            ImageView imageView = target.get();
            if (imageView != null && result != null) {
                imageView.setImageBitmap(result);
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }


    }

    public static Bitmap applyBlur(ImageBlurrer b) {
        return b.blur();
    }

}
