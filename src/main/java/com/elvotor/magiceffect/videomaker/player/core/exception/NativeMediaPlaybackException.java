/*
 * Checked exception reporting a MediaPlayer failure; its message embeds the what and extra codes.
 */
package com.elvotor.magiceffect.videomaker.player.core.exception;

import android.media.MediaPlayer;

public class NativeMediaPlaybackException extends Exception {
    public NativeMediaPlaybackException(int what, int extra) {
        // For what 1 and extra 2 the message reads "android.media.MediaPlayer has had the error 1
        // with extras 2".
        super(MediaPlayer.class.getName() + " has had the error " + what + " with extras " + extra);
    }
}
