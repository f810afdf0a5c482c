/*
 * Plays a local video inside the reader-fragment framework. The document path hook is routed to
 * getVideoFilePath, onCreateDocViewer builds a VideoSurfaceView with an error listener and a media
 * controller, and onBodyViewCreated starts loading that path. While the video loads, the inner
 * progress bar is shown. As the OnPrepareMediaListener, the fragment hides the bar and then either
 * starts playback in onPrepared or reports the error in onPreparedError. Resume, pause and destroy
 * all use mVideoPlayerView, so they depend on onCreateDocViewer having run.
 */
package com.fenritor.ui.app.kframework;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenritor.ui.app.kbase.KBaseReaderFragment;
import com.fenritor.ui.media.MediaControllerView;
import com.fenritor.ui.media.video.OnPrepareMediaListener;
import com.fenritor.ui.media.video.VideoSurfaceView;

/**
 * This can play local video. You should consider to apply your custom
 * VideoPlayerView to improve video player.
 */
public abstract class KBaseVideoPlayerFragment extends KBaseReaderFragment implements
        OnPrepareMediaListener {
    protected VideoSurfaceView mVideoPlayerView;

    @Override
    protected final KBaseReaderFragment.IDocViewerControls onCreateDocController() {
        // Final and null, so video screens never get a document controller.
        return null;
    }

    /************************************************************************
     * KBaseReaderFragment
     ************************************************************************/

    @Override
    protected final String getDocFilePath() {
        return getVideoFilePath();
    }

    /**
     * Path of video
     */
    protected abstract String getVideoFilePath();

    @Override
    protected View onCreateDocViewer(LayoutInflater inflater, Bundle savedInstanceState,
                                     String filePath) throws Exception {
        mVideoPlayerView = onCreateVideoSurfaceView();
        mVideoPlayerView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportPlayVideoError();
                // Returning false tells MediaPlayer the error was not handled, so its completion
                // listener is still called.
                return false;
            }
        });

        MediaControllerView videoControllerView = onCreateVideoControllerView();
        mVideoPlayerView.setMediaController(videoControllerView);
        return mVideoPlayerView;
    }

    @Override
    protected void onBodyViewCreated(Bundle savedInstanceState, View bodyView) {
        super.onBodyViewCreated(savedInstanceState, bodyView);
        String videoPath = getDocFilePath();
        // Playback is requested as soon as the body view exists, using the path from
        // getVideoFilePath.
        playVideo(videoPath);
    }

    /**
     * Play a video
     *
     * @param videoPath Absolute video path
     */
    protected void playVideo(String videoPath) {
        // The progress bar stays up until onPrepared or onPreparedError hides it; this fragment is
        // passed as the preparation listener.
        showInnerProgressBar(true, -1L, null);
        mVideoPlayerView.setVideoPath(videoPath, this);
    }

    @Override
    public void onRetryToPrepare() {
        // Do nothing here
    }

    protected void reportPlayVideoError() {
        reportInitDocViewerError();
    }

    protected VideoSurfaceView onCreateVideoSurfaceView() {
        VideoSurfaceView surfaceView = new VideoSurfaceView(getActivity());
        // Auto-destroy on detach is turned off, so the player survives view detachment and is
        // released only in onDestroy.
        surfaceView.setAutoDestroyMediplayerWhenDetachFromWindow(false);
        return surfaceView;
    }

    protected MediaControllerView onCreateVideoControllerView() {
        MediaControllerView videoControllerView = new MediaControllerView(getActivity()) {
            @Override
            public void show(int timeout) {
                super.show(timeout);
                // The controller's show and hide calls are mirrored onto the fragment's own
                // controls, so both appear and disappear together.
                KBaseVideoPlayerFragment.this.showControls(true);
            }

            @Override
            public void hide() {
                super.hide();
                KBaseVideoPlayerFragment.this.hideControls(true);
            }
        };
        videoControllerView.setTimeoutShowingControls(-1);
        return videoControllerView;
    }

    /************************************************************************
     * Activity LifeCycle
     ************************************************************************/

    @Override
    public void onPrepared(MediaPlayer mp) {
        showInnerProgressBar(false);
        mVideoPlayerView.start();
    }

    @Override
    public void onPreparedError() {
        showInnerProgressBar(false);
        reportPlayVideoError();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback on every resume, including the first one.
        mVideoPlayerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoPlayerView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needed because auto-destroy on detach is disabled; without this call the player would
        // never be stopped or released.
        mVideoPlayerView.stopPlaybackAndRelease();
    }
}
