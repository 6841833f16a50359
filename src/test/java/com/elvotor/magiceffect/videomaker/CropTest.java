/*
 * Tests CropActivity with a photo built in code: a 600x100 PNG in red, green and blue stripes,
 * each 200 pixels wide, cropped for a 200x100 slot. setUp writes the photo to the cache directory
 * and launches the activity with its path and the slot. done() presses Done, reads the result path
 * and decodes the file, checking it is a 200x100 JPEG. Pixel checks use a tolerance because JPEG
 * shifts colours slightly. Crop mode, full mode with its blur slider, and cancelling with back are
 * each covered.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elvotor.magiceffect.videomaker.crop.CropActivity;
import com.elvotor.magiceffect.videomaker.model.ImageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen in crop and full mode, Done's JPEG at the slot's size, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /**
     * setUp launches this again before each test, so no state carries over between tests.
     */
    CropActivity crop;

    /** A 600x100 photo in three stripes, red, green, blue, for a 200x100 slot, as ImageSelectActivity starts it. */
    @Before
    public void setUp() throws Exception {
        // Stripe columns: 0 to 199 red, 200 to 399 green, 400 to 599 blue.
        Bitmap photo = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            new Canvas(photo).drawRect(i * 200, 0, i * 200 + 200, 100, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageList slot = new ImageList();
        // The slot's size is passed as strings, as ImageList stores it.
        slot.setWidth("200");
        slot.setHeight("100");
        crop = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("mUrl", Uri.parse(file.getPath())).putExtra("mList", slot));
    }

    /** Done's saved file: a JPEG of the slot's size. */
    Bitmap done() {
        crop.doneText.performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result carries a file path under "cropUrl", not the image data.
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropUrl");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile fills options.outMimeType from the file's content, so the next check tests
        // the real encoding and not the file's name.
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        return saved;
    }

    /**
     * Adds up the absolute red, green and blue differences and passes below 60, ignoring alpha.
     * For example, expected 00FF00 against actual 0AF005 gives 10+15+5=30, which passes. The
     * failure message is the actual colour in hex.
     */
    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    @Test
    public void cropModeKeepsTheSlotRatioAndSavesTheCentre() {
        assertEquals(View.VISIBLE, crop.cropView.getVisibility());
        assertEquals(View.GONE, crop.fullLayout.getVisibility());
        // Width equals twice the height, within a delta of 1, which is the slot's 2:1 ratio.
        assertEquals(2 * crop.cropView.getHeight(), crop.cropView.getWidth(), 1);
        Bitmap saved = done();
        assertNear(Color.GREEN, saved.getPixel(100, 50));
        // A 2:1 window centred on the 6:1 photo covers only x 200 to 399, the green stripe, so
        // even the saved image's left edge is green.
        assertNear(Color.GREEN, saved.getPixel(5, 50)); // the red stripe is cropped off
    }

    @Test
    public void fullModeShowsTheWholeImageOverTheBlurAndSavesIt() {
        crop.fullButton.performClick();
        // Running the looper lets layout work posted by the mode switch finish before the sizes
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, crop.cropView.getVisibility());
        assertEquals(View.VISIBLE, crop.fullLayout.getVisibility());
        // The blur frame also keeps the slot's 2:1 ratio.
        assertEquals(2 * crop.blurLayout.getHeight(), crop.blurLayout.getWidth(), 1);
        assertEquals("10%", crop.blurValueText.getText().toString());
        crop.blurSeekBar.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so the test calls it through the shadow,
        // as a finger lifting off the slider would.
        shadowOf(crop.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(crop.blurSeekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20%", crop.blurValueText.getText().toString());
        // the whole image fits the frame's width, the (blank) blur above and below it
        Bitmap saved = done();
        assertNear(Color.GREEN, saved.getPixel(100, 50));
        // The photo scaled to width 200 is 200x33, so its red stripe spans x 0 to 66 and x=5 is
        // red.
        assertNear(Color.RED, saved.getPixel(5, 50));
        // Centred in 100 rows, the scaled image spans about rows 33 to 66, so row 5 lies in the
        // blank area above it.
        assertNear(Color.BLACK, saved.getPixel(100, 5));
    }

    @Test
    public void backCancels() {
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // A cancelled result carries a result intent, but that intent has no extras.
        assertNull(shadowOf(crop).getResultIntent().getExtras());
    }
}
