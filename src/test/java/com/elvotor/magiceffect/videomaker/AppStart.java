package com.elvotor.magiceffect.videomaker;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * The app's start (README): the stand-in server on this machine, the server setting pointed at
 * it, the launcher activity started from the manifest, and a screenshot of each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = AppHost.startServer();
        System.out.println("API server: " + server.getBaseUrl());
        Activity screen = AppHost.launchApp();
        int n = 1;
        while (screen != null) {
            System.out.println("Screen " + n + ": " + screen.getClass().getSimpleName() + " -> "
                    + AppHost.screenshot(screen, n + "-" + screen.getClass().getSimpleName()).getAbsolutePath());
            Activity from = screen;
            try {
                screen = AppHost.next(from, 15000);
            } catch (AssertionError timeout) {
                screen = null;
            }
            n++;
        }
        server.stop();
    }
}
