/*
 * Tests of ShareActivity, opened directly with a video copied under the creations folder and no
 * server. open copies a served sample there and passes its path as the item's EffectSample. One
 * test checks that the video plays, that WhatsApp, Facebook and Instagram are sent an ACTION_SEND
 * only once their package is installed, and that More uses a chooser, all under a StrictMode
 * policy that kills on file URI exposure. The other checks that Back and Home start a fresh
 * MainActivity and finish the screen.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.StrictMode;

import com.elvotor.magiceffect.videomaker.activities.MainActivity;
import com.elvotor.magiceffect.videomaker.activities.ShareActivity;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The saved video's share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The copied video's path, set by open and compared against what each share carries.
     */
    private String video;

    /** Started as ImageSelectActivity starts it once the video is saved to DCIM. */
    private ShareActivity open() throws Exception {
        // mkdirs covers the first run, and REPLACE_EXISTING lets open run twice in one test.
        File saved = new File(AppHost.creations(), "ElvoTor_1.mp4");
        saved.getParentFile().mkdirs();
        video = Files.copy(Paths.get("stubs/server/files/samples/slide_in.mp4"), saved.toPath(),
                StandardCopyOption.REPLACE_EXISTING).toString();
        VideoItemList item = new VideoItemList();
        item.setEffectSample(video);
        // Only EffectSample is set on the item; that is the path the screen plays and shares.
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("mList", item));
    }

    @After
    public void tearDown() {
        // Resets the VM policy so that the kill-on-exposure penalty of the first test does not
        // carry into tests that run after it.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void playsAndSharesToEachAppOnlyWhenInstalled() throws Exception {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        ShareActivity share = open();
        assertEquals(video, shadowOf(share.videoView).getVideoURIString());
        shadowOf(share.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(share.videoView.isPlaying());

        // The three arrays run in parallel: the button, its target package and the name used in
        // its toast share one index.
        int[] buttons = {R.id.imgWhatsapp, R.id.imgFb, R.id.imgInsta};
        String[] apps = {Constants.WHATSAPP_PACKAGE, Constants.FACEBOOK_PACKAGE, Constants.INSTAGRAM_PACKAGE};
        String[] names = {"WhatsApp", "Facebook", "Instragam"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            // With the app not installed, the click starts nothing and shows a toast instead.
            assertNull(shadowOf(share).getNextStartedActivity());
            assertEquals(names[i] + " is not installed", ShadowToast.getTextOfLatestToast());

            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            // Installing into the shadow PackageManager makes the same click send ACTION_SEND
            // aimed at that package.
            shadowOf(share.getPackageManager()).installPackage(app);
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            AppHost.assertShares(sent, new File(video));
        }

        share.findViewById(R.id.imgMore).performClick();
        // More performs no install check and wraps the share in a chooser.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        AppHost.assertShares(sent, new File(video));
    }

    @Test
    public void backAndHomeStartAFreshMainActivity() throws Exception {
        for (int button : new int[] {R.id.imgBack, R.id.imgHome}) {
            // A fresh ShareActivity each round, because the first button finishes the screen.
            ShareActivity share = open();
            share.findViewById(button).performClick();
            Intent main = shadowOf(share).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // An exact match, so no flag beyond these two may be set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
            assertTrue(share.isFinishing());
        }
    }
}
