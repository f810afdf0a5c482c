/*
 * Adapts a platform HttpURLConnection to the IHttpConnection interface by delegation. execute must
 * run first, because it opens a GET connection from the URL and parameters and stores it. The
 * response code, content length and type, and the body and error streams are then read from that
 * stored connection, and close drops the reference.
 */
package com.fenritor.service.download;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.network.util.HttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUrlConnection implements IHttpConnection{

	/**
	 * Stays null until execute assigns it, and close sets it back to null.
	 */
	protected HttpURLConnection mHttpUrlConn;

	@Override
	public int getResponseCode() throws Exception{
		return mHttpUrlConn.getResponseCode();
	}
	
	@Override
	public InputStream getInputSteam() throws Exception {
		return mHttpUrlConn.getInputStream();
	}

	@Override
	public long getContentLength() {
		// The platform returns an int, which is widened here, so -1 comes through when the length
		// is unknown.
		return mHttpUrlConn.getContentLength();
	}
	
	@Override
	public void execute(String url, HttpParamsList params) throws Exception {
		// The third argument is passed as null.
		mHttpUrlConn = HttpUtils.createHttpGETUrlConnection(url, params, null);
	}

	@Override
	public void close() {
		// Only the reference is cleared; no stream is closed and no disconnect is called.
		mHttpUrlConn = null;
	}

	@Override
	public String getContentType() {
		return mHttpUrlConn.getContentType();
	}

	@Override
	public InputStream getErrorStream() throws Exception {
		return mHttpUrlConn.getErrorStream();
	}


}
