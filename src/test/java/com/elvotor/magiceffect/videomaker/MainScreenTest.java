/*
 * Tests MainActivity's buttons and dialogs, reading dialogs through ShadowDialog and toasts
 * through ShadowToast. Storing "1" under PREF_VERSION_CODE before launch matches the app's
 * version, so no update dialog opens and the latest dialog is one the test itself triggered. The
 * first test reaches the main screen through the app's own launch with a server running instead.
 * The back test walks the screen's order: back opens the rate dialog in exit mode until the app is
 * rated, and after that back shows a warning that lapses after two seconds.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvotor.magiceffect.videomaker.activities.HomeActivity;
import com.elvotor.magiceffect.videomaker.activities.MainActivity;
import com.elvotor.magiceffect.videomaker.activities.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;
import app.util.PrefManager;

/** The main screen's buttons, its update and rate dialogs and its back rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity launchMain() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Reads the text of a TextView inside a dialog, looked up by id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonsOpenTheirScreensAndShare() throws Exception {
        ApiServer server = AppHost.startServer();
        // Waits up to 15 s for the launch sequence to start MainActivity.
        MainActivity main = AppHost.next(AppHost.launchApp(), 15000);
        // The class has no @After, so this test stops its own server once the main screen is up.
        server.stop();
        // the server's version "1.0" is not the app's "1": the update dialog shows the server's texts
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("New version available", text(update, R.id.txtTitle));
        // Cancel only closes the dialog; the main screen stays.
        update.findViewById(R.id.imgCancel).performClick();
        assertFalse(update.isShowing());

        main.findViewById(R.id.iv_start).performClick();
        // nextIntent returns the intent the screen started within 5000 ms.
        assertEquals(HomeActivity.class.getName(), AppHost.nextIntent(main, 5000).getComponent().getClassName());
        main.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), AppHost.nextIntent(main, 5000).getComponent().getClassName());
        main.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds a store-style link built from the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + main.getPackageName()));
    }

    @Test
    public void noUpdateDialogWhenTheVersionMatches() {
        PrefManager.getInstance().put("PREF_VERSION_CODE", "1");
        launchMain();
        // No dialog has been shown at all since launch, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogAndBackRules() {
        PrefManager.getInstance().put("PREF_VERSION_CODE", "1");
        MainActivity main = launchMain();
        main.findViewById(R.id.iv_rate_us).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        // Opened from the rate button, the dialog's second text is the reminder string; opened by
        // back, it reads "Exit".
        assertEquals(main.getString(R.string.reminder), text(later, R.id.txtRemindLater));
        later.findViewById(R.id.txtRemindLater).performClick();
        assertFalse(later.isShowing());
        assertFalse(main.isFinishing());

        // back, until rated, is the rate dialog in exit mode
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(exit, R.id.txtRemindLater));
        // Back while unrated only opens the dialog and shows no toast.
        assertNull(ShadowToast.getLatestToast());
        // Rating opens the Play Store URL and stores IS_RATING as true, which changes what the
        // next back does.
        exit.findViewById(R.id.imgRate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(PrefManager.getInstance().getBoolean("IS_RATING", false));

        // rated: the first back only warns, and the warning lapses after 2 s
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(main.doubleBackToExitPressedOnce);
        assertFalse(main.isFinishing());
        // After 2000 ms of looper time the flag is false again, so the next back would warn again
        // instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(main.doubleBackToExitPressedOnce);
    }
}
