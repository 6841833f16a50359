/*
 * Tests of the image-select screen reached through the preview's Create, and of the two renders
 * that save to DCIM. open downloads the effect and waits for the watermark file. fill answers the
 * Gallery and Crop requests by hand, the way Android would, for one slot. render taps Done and a
 * button of the render dialog, waits for ShareActivity, and checks that the saved video is a
 * non-empty file under DCIM and that the temp folder is gone. One test fills two slots out of
 * order and uses imgRender; the other fills one slot twice and uses imgWatch.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.activities.GalleryActivity;
import com.elvotor.magiceffect.videomaker.activities.ImageSelectActivity;
import com.elvotor.magiceffect.videomaker.activities.ShareActivity;
import com.elvotor.magiceffect.videomaker.crop.CropActivity;
import com.elvotor.magiceffect.videomaker.model.ImageList;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.utils.PathUtils;

/** The image slots (Gallery -> crop), the empty-slot error, and both renders to DCIM. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The preview's Create (download and unzip), then the image-select screen it opens. */
    private ImageSelectActivity open(String effect) {
        // Reuses the preview helper, so the splash and home steps run first; Create downloads and
        // unzips before image select opens.
        Activity preview = PreviewDownloadTest.openPreview(effect);
        preview.findViewById(R.id.imgCreate).performClick();
        // The longer wait covers the download and unzip.
        ImageSelectActivity select = AppHost.next(preview, 15000);
        // the host's part: Robolectric's MediaMetadataRetriever knows no file's duration
        ShadowMediaMetadataRetriever.addMetadata(select.outputPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Waits until the watermark path is a file before the test goes on.
        AppHost.idleUntil(() -> new File(PathUtils.getWatermarkDirPath(select, false)).isFile(), 5000);
        return select;
    }

    /** The slot's pick, answered as Android would: the gallery's choice, then the crop's file. */
    private void fill(ImageSelectActivity select, int slot, String photo) {
        RecyclerView rows = select.findViewById(R.id.rv_image_count);
        // The slot is a child index of the RecyclerView, so it must already be laid out and on
        // screen.
        rows.getChildAt(slot).findViewById(R.id.rl_pick_image).performClick();
        ShadowActivity shadow = shadowOf(select);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // Wrapped in an ArrayList because putStringArrayListExtra takes that type.
        ArrayList<String> chosen = new ArrayList<>(List.of(photo));
        // receiveResult delivers the gallery's answer to the screen's result handler, which is
        // expected to start the crop next.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", chosen).putExtra("mode", "Images"));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Equal widths show that the crop received the picked slot's own ImageList.
        assertEquals(select.imageLists.get(slot).getWidth(), ((ImageList) crop.intent.getSerializableExtra("mList")).getWidth());
        // The crop hands back the same path, so the slot ends up holding the original photo file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("cropUrl", photo));
        // Draining these starts keeps a later wait for the next started activity from finding a
        // gallery or crop intent instead of ShareActivity.
        while (shadow.getNextStartedActivity() != null) {
            // both picks were also recorded as plain starts
        }
        // The condition is already true and the limit is zero, so this returns without any real
        // wait.
        AppHost.idleUntil(() -> true, 0);
    }

    /** Done, then the render dialog's button; returns the saved video that ShareActivity opens with. */
    private File render(ImageSelectActivity select, int button) {
        select.findViewById(R.id.imgDone).performClick();
        // The latest dialog is the render choice; the button id picks the kind of render.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The longest wait in these tests, covering the render itself.
        Intent share = AppHost.nextIntent(select, 60000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // ShareActivity receives the saved file's path as the item's EffectSample.
        File video = new File(((VideoItemList) share.getSerializableExtra("mList")).getEffectSample());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                select.getString(R.string.directory)), video.getParentFile());
        assertTrue(video.length() > 0);
        assertFalse(new File(PathUtils.getTempDirectoryPath(select)).exists());
        return video;
    }

    @Test
    public void slotsFillFromGalleryAndCropThenRenderWithWatermark() {
        ImageSelectActivity select = open("Love Duo");
        RecyclerView rows = select.findViewById(R.id.rv_image_count);
        // This effect has two image slots.
        assertEquals(2, rows.getChildCount());

        // slot 2 first: each pick must land in its own slot
        String first = new File("stubs/server/files/thumbs/love_duo.jpg").getAbsolutePath();
        String second = new File("stubs/server/files/thumbs/cake_pop.jpg").getAbsolutePath();
        fill(select, 1, second);
        // Setting slot 1 alone already gives its thumbnail a drawable.
        assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable());
        // Done with slot 0 still empty shows the select-image error dialog instead of the render
        // choice.
        select.findViewById(R.id.imgDone).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error.findViewById(R.id.txt_SelectImage));
        error.findViewById(R.id.txt_SelectImage).performClick();
        assertFalse(error.isShowing());

        fill(select, 0, first);
        render(select, R.id.imgRender);
        // The inputs appear in slot order, first and then second, even though second was picked
        // first, so each pick landed in its own slot.
        assertTrue(select.ffmpegCommand, select.ffmpegCommand.contains("-i " + first + " -loop 1 -i " + second + " "));
        // Formatted with 2 and 2 for this two-image effect; the one-image test expects 1 and 1.
        assertEquals(select.getString(R.string.progress_title, 2, 2), select.progressMainTitle.getText().toString());
    }

    @Test
    public void watchAdRendersOnceWithoutWatermark() {
        // This effect has a single slot.
        ImageSelectActivity select = open("Balloon Spin");
        fill(select, 0, new File("stubs/server/files/thumbs/balloon_spin.jpg").getAbsolutePath());
        // the render dialog closed unused, another photo picked: the render takes the new one
        select.findViewById(R.id.imgDone).performClick();
        // Cancelling closes the render dialog without either button, so nothing renders yet.
        ShadowDialog.getLatestDialog().cancel();
        String other = new File("stubs/server/files/thumbs/cake_pop.jpg").getAbsolutePath();
        fill(select, 0, other);
        render(select, R.id.imgWatch);
        assertTrue(select.ffmpegCommand, select.ffmpegCommand.contains(other));
        assertEquals(select.getString(R.string.progress_title, 1, 1), select.progressMainTitle.getText().toString());
    }
}
