/*
 * Hosts a WebView as the body of a screen fragment and wraps its lifecycle, progress display and
 * navigation in overridable hooks. onCreateBodyView builds the view through onCreateWebView, hands
 * it to onWebViewCreated, then starts loading the URL that subclasses return from
 * onCreateWebViewURL. The inner client classes forward page, URL and progress events to the
 * protected onWebView* hooks. The same view shows either an inner progress bar or the activity's
 * progress dialog, chosen by hasInnerProgressBar. onDestroy stops, detaches and destroys the view.
 */
package com.fenritor.ui.app.kbase;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenritor.ui.fragment.BaseNavigationChildFragment;
import com.fenritor.util.Log;

public abstract class KBaseWebViewFragment extends KBaseScreenFragment {

	private WebView mWebview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turning this on in onCreate, before the body view exists, makes onPageStarted show the
		// inner progress bar rather than the activity's dialog.
		setHasInnerProgressBar(true);
	}

	@Override
	protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
		mWebview = onCreateWebView(inflater, savedInstanceState);
		// The hook runs before loadUrl, so a subclass can change settings or clients before the
		// first request goes out.
		onWebViewCreated(savedInstanceState, mWebview);
		loadUrl();
		return mWebview;
	}

	protected void loadUrl() {
		String url = onCreateWebViewURL();
		// A null or empty URL leaves the view blank; stopLoading first ends any load already in
		// progress before the new one starts.
		if (!TextUtils.isEmpty(url)) {
			mWebview.stopLoading();
			mWebview.loadUrl(url);
		}
	}

	protected abstract String onCreateWebViewURL();

	@Override
	public void onDestroy() {
		// If the body view was never created or has no parent, the NullPointerException is caught
		// and logged, and super.onDestroy still runs.
		try {
			mWebview.stopLoading();
			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		super.onDestroy();
	}

	protected WebView onCreateWebView(LayoutInflater inflater, Bundle savedInstanceState) {
		WebView webview = new WebView(getActivity());
		// The current scale factor is turned into a percentage, the form setInitialScale expects;
		// for example, a scale of 1.5 gives 150.
		int scale = (int) (webview.getScale() * 100);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(false);
		webview.setInitialScale(scale);
		webview.setWebViewClient(new KWebViewClient());
		webview.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebChromeClient(new KWebChromeClient());
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		return webview;
	}

	public class KWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			onWebViewProgressChanged(view, newProgress);
		}
	}

	public class KWebViewClient extends WebViewClient {

        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// If the subclass hook returns true, the URL is treated as handled and the view does
			// not load it.
			if(onWebViewShouldOverrideUrlLoading(view, url)){
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (hasInnerProgressBar()) {
				// Cancelling the inner bar stops the load and reports it through onLoadingError,
				// while cancelling the dialog below only stops the load.
				showInnerProgressBar(true, new BaseNavigationChildFragment.OnCancelListener() {
					@Override
					public void onCancel() {
						mWebview.stopLoading();
						onLoadingError();
					}
				});
			} else {
				getActivityHelper().showProgressDlg(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mWebview.stopLoading();
					}
				});
			}

			onWebViewPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// This repeats the check made in onPageStarted, so the same indicator that was shown
			// is the one hidden.
			if (hasInnerProgressBar()) {
				showInnerProgressBar(false);
			} else {
				getActivityHelper().dismissProgressDlg();
			}

			onWebViewPageFinished(view, url);
		}

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
	}

	protected void onLoadingError() {
	}

	protected void onWebViewCreated(Bundle savedInstanceState, WebView webview) {
	}

	protected boolean onWebViewShouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	protected void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
	}

	protected void onWebViewPageFinished(WebView view, String url) {
	}

	protected void onWebViewProgressChanged(WebView view, int newProgress) {
	}

	public WebView getWebView() {
		return mWebview;
	}

}
