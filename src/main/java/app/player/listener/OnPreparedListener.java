package app.player.listener;

/**
 * Called when the video is ready to play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
