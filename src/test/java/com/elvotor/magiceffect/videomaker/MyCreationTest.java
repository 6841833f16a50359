/*
 * Tests the saved-videos grid and the preview screen on files written into the folder that
 * AppHost.creations returns. video() writes a four-byte file with an .mp4 name, which is enough
 * because the tests check only that files exist and how the screens react to them. The grid tests
 * cover the empty view, opening the preview and deleting from the grid. The preview tests call
 * ShadowVideoView's listeners by hand to check looping, and check the share intents and the delete
 * button.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.activities.MyCreationActivity;
import com.elvotor.magiceffect.videomaker.activities.MyCreationPreview;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import app.ads.InterstitialAdManager;

/** The grid of saved videos and the preview of one. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    File dir;

    @Before
    public void setUp() {
        // the splash prepares the ads before any screen that shows one
        InterstitialAdManager.prepareAds();
        // video() creates this folder on demand through mkdirs before writing.
        dir = AppHost.creations();
    }

    File video(String name) throws Exception {
        dir.mkdirs();
        // Files.write creates the file, or overwrites an existing one, and returns its path.
        return Files.write(new File(dir, name).toPath(), new byte[]{0, 0, 0, 24}).toFile();
    }

    MyCreationPreview preview(File video) {
        // Only effectSample is set, and the preview reads the video path from it.
        VideoItemList item = new VideoItemList();
        item.setEffectSample(video.getPath());
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyCreationPreview.class)
                .putExtra("mList", item));
    }

    @Test
    public void emptyViewOnceTheLastVideoIsGone() throws Exception {
        File video = video("ElvoTor_1.mp4");
        // Built with a controller instead of AppHost.launch so that the same activity can be
        // paused and resumed later.
        ActivityController<MyCreationActivity> controller =
                Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity grid = controller.get();
        assertEquals(View.VISIBLE, grid.recyclerView.getVisibility());
        assertEquals(View.GONE, grid.emptyView.getVisibility());
        assertTrue(video.delete());
        // Resuming makes the grid read the folder again; with its only file gone it switches to
        // the empty view.
        controller.pause().resume();
        assertEquals(View.GONE, grid.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, grid.emptyView.getVisibility());
    }

    @Test
    public void tapOpensThePreviewAndDeleteDeletesTheFile() throws Exception {
        File first = video("ElvoTor_1.mp4");
        File second = video("ElvoTor_2.mp4");
        MyCreationActivity grid = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                MyCreationActivity.class));
        RecyclerView list = grid.recyclerView;
        // Both files are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        View item = list.getLayoutManager().findViewByPosition(0);
        item.findViewById(R.id.ll_main_view).performClick();
        Intent opened = AppHost.nextIntent(grid, 5000);
        assertEquals(MyCreationPreview.class.getName(), opened.getComponent().getClassName());
        String path = ((VideoItemList) opened.getSerializableExtra("mList")).getEffectSample();
        // The grid's order is not fixed by the test, so either file may be first.
        assertTrue(path.equals(first.getPath()) || path.equals(second.getPath()));

        item.findViewById(R.id.item_delete).performClick();
        // Idling lets the delete's posted work and its toast run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        // The same adapter now holds one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Successfully Delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewPlaysInALoop() throws Exception {
        File video = video("ElvoTor_1.mp4");
        VideoView view = preview(video).videoView;
        ShadowVideoView player = shadowOf(view);
        assertEquals(video.getPath(), player.getVideoURIString());
        // Calls the prepared callback as a player would, and the preview answers by starting
        // playback.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Seeking and then pausing makes the completion's effect visible: the position returns to
        // 0 and the state is START again.
        view.seekTo(900);
        view.pause();
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(0, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void previewSharesToWhatsAppFacebookAndMore() throws Exception {
        File video = video("ElvoTor_1.mp4");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp makes the WhatsApp button find it installed; no
        // Facebook package is registered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        MyCreationPreview preview = preview(video);

        preview.whatsappButton.performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The package is set, so the intent goes to WhatsApp directly instead of through a
        // chooser.
        assertEquals("com.whatsapp", share.getPackage());
        // assertShares checks that the intent carries this video file.
        AppHost.assertShares(share, video);

        preview.facebookButton.performClick(); // not installed
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());

        preview.moreButton.performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", inner.getType());
        AppHost.assertShares(inner, video);
    }

    @Test
    public void previewDeleteClosesIt() throws Exception {
        File video = video("ElvoTor_1.mp4");
        MyCreationPreview preview = preview(video);
        preview.deleteButton.performClick();
        assertFalse(video.exists());
        // Deleting from the preview also closes it.
        assertTrue(preview.isFinishing());
    }
}
