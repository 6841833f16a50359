/*
 * Tests of the splash's FirstCall against the local server, and of the splash's permission
 * handling. The success case checks the stored preferences, that MainActivity opens, and that the
 * watermark is downloaded. setFirstCallCode changes what the server answers to later launches, so
 * one test walks codes 102, 103 and 500 in turn, each with a new launch. Other tests cut the
 * network or deny the media permissions and check the toast, the rationale dialog and the repeated
 * request.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvotor.magiceffect.videomaker.activities.MainActivity;
import com.elvotor.magiceffect.videomaker.activities.SplashScreenActivity;
import com.elvotor.magiceffect.videomaker.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;
import app.util.PrefManager;

/** The splash's FirstCall and what each answer does. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstCallStoresSettingsDownloadsWatermarkAndOpensMain() {
        SplashScreenActivity splash = (SplashScreenActivity) AppHost.launchApp();
        // a referral broadcast before the request sets the value that FirstCall sends
        splash.sendBroadcast(new Intent("referral").putExtra("referral", "friend-42"));
        // Waits for the splash to start its next screen after the FirstCall answer.
        Intent next = AppHost.nextIntent(splash, 15000);

        assertEquals("friend-42", splash.referral);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        PrefManager prefs = PrefManager.getInstance();
        // The token the other tests' MainList calls rely on.
        assertNotNull(prefs.get("pref_token"));
        assertEquals("1.0", prefs.get("PREF_VERSION_CODE"));
        // The number of categories in the served data, stored as an Integer.
        assertEquals(3, prefs.get("PREF_CATEGORY_ARRAY"));
        assertEquals("Birthday", prefs.get("KEY_CAT_NAME1"));
        File watermark = new File(DeviceUtils.getDirectory(splash, false), "water1.png");
        File served = new File("stubs/server/files/watermark.png");
        // Compares byte lengths only; the download may finish after MainActivity has opened.
        AppHost.idleUntil(() -> watermark.length() == served.length(), 15000);
    }

    @Test
    public void otherAnswersKeepTheSplash() {
        // For code 102 the server answers with just the Success code and the settings' Msg.
        server.setFirstCallCode(102);
        SplashScreenActivity busy = (SplashScreenActivity) AppHost.launchApp();
        AppHost.idleUntil(() -> !ShadowLog.getLogsForTag("msg").isEmpty(), 15000);
        // The first log under that tag, from this launch, which is the only one so far.
        assertEquals("In..The service is busy, try again later.", ShadowLog.getLogsForTag("msg").get(0).msg);
        assertEquals(View.VISIBLE, busy.splashLayout.getVisibility());
        assertFalse(busy.isFinishing());

        server.setFirstCallCode(103);
        SplashScreenActivity closed = (SplashScreenActivity) AppHost.launchApp();
        // For code 103 the close layout replaces the splash layout and shows the title,
        // description and button text the server sent.
        AppHost.idleUntil(() -> closed.closeAppLayout.getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.GONE, closed.splashLayout.getVisibility());
        assertEquals("We have moved", closed.titleView.getText().toString());
        assertEquals("This app is closed. Get the new one.", closed.descriptionView.getText().toString());
        assertEquals("Get it", closed.goButton.getText().toString());
        closed.goButton.performClick();
        Intent link = shadowOf(closed).getNextStartedActivity();
        // The button opens the server's link as an ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/app", link.getDataString());

        // For any code other than 101, 102 or 103, the server sends only the code, and the splash
        // shows the generic error toast and stays open.
        server.setFirstCallCode(500);
        Activity failed = AppHost.launchApp();
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 15000);
        assertEquals(failed.getString(R.string.msg_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());
    }

    @Test
    public void offlineShowsTheInternetToast() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes the splash show the internet toast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity splash = AppHost.launchApp();
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 15000);
        assertEquals(splash.getString(R.string.msg_error_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionShowsTheRationaleAndAsksAgain() {
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        SplashScreenActivity splash = AppHost.launch(launcher);
        // The request the splash makes as soon as it launches.
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        // Android 13 and later refuse the legacy storage permissions without asking
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                first.requestedPermissions);
        // A rationale for one of the two permissions is enough to make the splash show its
        // explanation dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_MEDIA_IMAGES, true);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The result is delivered by hand with the same request code the splash used.
        splash.onRequestPermissionsResult(107, first.requestedPermissions, denied);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work, so the repeated request is made before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object with the same code shows that the splash asked again.
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        assertEquals(107, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertNull(splash.versionView);

        // denied for good: Android asks no more, and the splash closes saying why
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_MEDIA_IMAGES, false);
        // With no rationale left to show, the same denial makes the splash toast and finish.
        splash.onRequestPermissionsResult(107, first.requestedPermissions, denied);
        assertEquals("You need to allow access to the permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
