package com.elvotor.magiceffect.videomaker.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.player.listener.OnPreparedListener;

/**
 * The platform VideoView with listeners that take no player, and restart and release.
 */
public class VideoView extends android.widget.VideoView {

    public OnPreparedListener preparedListener;
    public OnCompletionListener completionListener;

    public interface OnCompletionListener {
        void onCompletion();
    }

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hands the platform player's prepared and completion events on to the listeners set here.
     */
    public void initPlayer() {
        super.setOnPreparedListener(mp -> {
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        super.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Plays again from the start.
     */
    public void restart() {
        seekTo(0);
        start();
    }

    /**
     * Frees the player and drops the listeners, so the view holds no screen after it closes.
     */
    public void release() {
        suspend();
        preparedListener = null;
        completionListener = null;
    }
}
