package com.fenritor.ui.media.video;

import android.media.MediaPlayer;

/**
 * Preparing of the media of a {@link VideoSurfaceView}: ready to play, failed, or started again
 * (the player was made anew, e.g. after its surface came back).
 */
public interface OnPrepareMediaListener {
	public void onPrepared(MediaPlayer mp);

	public void onPreparedError();

	public void onRetryToPrepare();
}
