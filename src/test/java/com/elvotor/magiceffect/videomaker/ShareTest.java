package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.elvotor.magiceffect.videomaker.activities.MainActivity;
import com.elvotor.magiceffect.videomaker.activities.ShareActivity;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 10: the saved video's share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final String video = new File("stubs/server/files/samples/slide_in.mp4").getAbsolutePath();

    /** Started as ImageSelectActivity starts it once the video is saved. */
    private ShareActivity open() {
        VideoItemList saved = new VideoItemList();
        saved.setEffectSample(video);
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("mList", saved));
    }

    @Test
    public void playsAndSharesToEachAppOnlyWhenInstalled() {
        ShareActivity share = open();
        assertEquals(video, shadowOf(share.videoView).getVideoURIString());
        shadowOf(share.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(share.videoView.isPlaying());

        int[] buttons = {R.id.imgWhatsapp, R.id.imgFb, R.id.imgInsta};
        String[] apps = {Constants.WHATSAPP_PACKAGE, Constants.FACEBOOK_PACKAGE, Constants.INSTAGRAM_PACKAGE};
        String[] names = {"WhatsApp", "Facebook", "Instragam"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertNull(shadowOf(share).getNextStartedActivity());
            assertEquals(names[i] + " is not installed", ShadowToast.getTextOfLatestToast());

            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            shadowOf(share.getPackageManager()).installPackage(app);
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals(Uri.fromFile(new File(video)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        share.findViewById(R.id.imgMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(video)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAndHomeStartAFreshMainActivity() {
        for (int button : new int[] {R.id.imgBack, R.id.imgHome}) {
            ShareActivity share = open();
            share.findViewById(button).performClick();
            Intent main = shadowOf(share).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
            assertTrue(share.isFinishing());
        }
    }
}
