/*
 * Robolectric tests that drive the app from its splash to an effect's full-screen preview, with a
 * local ApiServer started before each test and stopped after it. openPreview walks splash, then
 * home, then the tap on the effect's card, and hands back the preview. The tests then exercise
 * playback, the Create download and its extraction, and the Share and WhatsApp actions. count asks
 * the server's MainList directly, with the token the splash stored, so it can check the view and
 * download counters the preview reports; awaitCount polls it. count therefore works only after
 * openPreview has run.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.activities.FullScreenActivity;
import com.elvotor.magiceffect.videomaker.activities.HomeActivity;
import com.elvotor.magiceffect.videomaker.activities.ImageSelectActivity;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apiserver.ApiServer;
import app.util.AppUtils;
import app.util.DimenUtils;
import app.util.PrefManager;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** The effect preview, its view count, and the effect download (Create / Share / WhatsApp). */
@RunWith(RobolectricTestRunner.class)
public class PreviewDownloadTest {

    /**
     * A fresh server for each test; its counts start from the data files it reads when it is
     * created.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after each test so that no server outlives the test that started it.
        server.stop();
    }

    /** The splash (token, ads, watermark), then the home list's tap on the named effect. */
    static FullScreenActivity openPreview(String name) {
        Activity splash = AppHost.launchApp();
        // The splash's next intent is only waited for, not launched; the home screen is then
        // started directly from the splash.
        AppHost.nextIntent(splash, 15000);
        Activity home = AppHost.launch(new Intent(splash, HomeActivity.class));
        // A one-element array, because the lambda below cannot assign a local variable but can
        // fill an array slot.
        View[] card = new View[1];
        // Polled because the list fills only after the MainList answer arrives; the null check
        // covers a list that is not yet inflated.
        AppHost.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.rvVideoList);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.txtEffectName);
                // contentEquals compares the CharSequence without a toString call; the match is
                // exact and case-sensitive.
                if (title != null && name.contentEquals(title.getText())) {
                    // If two rows carry the same title, the later child wins.
                    card[0] = list.getChildAt(i).findViewById(R.id.mainCardView);
                }
            }
            return card[0] != null;
        }, 15000);
        card[0].performClick();
        return AppHost.next(home, 5000);
    }

    /** Waits until the server's MainList gives the effect this count ("EffectView" or "EffectUsed"). */
    static void awaitCount(String id, String key, int expected) {
        // Waits for an exact match, so a count that jumps past expected never satisfies the wait.
        AppHost.idleUntil(() -> count(id, key) == expected, 5000);
    }

    static int count(String id, String key) {
        // The token is stored by the splash's FirstCall. Without it, the server answers Success
        // false with no Rows, getJSONArray throws, and the catch below turns that into an
        // AssertionError.
        String token = (String) PrefManager.getInstance().get("pref_token");
        // Only pages 1 and 2 are searched. With the server's PAGE_SIZE of 6, that covers the first
        // 12 effects in file order.
        for (int page = 1; page <= 2; page++) {
            // The server decodes every form field, so even the empty sort key goes through encode;
            // an empty sort leaves the rows in file order.
            FormBody form = new FormBody.Builder().add("Srt", DimenUtils.encode(""))
                    .add("Pge", DimenUtils.encode("" + page)).add("Tkn", DimenUtils.encode(token)).build();
            // A synchronous call on the test thread that bypasses the app's own request path;
            // try-with-resources closes the response.
            try (Response answer = AppUtils.client.newCall(new Request.Builder()
                    .url(Constants.serverUrl + "/videoapp/APIV2/MainList.php").post(form).build()).execute()) {
                JSONArray rows = new JSONObject(DimenUtils.decode(answer.body().string())).getJSONArray("Rows");
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).getString("ID").equals(id)) {
                        return rows.getJSONObject(i).getInt(key);
                    }
                }
            } catch (Exception e) {
                // Any network or JSON failure fails the test, including inside an idleUntil poll.
                throw new AssertionError(e);
            }
        }
        // Reached when the id is not among the first two pages.
        throw new AssertionError("no effect " + id);
    }

    /** The next activity the screen starts, of any app (a share or a chooser). */
    static Intent started(Activity from, long timeoutMs) {
        Intent[] intent = new Intent[1];
        // The assignment inside the condition keeps the intent that ends the wait;
        // getNextStartedActivity removes it from Robolectric's record, so a later call sees the
        // one after it.
        AppHost.idleUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return intent[0];
    }

    @Test
    public void playsTheSampleInALoopAndCountsAView() throws Exception {
        FullScreenActivity preview = openPreview("Heart Glow");
        VideoItemList item = preview.videoItem;
        // The shadow records the URI and the listeners the activity set on the VideoView.
        ShadowVideoView player = shadowOf(preview.videoView);
        assertEquals(item.getEffectSample(), player.getVideoURIString());

        // Robolectric does not prepare media, so the test fires the prepared listener itself,
        // passing no MediaPlayer.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(preview.videoView.isPlaying());
        // The expected count is the item's view count when the preview opened, plus one for this
        // view.
        awaitCount(item.getID(), "EffectView", Integer.parseInt(item.getEffectView()) + 1);

        // Pausing first means that playing after completion can only come from the completion
        // listener restarting playback.
        preview.videoView.pause();
        player.getOnCompletionListener().onCompletion(null);
        assertTrue("loops", preview.videoView.isPlaying());
    }

    @Test
    public void createDownloadsChecksAndUnzipsThenOpensImageSelect() throws Exception {
        FullScreenActivity preview = openPreview("Cake Pop");
        File effects = new File(AppUtils.getEffectDirPath(preview));
        // an archive with an entry outside the folder, beside the download: nothing of it may be extracted
        File evil = new File(effects, "evil.zip");
        // Each entry gets a single byte; the second entry's name climbs out of the folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            for (String entry : new String[] {"ok.txt", "../evil.txt"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write('x');
            }
        }
        // The download count before any Create tap, used as the baseline for the final check.
        int used = Integer.parseInt(preview.videoItem.getEffectUsed());

        // a zip the server doesn't have: the dialog closes and leaves the preview usable for the next try
        String zip = preview.videoItem.getEffectZip();
        // A path the server has no file for, so its file handler answers 404.
        preview.videoItem.setEffectZip(zip.replace("/effects/", "/missing/"));
        preview.findViewById(R.id.imgCreate).performClick();
        AppHost.idleUntil(() -> !preview.downloadDialog.isShowing(), 15000);
        assertEquals("Downloading Failed Please try again", ShadowToast.getTextOfLatestToast());
        // a download that is no zip: the check rejects it, and nothing opens on a missing folder
        preview.videoItem.setEffectZip(zip.replace("/effects/cake_pop.zip", "/thumbs/cake_pop.jpg"));
        preview.findViewById(R.id.imgCreate).performClick();
        // Waits for a second toast; its text is not asserted.
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2, 15000);
        assertFalse(preview.downloadDialog.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // Restores the real archive for the successful try.
        preview.videoItem.setEffectZip(zip);

        preview.findViewById(R.id.imgCreate).performClick();
        // The dialog is already showing right after the click, before the download finishes.
        assertTrue(preview.downloadDialog.isShowing());
        Intent next = AppHost.nextIntent(preview, 15000);

        assertEquals(ImageSelectActivity.class.getName(), next.getComponent().getClassName());
        String folder = ((VideoItemList) next.getSerializableExtra("mList")).getExtractZipPath();
        // The folder is named after the archive without its extension, so cake_pop.zip extracts to
        // effects/cake_pop.
        assertEquals(new File(effects, "cake_pop").getPath(), folder);
        assertTrue(new File(folder, "json.txt").isFile());
        // The archive itself is gone after extraction.
        assertFalse(new File(effects, "cake_pop.zip").exists());
        assertFalse(preview.downloadDialog.isShowing());
        // The planted archive stays where it was, and neither its plain entry nor its escaping
        // entry was written.
        assertTrue(evil.exists());
        assertFalse(new File(effects, "ok.txt").exists());
        assertFalse(new File(effects.getParentFile(), "evil.txt").exists());
        awaitCount(preview.videoItem.getID(), "EffectUsed", used + 1);
    }

    @Test
    public void shareDownloadsThenEachActionUsesTheFolder() throws Exception {
        FullScreenActivity preview = openPreview("Slide In");
        // The sample is expected inside the folder that Share's download extracts.
        File sample = new File(AppUtils.getEffectDirPath(preview), "slide_in/sample.mp4");

        preview.findViewById(R.id.imgShare).performClick();
        // The longer wait covers the download and extraction that precede the chooser.
        Intent chooser = started(preview, 15000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        AppHost.assertShares(share, sample);
        assertTrue(sample.isFile());

        preview.findViewById(R.id.imgWhatsappp).performClick();
        // A zero wait is enough because the folder already exists, so no download runs.
        share = started(preview, 0);
        assertEquals(Constants.WHATSAPP_PACKAGE, share.getPackage());
        AppHost.assertShares(share, sample);

        preview.findViewById(R.id.imgCreate).performClick();
        Intent create = started(preview, 0);
        // Create reuses the extracted folder and opens image select without showing the download
        // dialog.
        assertEquals(sample.getParent(), ((VideoItemList) create.getSerializableExtra("mList")).getExtractZipPath());
        assertFalse(preview.downloadDialog.isShowing());
    }
}
