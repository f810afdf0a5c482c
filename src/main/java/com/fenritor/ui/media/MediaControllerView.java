/*
 * Builds a bottom bar of a play/pause button, a seek bar and the time over a MediaPlayerControl;
 * the bar starts hidden. show and hide set mShowing and the visibility, and manage two runnables
 * posted on this view. One hides the bar after the timeout; the other refreshes the button, seek
 * bar and time every second while the bar is shown. The seek bar works on a 0-1000 scale mapped
 * onto the player's duration, and mDragging stops refreshes from moving the thumb under the user's
 * finger.
 */
package com.fenritor.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback controls laid over a video: play/pause, a seek bar and the time. show(timeout) shows
 * them and hides them again after timeout ms (0 or less: they stay until hide()).
 */
public class MediaControllerView extends FrameLayout {
	/**
	 * Milliseconds before the controls hide themselves after a touch or a button press.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int PROGRESS_UPDATE_INTERVAL = 1000;

	private MediaPlayerControl mPlayer;
	private ImageButton mPlayPauseButton;
	private SeekBar mSeekBar;
	private TextView mTimeText;
	private boolean mShowing = false;
	private boolean mDragging = false;
	private int mTimeoutShowingControls = DEFAULT_TIMEOUT;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// Re-posts itself only while showing, so hide() both removes a pending run and ends
			// the chain.
			if (mShowing) {
				postDelayed(this, PROGRESS_UPDATE_INTERVAL);
			}
		}
	};

	public MediaControllerView(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xCC000000);

		mPlayPauseButton = new ImageButton(context);
		mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
		mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
		mPlayPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayPause();
				show(mTimeoutShowingControls);
			}
		});
		bar.addView(mPlayPauseButton);

		mSeekBar = new SeekBar(context);
		// A 0-1000 scale rather than milliseconds, so one step is a thousandth of the duration
		// whatever its length.
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					long duration = mPlayer.getDuration();
					// Example: duration 120000 ms and progress 250 seek to 120000*250/1000 = 30000
					// ms; the long product keeps long videos from overflowing int.
					mPlayer.seekTo((int) (duration * progress / 1000L));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
				// Keeps the controls up for the whole drag; onStopTrackingTouch starts a fresh
				// timeout.
				removeCallbacks(mHideRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				show(mTimeoutShowingControls);
			}
		});
		bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mTimeText = new TextView(context);
		mTimeText.setTextColor(Color.WHITE);
		mTimeText.setPadding(8, 0, 8, 0);
		bar.addView(mTimeText);

		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		// Refreshes at once so the button and time match the new player before the first show.
		updateProgress();
	}

	/**
	 * Time (ms) the controls stay when they show themselves (touch, button); 0 or less = until
	 * hidden.
	 */
	public void setTimeoutShowingControls(int timeout) {
		mTimeoutShowingControls = timeout;
	}


	public int getTimeoutShowingControls() {
		return mTimeoutShowingControls;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show(int timeout) {
		mShowing = true;
		setVisibility(View.VISIBLE);
		// Removing first keeps a single refresh chain even when show is called while already
		// showing.
		removeCallbacks(mProgressRunnable);
		post(mProgressRunnable);
		// Restarts the hide countdown, so each call extends the time shown; a timeout of 0 or less
		// leaves no countdown.
		removeCallbacks(mHideRunnable);
		if (timeout > 0) {
			postDelayed(mHideRunnable, timeout);
		}
	}

	public void hide() {
		mShowing = false;
		setVisibility(View.GONE);
		removeCallbacks(mHideRunnable);
		removeCallbacks(mProgressRunnable);
	}

	private void togglePlayPause() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updateProgress();
	}

	private void updateProgress() {
		if (mPlayer == null) {
			return;
		}
		mPlayPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
		// During a drag only the button is refreshed, so the thumb stays where the user holds it.
		if (mDragging) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// Example: position 30000 of 120000 ms gives 1000*30000/120000 = 250; a duration of 0 or
		// less, such as -1 before preparation, shows 0.
		mSeekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
		mTimeText.setText(formatTime(position) + " / " + formatTime(duration));
	}

	private static String formatTime(int ms) {
		// Negative times show as 0:00; 125000 ms gives 125 s, shown as 2:05.
		int totalSeconds = Math.max(0, ms) / 1000;
		return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
	}
}
