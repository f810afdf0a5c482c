package com.fenritor.ui.app.kbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenritor.R;
import com.fenritor.util.Log;

/**
 * A screen that shows one document (a file on storage) in a viewer made by the subclass. The
 * navigation and bottom bars act as the viewer's controls; an optional IDocViewerControls is told
 * too when they are shown or hidden.
 */
public abstract class KBaseReaderFragment extends KBaseScreenFragment {

	/**
	 * Extra controls of a document viewer, shown and hidden together with the screen's bars.
	 */
	public interface IDocViewerControls {
		void showControls(boolean withAnimation);

		void hideControls(boolean withAnimation);
	}

	private IDocViewerControls mDocController;

	protected abstract IDocViewerControls onCreateDocController();

	/**
	 * Absolute path of the document to show.
	 */
	protected abstract String getDocFilePath();

	protected abstract View onCreateDocViewer(LayoutInflater inflater, Bundle savedInstanceState, String filePath)
			throws Exception;

	@Override
	protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Made before the viewer, so show/hideControls reach it even when called while the viewer
		// is being built.
		mDocController = onCreateDocController();
		try {
			return onCreateDocViewer(inflater, savedInstanceState, getDocFilePath());
		} catch (Exception e) {
			Log.printStackTrace(e);
			reportInitDocViewerError();
			// A null body leaves the screen without a viewer; the error dialog tells the user why.
			return null;
		}
	}

	/**
	 * Tells the user the document cannot be shown.
	 */
	protected void reportInitDocViewerError() {
		// getActivityHelper casts the host to KBaseActivity; this check keeps that cast from
		// failing on another host or a detached fragment.
		if (getActivity() instanceof KBaseActivity) {
			getActivityHelper().showErrorDlg(R.string.error);
		}
	}

	/**
	 * Shows both bars first, then the viewer's own controls.
	 */
	public void showControls(boolean withAnimation) {
		setDisplayNavigationBar(true, withAnimation);
		setDisplayBottomBar(true, withAnimation);
		// The viewer's controller is optional; the bars change either way.
		if (mDocController != null) {
			mDocController.showControls(withAnimation);
		}
	}

	public void hideControls(boolean withAnimation) {
		setDisplayNavigationBar(false, withAnimation);
		setDisplayBottomBar(false, withAnimation);
		if (mDocController != null) {
			mDocController.hideControls(withAnimation);
		}
	}
}
