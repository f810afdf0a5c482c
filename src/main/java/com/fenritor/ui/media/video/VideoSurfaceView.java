/*
 * Keeps at most one MediaPlayer, which plays mVideoPath onto the inner SurfaceView. openVideo
 * needs both a path and a live surface, so setVideoPath and surfaceCreated each call it, and the
 * call that comes second actually opens the file. Each open releases the previous player and, from
 * the second open on, reports a retry. mPrepared gates every playback call, and mStartWhenPrepared
 * records a start() that came too early so onPrepared can carry it out. The view itself is the
 * MediaPlayerControl handed to its controller.
 */
package com.fenritor.ui.media.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController.MediaPlayerControl;

import com.fenritor.ui.media.MediaControllerView;
import com.fenritor.util.Log;

/**
 * Plays a video file through a MediaPlayer onto a SurfaceView, with an optional
 * MediaControllerView laid over it (a touch shows or hides it).
 *
 * setVideoPath opens the file once the surface exists; the OnPrepareMediaListener hears when it
 * is ready (start() can be called before: playback then begins as soon as it is prepared).
 */
public class VideoSurfaceView extends FrameLayout implements MediaPlayerControl, SurfaceHolder.Callback {
	private static final String TAG = "VideoSurfaceView";

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	private MediaControllerView mMediaController;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private OnPrepareMediaListener mOnPrepareMediaListener;
	private String mVideoPath;
	private boolean mPrepared = false;
	private boolean mStartWhenPrepared = false;
	private boolean mAutoDestroyWhenDetach = true;
	/**
	 * Counts the calls of openVideo that get past the path and surface check; only the first is
	 * not reported as a retry.
	 */
	private int mOpenCount = 0;

	public VideoSurfaceView(Context context) {
		super(context);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
	}

	/**
	 * Whether the player is released when the view leaves its window (else call
	 * stopPlaybackAndRelease).
	 */
	public void setAutoDestroyMediplayerWhenDetachFromWindow(boolean autoDestroy) {
		mAutoDestroyWhenDetach = autoDestroy;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setMediaController(MediaControllerView controller) {
		if (mMediaController != null) {
			// The old controller leaves the layout before the new one is added, so only one is
			// laid over the video.
			removeView(mMediaController);
		}
		mMediaController = controller;
		if (controller != null) {
			controller.setMediaPlayer(this);
			// Added after the surface view, so it is drawn on top of the video.
			addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setVideoPath(String path, OnPrepareMediaListener listener) {
		mVideoPath = path;
		mOnPrepareMediaListener = listener;
		// A new path drops any pending start request left from the previous video.
		mStartWhenPrepared = false;
		openVideo();
	}

	private void openVideo() {
		if (mVideoPath == null || mSurfaceHolder == null) {
			// opened when the surface is created
			return;
		}
		// Releasing first keeps a single player; it also clears mPrepared, so playback calls wait
		// for the new preparation.
		releasePlayer();
		// Post-increment: the first open sees 0 and stays silent, while each later open, from a
		// new path or a recreated surface, calls onRetryToPrepare.
		if (mOpenCount++ > 0 && mOnPrepareMediaListener != null) {
			mOnPrepareMediaListener.onRetryToPrepare();
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					if (mOnPrepareMediaListener != null) {
						mOnPrepareMediaListener.onPrepared(mp);
					}
					// Carries out a start() that was called before preparation finished.
					if (mStartWhenPrepared) {
						start();
					}
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "play error: " + what + ", " + extra);
					// Errors before preparation count as a failed prepare; later errors go only to
					// mOnErrorListener.
					if (!mPrepared && mOnPrepareMediaListener != null) {
						mOnPrepareMediaListener.onPreparedError();
					}
					// False when no outer listener is set or that listener does not handle the
					// error.
					return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
				}
			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mMediaController != null) {
						// A timeout of 0 keeps the controls up after the end until the user taps,
						// so they can seek or play again.
						mMediaController.show(0);
					}
				}
			});
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(mVideoPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.printStackTrace(e);
			// A failed setup leaves no half-built player behind, and mPrepared stays false.
			releasePlayer();
			if (mOnPrepareMediaListener != null) {
				mOnPrepareMediaListener.onPreparedError();
			}
		}
	}

	private void releasePlayer() {
		mPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void start() {
		if (mPrepared && mMediaPlayer != null) {
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			// Not prepared yet: the request is stored and carried out by onPrepared.
			mStartWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		// Also cancels a pending start, so a pause before preparation keeps the video from
		// starting.
		mStartWhenPrepared = false;
		if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stopPlaybackAndRelease() {
		mStartWhenPrepared = false;
		if (mMediaPlayer != null) {
			// stop is only called on a prepared player; before that, release alone is used.
			if (mPrepared) {
				mMediaPlayer.stop();
			}
			releasePlayer();
		}
	}

	@Override
	public int getDuration() {
		// -1 while not prepared; the controller shows that as 0:00 with its seek bar at 0.
		return (mPrepared && mMediaPlayer != null) ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return (mPrepared && mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mPrepared && mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// No buffering progress is tracked: 100 once prepared, 0 before.
		return mPrepared ? 100 : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show(mMediaController.getTimeoutShowingControls());
			}
		}
		// Consumes every touch so that ACTION_UP arrives here, where a tap toggles the controller.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		// Surface recreated while a player is still alive: the player is only reattached, not
		// reopened.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		} else {
			// First surface, or the player was released in between: opens the stored path if there
			// is one.
			openVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			// The player is kept but loses its display while the surface is gone.
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After this release mVideoPath is kept, so if the view is attached again, the next
		// surfaceCreated finds no player and reopens the video.
		if (mAutoDestroyWhenDetach) {
			stopPlaybackAndRelease();
		}
	}
}
