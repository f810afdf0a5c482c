/*
 * Builds and runs Android HttpURLConnection requests. Every request builder starts at
 * getHttpConnection, which opens the connection, turns off transparent content encoding and sets
 * the timeouts. The create methods then append query parameters, copy headers and, for POST, write
 * the body. The execute methods open the response stream and read it. Apart from the url argument
 * checks, the builders and stream methods log failures and return null rather than throw, so
 * callers must check for null. The other helpers split URLs, close connections and set a
 * process-wide keep-alive property on old API levels.
 */
package com.fenritor.network.util;

import android.os.Build;
import android.text.TextUtils;

import com.fenritor.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {
	
	/**
	 * Both limits are in milliseconds (3000 ms = 3 s), and only the single-argument
	 * getHttpConnection uses them.
	 */
	public static final int TIMEOUT_CONNECTION = 3 * 1000;
	public static final int TIMEOUT_READ = 3 * 1000;
	
	/**
	 * Returns a connection that is not yet connected, so the caller can still choose the method,
	 * headers and body. Returns null if the URL is malformed or opening the connection fails.
	 */
	public static HttpURLConnection getHttpConnection(String url){
        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
		}
        
        HttpURLConnection ret = null;
        try{
        	// Runs before the connection is opened, so the keep-alive property is already in place
        	// on the oldest API levels.
        	disableConnectionReuseIfNecessary();
        	URL urlObj = new URL(url);
        	if(url.startsWith("https://")){
        		ret = (HttpsURLConnection) urlObj.openConnection();
        	}else{
        		ret = (HttpURLConnection) urlObj.openConnection();
        	}
        	// reset the 'Accept-Encoding' header to 'identity' - disable transparent content encoding.
        	ret.setRequestProperty("Accept-Encoding", "identity");
        	ret.setConnectTimeout(TIMEOUT_CONNECTION);
        	ret.setReadTimeout(TIMEOUT_READ);
        	// Lets the connection use a response cache if one is installed for the process.
        	ret.setUseCaches(true);
        }catch(Exception e){
        	Log.printStackTrace(e);
        }
        return ret;
	}
	
	/**
	 * Same setup as getHttpConnection(String), except that timeOutMs is used for both the connect
	 * and the read timeout. Under the URLConnection contract, 0 means no timeout.
	 */
	public static HttpURLConnection getHttpConnection(String url, int timeOutMs){
        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
		}
        
        HttpURLConnection ret = null;
        try{
        	disableConnectionReuseIfNecessary();
        	URL urlObj = new URL(url);
        	if(url.startsWith("https://")){
        		ret = (HttpsURLConnection) urlObj.openConnection();
        	}else{
        		ret = (HttpURLConnection) urlObj.openConnection();
        	}
        	// reset the 'Accept-Encoding' header to 'identity' - disable transparent content encoding.
        	ret.setRequestProperty("Accept-Encoding", "identity");
        	ret.setConnectTimeout(timeOutMs);
        	ret.setReadTimeout(timeOutMs);
        	ret.setUseCaches(true);
        }catch(Exception e){
        	Log.printStackTrace(e);
        }
        return ret;
	}

	/**
	 * Starts the request by asking the GET connection for its input stream. Returns null when the
	 * builder returned null, because the call on that null result throws inside the try and is
	 * logged. Also returns null when the server answers with an error status, since getInputStream
	 * throws in that case.
	 */
	public static InputStream executeHttpGETMethodStream(String url, HttpParamsList headers, HttpParamsList params) {

        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
		}

        InputStream ret = null;

        try{

        	HttpURLConnection urlConnection = createHttpGETUrlConnection(url, headers, params);
        	ret = urlConnection.getInputStream();

        }catch(Exception e){
        	Log.printStackTrace(e);
        }

        return ret;
	}

	/**
	 * Builds a GET request but does not send it; the request goes out when the caller asks for the
	 * response.
	 */
	public static HttpURLConnection createHttpGETUrlConnection(String url, HttpParamsList headers, HttpParamsList params) {

        HttpURLConnection ret = null;

        try{
        	if (params != null) {
        		String p = "";
        		int count = 0;
        		boolean defFlag = url.indexOf("?") > 0 ? true : false;
				for (HttpParam ent : params) {
					String tmpPa = ent.getKey() + "=" + ent.getValue();
					if (count == 0) {
						p = defFlag ? "&" + tmpPa : "?" + tmpPa;
					} else {
						p += "&" + tmpPa;
					}
					count++;
				}
				// An empty list leaves p as "", so the URL is unchanged.
				url = url + p;
			}
        	Log.w("HttpUtils", "executeHttpGETMethodStream->url=" + url);

        	// Headers are copied after Accept-Encoding is set, so an Accept-Encoding entry in the
        	// list replaces the identity value.
        	ret = getHttpConnection(url);
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
			// Set after the list is applied, so it overrides any Connection header the caller
			// passed.
			ret.setRequestProperty("Connection", "close");
        }catch(Exception e){
        	Log.printStackTrace(e);
        	// If getHttpConnection returned null, the first setRequestProperty throws and this
        	// method returns null.
        	ret = null;
        }

        return ret;
	}


	/**
	 * Same as the three-argument GET builder, but the connection uses timeOutMs for connect and
	 * read instead of the 3 s defaults.
	 */
	public static HttpURLConnection createHttpGETUrlConnection(String url, HttpParamsList headers, HttpParamsList params, int timeOutMs) {

        HttpURLConnection ret = null;

        try{
        	if (params != null) {
        		String p = "";
        		int count = 0;
        		boolean defFlag = url.indexOf("?") > 0 ? true : false;
				for (HttpParam ent : params) {
					String tmpPa = ent.getKey() + "=" + ent.getValue();
					if (count == 0) {
						p = defFlag ? "&" + tmpPa : "?" + tmpPa;
					} else {
						p += "&" + tmpPa;
					}
					count++;
				}
				url = url + p;
			}
        	Log.w("HttpUtils", "executeHttpGETMethodStream->url=" + url);

        	ret = getHttpConnection(url, timeOutMs);
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
			ret.setRequestProperty("Connection", "close");
        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }

        return ret;
	}

	/**
	 * Connections that are not HTTP, such as file or jar URLs, give -1 instead of a status code.
	 * For an HTTP connection, getResponseCode sends the request if it has not been sent yet.
	 */
	public static int getResponseCode(URLConnection httpUrlConnection) throws IOException {
		if(HttpURLConnection.class.isInstance(httpUrlConnection)) {
			return ((HttpURLConnection)httpUrlConnection).getResponseCode();
		} else if(HttpsURLConnection.class.isInstance(httpUrlConnection)) {
			return ((HttpsURLConnection)httpUrlConnection).getResponseCode();
		} else {
			return -1;
		}
	}


	/**
	 * Builds the GET, opens its stream and hands the stream to IOUtil.readStringWithLine. The
	 * stream is null after any failure along the way.
	 */
	public static String executeHttpGETMethod(String url, HttpParamsList headers, HttpParamsList params) {

        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
		}

		InputStream is = executeHttpGETMethodStream(url, headers, params);
        String ret = IOUtil.readStringWithLine(is, true);
        return ret;
	}

	/**
	 * By the time getInputStream is called, the builder has already written and closed the body,
	 * so this call only reads the response. A null connection ends up as a null return, as in the
	 * GET path.
	 */
	public static InputStream executeHttpPOSTMethodStream(String url, HttpParamsList headers, HttpParamsList params) {

        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
		}

        InputStream ret = null;
        try{
        	HttpURLConnection urlConnection = createHttpPOSTUrlConnection(url, headers, params);
        	ret = urlConnection.getInputStream();
        }catch(Exception e){
        	Log.printStackTrace(e);
        }
        return ret;
	}

	/**
	 * TextUtils.isEmpty rejects an empty URL as well as null, unlike the GET counterpart.
	 */
	public static String executeHttpPOSTMethod(String url, HttpParamsList headers, HttpParamsList params) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("'url' must not be null.");
		}

		InputStream is = executeHttpPOSTMethodStream(url, headers, params);

		String ret = IOUtil.readStringWithLine(is, true);
        return ret;
	}

	/**
	 * Opens a POST whose body is the form text from params.toPostContent(); when params is null,
	 * no body is written. Headers are applied before the body because request properties can no
	 * longer be changed once the output stream has been opened.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headers, HttpParamsList params) {
        HttpURLConnection ret = null;
        try{
        	ret =  getHttpConnection(url);
        	ret.setRequestMethod("POST");
        	ret.setRequestProperty("charset", "utf-8");
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
        	// Must be set before getOutputStream is called. It is set even when params is null.
        	ret.setDoOutput(true);

	    	if(params != null){
	    		String postData = params.toPostContent();
	    		Log.w("HttpUtils", "executePost url=" + url);
	    		Log.w("HttpUtils", "executePost params=" + postData);
	    		// The length is the UTF-8 byte count, not the character count: "name=é" is 6
	    		// characters but 7 bytes.
	    		byte[] val = postData.getBytes("UTF-8");
	    		int len = val.length;
	    		Log.w("HttpUtils", "executePost Content-Length=" + len);
				if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {//要传入长度
					ret.setFixedLengthStreamingMode(len);
					ret.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					PrintWriter pout = new PrintWriter(ret.getOutputStream());
					pout.print(postData);
					pout.close();
				} else {
					// On other API levels the length is sent as an explicit header and the bytes
					// are written in a single write.
					ret.setRequestProperty("Content-Length", "" + len);
					DataOutputStream printout = new DataOutputStream(ret.getOutputStream() );
					printout.write(val);
					printout.flush();
					printout.close();
				}

	    	}
	    	
        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }
        return ret;
	}

	/**
	 * Timeout variant of the form POST builder; otherwise identical.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headers, HttpParamsList params, int timeOutMs) {
        HttpURLConnection ret = null;
        try{
        	ret =  getHttpConnection(url, timeOutMs);
        	ret.setRequestMethod("POST");
        	ret.setRequestProperty("charset", "utf-8");
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
        	ret.setDoOutput(true);

	    	if(params != null){
	    		String postData = params.toPostContent();
	    		Log.w("HttpUtils", "executePost url=" + url);
	    		Log.w("HttpUtils", "executePost params=" + postData);
	    		byte[] val = postData.getBytes("UTF-8");
	    		int len = val.length;
	    		Log.w("HttpUtils", "executePost Content-Length=" + len);
				if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {//要传入长度
					ret.setFixedLengthStreamingMode(len);
					ret.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					PrintWriter pout = new PrintWriter(ret.getOutputStream());
					pout.print(postData);
					pout.close();
				} else {
					ret.setRequestProperty("Content-Length", "" + len);
					DataOutputStream printout = new DataOutputStream(ret.getOutputStream() );
					printout.write(val);
					printout.flush();
					printout.close();
				}

	    	}

        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }
        return ret;
	}

	/**
	 * Sends body as raw bytes. Unlike the form POST builders, params goes into the query string
	 * the same way the GET builder adds it. A null body throws at the length log, and the method
	 * returns null.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headers, HttpParamsList params, byte[] body) {
        HttpURLConnection ret = null;
        try{

        	if (params != null) {
        		String p = "";
        		int count = 0;
        		boolean defFlag = url.indexOf("?") > 0 ? true : false;
				for (HttpParam ent : params) {
					String tmpPa = ent.getKey() + "=" + ent.getValue();
					if (count == 0) {
						p = defFlag ? "&" + tmpPa : "?" + tmpPa;
					} else {
						p += "&" + tmpPa;
					}
					count++;
				}
				url = url + p;
			}

        	ret =  getHttpConnection(url);
        	ret.setRequestMethod("POST");
        	ret.setRequestProperty("charset", "utf-8");
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
        	ret.setDoOutput(true);

    		Log.w("HttpUtils", "executePost url=" + url);
    		Log.w("HttpUtils", "executePost Content-Length=" + body.length);
    		ret.setRequestProperty("Content-Type", "application/json");

			ret.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundaryNx8fltdEXytGmTXy");

			// On API 11 to 13 the raw body bytes are written and the stream is closed.
			if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
				DataOutputStream pout = new DataOutputStream(ret.getOutputStream());
				pout.write(body);
				pout.close();
			} else {
				DataOutputStream printout = new DataOutputStream(ret.getOutputStream() );
				printout.write(body);
				printout.flush();
				printout.close();
			}

        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }
        return ret;
	}

	/**
	 * POST with a text body sent as application/json. The string is written as its UTF-8 bytes; on
	 * API levels other than 11 to 13 it is written as those bytes. No Content-Length header or
	 * fixed-length mode is set, so the connection decides how to frame the body.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headers, String params) {
        HttpURLConnection ret = null;
        try{
        	ret =  getHttpConnection(url);
        	ret.setRequestMethod("POST");
        	ret.setRequestProperty("charset", "utf-8");
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
        	ret.setDoOutput(true);

	    	if(params != null){
	    		String postData = params.toString();
	    		Log.w("HttpUtils", "executePost url=" + url);
	    		Log.w("HttpUtils", "executePost params=" + postData);
	    		byte[] val = postData.getBytes("UTF-8");
	    		int len = val.length;
	    		Log.w("HttpUtils", "executePost Content-Length=" + len);
	    		ret.setRequestProperty("Content-Type", "application/json");
				if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
					PrintWriter pout = new PrintWriter(ret.getOutputStream());
					pout.print(postData);
					pout.close();
				} else {
					DataOutputStream printout = new DataOutputStream(ret.getOutputStream() );
					printout.write(val);
					printout.flush();
					printout.close();
				}
	    	}
	    	
        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }
        return ret;
	}

	/**
	 * Combines the JSON body of the previous builder with params1 appended to the URL as a query
	 * string. Connection: close is set only when a body is present.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headers, String params, HttpParamsList params1) {
        HttpURLConnection ret = null;
        try{

        	if (params1 != null) {
        		String p = "";
        		int count = 0;
        		boolean defFlag = url.indexOf("?") > 0 ? true : false;
				for (HttpParam ent : params1) {
					String tmpPa = ent.getKey() + "=" + ent.getValue();
					if (count == 0) {
						p = defFlag ? "&" + tmpPa : "?" + tmpPa;
					} else {
						p += "&" + tmpPa;
					}
					count++;
				}
				url = url + p;
			}

        	ret =  getHttpConnection(url);
        	ret.setRequestMethod("POST");
        	ret.setRequestProperty("charset", "utf-8");
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
        	ret.setDoOutput(true);

	    	if(params != null){
	    		String postData = params.toString();
	    		Log.w("HttpUtils", "executePost url=" + url);
	    		Log.w("HttpUtils", "executePost params=" + postData);
	    		byte[] val = postData.getBytes("UTF-8");
	    		int len = val.length;
	    		Log.w("HttpUtils", "executePost Content-Length=" + len);
	    		ret.setRequestProperty("Content-Type", "application/json");
				ret.setRequestProperty("Connection", "close");

				if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
					PrintWriter pout = new PrintWriter(ret.getOutputStream());
					pout.print(postData);
					pout.close();
				} else {
					DataOutputStream printout = new DataOutputStream(ret.getOutputStream() );
					printout.write(val);
					printout.flush();
					printout.close();
				}
	    	}

        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }
        return ret;
	}

	/**
	 * Timeout variant of the JSON-plus-query builder; the same timeOutMs applies to both connect
	 * and read.
	 */
	public static HttpURLConnection createHttpPOSTUrlConnection(String url, HttpParamsList headers, String params, HttpParamsList params1, int timeOutMs) {
        HttpURLConnection ret = null;
        try{

        	if (params1 != null) {
        		String p = "";
        		int count = 0;
        		boolean defFlag = url.indexOf("?") > 0 ? true : false;
				for (HttpParam ent : params1) {
					String tmpPa = ent.getKey() + "=" + ent.getValue();
					if (count == 0) {
						p = defFlag ? "&" + tmpPa : "?" + tmpPa;
					} else {
						p += "&" + tmpPa;
					}
					count++;
				}
				url = url + p;
			}

        	ret =  getHttpConnection(url, timeOutMs);
        	ret.setRequestMethod("POST");
        	ret.setRequestProperty("charset", "utf-8");
			if (headers != null) {
				for (HttpParam ent : headers) {
					ret.setRequestProperty(ent.getKey(), ent.getValue());
				}
			}
        	ret.setDoOutput(true);

	    	if(params != null){
	    		String postData = params.toString();
	    		Log.w("HttpUtils", "executePost url=" + url);
	    		Log.w("HttpUtils", "executePost params=" + postData);
	    		byte[] val = postData.getBytes("UTF-8");
	    		int len = val.length;
	    		Log.w("HttpUtils", "executePost Content-Length=" + len);
	    		ret.setRequestProperty("Content-Type", "application/json");
				ret.setRequestProperty("Connection", "close");

				if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
					PrintWriter pout = new PrintWriter(ret.getOutputStream());
					pout.print(postData);
					pout.close();
				} else {
					DataOutputStream printout = new DataOutputStream(ret.getOutputStream() );
					printout.write(val);
					printout.flush();
					printout.close();
				}
	    	}

        }catch(Exception e){
        	Log.printStackTrace(e);
        	ret = null;
        }
        return ret;
	}
	
	public static String getLastName(String url){
		if(url == null)
			return null;
		
		int n = url.lastIndexOf("/");
		if(n < 0)
			return url;
		
		return url.substring(n + 1, url.length());
	}
	
	public static void disableConnectionReuseIfNecessary(){
		// see HttpURLConnection API doc
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			System.setProperty("http.keepAlive", "false");
		}
	}
	
	/**
	 * Disconnects HTTP and HTTPS connections; null and other connection types are ignored.
	 */
	public static void closeConnection(URLConnection conn){
		if(conn != null && conn instanceof HttpURLConnection){
			((HttpURLConnection)conn).disconnect();
		}else if(conn != null && conn instanceof HttpsURLConnection){
			((HttpsURLConnection)conn).disconnect();
		}
	}
	
	/**
	 * Parses the part after the first '?' into a map. Keys and values are not URL-decoded, and a
	 * null url throws NullPointerException.
	 */
	public static Map<String, String> getParamsFromUrl(String url){
		String pt = "?";
		int num = url.indexOf(pt);

		// With no '?', indexOf gives -1 and substring(0) is the whole URL, so "a=1&b=2" parses to
		// {a=1, b=2}. A fragment is kept, so "?a=1#top" gives a = "1#top".
		String parpart = url.substring(num + 1);
		if(parpart != null){
			String[] pamsAr = parpart.split("&");
			if(pamsAr != null){
				Map<String, String> parMap = new HashMap<String, String>();
				for(String ppart : pamsAr){
					// Pairs without a value such as "k" or "k=" are dropped; for "k=a=b" the value
					// is "a=b"; a repeated key keeps its last value.
					String[] ke = ppart.split("=", 2);
					if(ke != null && ke.length > 1 && ke[1].length() > 0)
						parMap.put(ke[0], ke[1]);
				}
				return parMap;				
			}
		}
		return null;
	}
}
