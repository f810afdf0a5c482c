package com.fenritor.service.download;

import com.fenritor.network.util.HttpParamsList;

import java.io.InputStream;

/**
 * One HTTP GET used by {@link HttpDownloader}; execute opens it, close releases it.
 */
public interface IHttpConnection {
	/**
	 * Opens the connection; the other calls read what it got.
	 */
	public void execute(String url, HttpParamsList params) throws Exception;

	public int getResponseCode() throws Exception;

	public InputStream getInputSteam() throws Exception;

	public long getContentLength();

	public String getContentType();

	public InputStream getErrorStream() throws Exception;

	/**
	 * Releases the connection, whatever the outcome of execute.
	 */
	public void close();
}
