package com.ixrotro.ott.ijkplayer.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Controller for the playback overlay. setMediaPlayer binds it to the player it drives.
 */
public interface IMediaController {

    /**
     * Binds the controller to the player whose controls it shows.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Set the view that acts as the anchor for the control view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    void setAnchorView(View view);

    /**
     * Show the controller on screen.
     */
    void show();

    /**
     * Enable or disable the controller.
     */
    void setEnabled(boolean enabled);

    /**
     * Show the controller on screen for the given timeout.
     *
     * @param timeout The timeout in milliseconds.
     */
    void show(int timeout);

    /**
     * Remove the controller from the screen.
     */
    void hide();

    /**
     * @return true if controller is currently visible
     */
    boolean isShowing();

    /**
     * Show once.
     */
    void showOnce(View view);
}
