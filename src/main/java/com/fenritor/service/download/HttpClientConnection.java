/*
 * Implements IHttpConnection with the Apache HttpClient. execute builds a fresh client and a GET
 * whose HttpParamsList entries become request headers, then stores the response. The getters read
 * status, body stream, length and content type from that stored response, so they need a prior
 * successful execute; before it the response is null. Each execute replaces the previous client
 * and response.
 */
package com.fenritor.service.download;

import android.net.http.AndroidHttpClient;

import com.fenritor.network.util.HttpParam;
import com.fenritor.network.util.HttpParamsList;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientConnection implements IHttpConnection{

    protected HttpClient mHttpClient;
    protected HttpResponse mHttpResponse;
    
    @Override
    public int getResponseCode() {
        return mHttpResponse.getStatusLine().getStatusCode();
    }

    @Override
    public InputStream getInputSteam() throws Exception {
        return mHttpResponse.getEntity().getContent();
    }

    @Override
    public long getContentLength() {
        // The Apache entity reports a negative length when the size is unknown, as with chunked
        // responses.
        return mHttpResponse.getEntity().getContentLength();
    }

    @Override
    public void execute(String url, HttpParamsList params) throws Exception {
        mHttpClient = createHttpClient();
        HttpUriRequest localHttpUriRequest = getConnectionHttpGet(url, params);
        mHttpResponse = mHttpClient.execute(localHttpUriRequest);
    }
    
    protected HttpClient createHttpClient(){
        return new DefaultHttpClient();
    }
    
    @Override
    public String getContentType() {
        Header contentType = mHttpResponse.getEntity() == null ? null : mHttpResponse.getEntity().getContentType();
        // Returns null when the response has no entity or no Content-Type header.
        return contentType == null ? null : contentType.getValue();
    }

    @Override
    public InputStream getErrorStream() throws Exception{
        // Always null; the entity behind getInputSteam carries the body for any status code.
        return null;
    }

    @Override
    public void close() {
        // close is called only on an AndroidHttpClient, which a subclass's createHttpClient may
        // return; the reference is cleared either way while mHttpResponse stays set.
        if(mHttpClient != null && AndroidHttpClient.class.isInstance(mHttpClient)){
            ((AndroidHttpClient)mHttpClient).close();
        }
        mHttpClient = null;
    }
    
    /**
     * Each HttpParam becomes a header, not a query parameter; for example, key Range with value
     * bytes=100- is sent as that header. A null list sends a bare GET.
     */
    protected HttpGet getConnectionHttpGet(String url, HttpParamsList paramsList) {
        HttpGet get = new HttpGet(url);
        if (paramsList != null) {
            for (HttpParam param : paramsList) {
                get.addHeader(param.getKey(), param.getValue());
            }
        }
        return get;
    }

}
