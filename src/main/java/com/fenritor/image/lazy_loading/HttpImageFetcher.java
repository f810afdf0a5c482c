/*
 * Loads images over HTTP for the image worker. processBitmap chooses one of two paths. If the
 * target size is unset, decodeBitmap decodes straight from the response stream. Otherwise
 * downloadBitmap stores the response in the disk cache under a hashed key and decodes from the
 * cached file's descriptor. Disk cache access waits on the cache's lock and its starting flag. The
 * task's connection and buffered stream fields are shared between downloadUrlToStream and
 * disconnect.
 */
package com.fenritor.image.lazy_loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ImageView;

import com.fenritor.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpImageFetcher extends ImageResizer{

    /** @description TAG调试使用 */
    private static final String TAG = "HttpImageFetcher";

    /**
     * connection timeout
     */
    public static final int TIMEOUT_CONNECTION = 15000; // 15 seconds

    /**
     * read timeout
     */
    public static final int TIMEOUT_READ = 15000; // 15 seconds

    /**
     * 8192-byte buffer used for both buffered streams in downloadUrlToStream.
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    public HttpImageFetcher(Context context, String cachedir, int imageWidth, int imageHeight){
	super(context, imageWidth, imageHeight);
	init(context, cachedir);
    }

    public HttpImageFetcher(Context context, String cachedir, int imageSize){
	super(context, imageSize);
	init(context, cachedir);
    }

    private void init(Context context, String cachedir){
	checkConnection(context);
    }

    /**
     * Only logs when there is no active network or it is not connecting; construction continues
     * either way.
     */
    private void checkConnection(Context context){
	final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	if(networkInfo == null || !networkInfo.isConnectedOrConnecting()){
	    Log.e(TAG, "checkConnection - no connection found");
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenritor.image.lazy_loading.ImageWorker#onCreateBitmapWorkerTask(android.widget.ImageView)
     */
    @Override
    protected BitmapWorkerTask onCreateBitmapWorkerTask(ImageView imageView){
	return new HttpBitmapWorkerTask(imageView);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenritor.image.lazy_loading.ImageWorker#processBitmap(com.fenritor.image.lazy_loading.ImageWorker.BitmapWorkerTask,
     * java.lang.Object)
     */
    @Override
    protected Bitmap processBitmap(BitmapWorkerTask task, Object data){
	if(mShowLogcat){
	    Log.d(TAG, "[processBitmap] task: " + task + ", data: " + data);
	}
	// Tasks made by onCreateBitmapWorkerTask are HttpBitmapWorkerTask, so only non-String data
	// yields null here.
	if(String.class.isInstance(data) && HttpBitmapWorkerTask.class.isInstance(task)){
	    final String ulr = (String) data;
	    final HttpBitmapWorkerTask headerTask = (HttpBitmapWorkerTask) task;
	    // Width 0 decodes directly from the network; width 200 with height 200 goes through the
	    // disk cache.
	    return (mImageWidth <= 0 || mImageHeight < 0) ? headerTask.decodeBitmap(ulr) : headerTask.downloadBitmap(ulr);
	}else{
	    return null;
	}
    }

    public static void disableConnectionReuseIfNecessary(){
	// Keep-alive is switched off for the whole process only below FROYO; newer versions keep
	// connection reuse.
	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
	    System.setProperty("http.keepAlive", "false");
	}
    }

    /**
     * Any exception after the null check is logged and the connection assigned so far is returned,
     * which is null for a malformed URL; callers then fail on connect() and land in their own
     * catch blocks.
     */
    public static HttpURLConnection getHttpConnection(String urlString){
	if(urlString == null){
	    throw new IllegalArgumentException("'url' must not be null.");
	}

	HttpURLConnection httpURLConnection = null;
	try{
	    disableConnectionReuseIfNecessary();
	    URL url = new URL(urlString);
	    // The prefix check is case-sensitive, and either branch yields an HttpURLConnection
	    // configured the same way.
	    if(urlString.startsWith("https://")){
		httpURLConnection = (HttpsURLConnection) url.openConnection();
	    }else{
		httpURLConnection = (HttpURLConnection) url.openConnection();
	    }

	    // request the content without compression
	    httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
	    httpURLConnection.setConnectTimeout(TIMEOUT_CONNECTION);
	    httpURLConnection.setReadTimeout(TIMEOUT_READ);
	    httpURLConnection.setUseCaches(true);
	}catch(Exception e){
	    Log.printStackTrace(e);
	}

	return httpURLConnection;
    }

    /**
     * @description Http加载图片表示类
     */
    private class HttpBitmapWorkerTask extends BitmapWorkerTask{

	HttpURLConnection urlConnection = null;

	private String mImageUrl;

	public HttpBitmapWorkerTask(ImageView imageView){
	    super(imageView);
	}

	public Bitmap downloadBitmap(String imageUrl){
	    this.mImageUrl = imageUrl;
	    if(mShowLogcat){
		Log.d(TAG, "[processBitmap] - mDiskCacheStarting: " + mImageCache.mDiskCacheStarting + ", imageUrl: " + imageUrl);
	    }
	    final String key = ImageCache.hashKeyForDisk(imageUrl);
	    FileInputStream fis = null;
	    FileDescriptor fd = null;
	    Bitmap bitmap = null;
	    // The lock is held through the whole download, so other disk cache users wait until the
	    // entry is written.
	    synchronized(mImageCache.mDiskCacheLock){
		// 等待缓存可用
		while(mImageCache.mDiskCacheStarting){
		    try{
			mImageCache.mDiskCacheLock.wait();
		    }catch(InterruptedException e){}
		}

		if(mImageCache.mDiskLruCache != null){
		    try{
			DiskLruCache.Snapshot snapshot = mImageCache.mDiskLruCache.get(key);
			if(snapshot == null){
			    if(mShowLogcat){
				Log.d(TAG, "processBitmap, not found in http cache, downloading...");
			    }
			    // If edit returns null, nothing is downloaded, and the second get below decides
			    // whether a snapshot exists.
			    DiskLruCache.Editor editor = mImageCache.mDiskLruCache.edit(key);
			    if(editor != null){
				// Only a fully written stream is committed; cancellation, a non-200 response or an
				// error aborts and discards the partial entry.
				if(downloadUrlToStream(imageUrl, editor.newOutputStream(0))){
				    editor.commit();
				}else{
				    editor.abort();
				}
			    }
			    // Fetching again turns the just-committed entry into a readable snapshot.
			    snapshot = mImageCache.mDiskLruCache.get(key);
			}
			if(snapshot != null){
			    fis = (FileInputStream) snapshot.getInputStream(0);
			    fd = fis.getFD();
			}
		    }catch(IOException e){
			Log.e(TAG, "processBitmap - " + e);
		    }catch(IllegalStateException e){
			Log.e(TAG, "processBitmap - " + e);
		    }finally{
			// The stream is closed here only if no descriptor was obtained; otherwise it stays
			// open until decoding after the lock is released.
			if(fd == null && fis != null){
			    try{
				fis.close();
			    }catch(IOException e){}
			}
		    }
		}
	    }
	    // Decoding runs outside the lock, so other threads can use the disk cache meanwhile.
	    if(fd != null){
		bitmap = decodeSampledBitmapFromDescriptor(fd, mImageWidth, mImageHeight, getImageCache());
	    }

	    if(fis != null){
		try{
		    fis.close();
		}catch(IOException e){}
	    }

	    return bitmap;
	}

	/**
	 * 取消任务
	 * 
	 * @see com.fenritor.image.lazy_loading.ImageWorker.BitmapWorkerTask#cancel()
	 */
	@Override
	public void cancel(){
	    if(mShowLogcat){
		Log.w(TAG, "cancel work: url: " + mImageUrl + ", isCancelled: " + isCancelled());
	    }
	    super.cancel();
	}

	/**
	 * 下载网络文件到outputStream
	 */
	public boolean downloadUrlToStream(String urlString, OutputStream outputStream){

	    disableConnectionReuseIfNecessary();
	    try{
		urlConnection = getHttpConnection(urlString);
		urlConnection.connect();
		int responseCode = urlConnection.getResponseCode();
		// Any code other than 200, including redirects, counts as failure.
		if(responseCode == HttpURLConnection.HTTP_OK){
		    in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
		    out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

		    /*
		     * read stream's data to file
		     */
		    int byteRead = -1;
		    // Bytes are copied one at a time through the buffers, which lets cancellation be
		    // checked after each byte.
		    while((byteRead = in.read()) != -1){
			if(isCancelled()){
			    // break if canceled
			    if(mShowLogcat){
				Log.w(TAG, "downloading but canceled, break: url: " + urlString);
			    }
			    return false;
			}
			out.write(byteRead);
		    }
		    return true;
		}else{
		    Log.w(TAG, "downloadUrl " + urlString + " is error with response code: " + responseCode);
		    return false;
		}
	    }catch(Exception e){
		Log.e(TAG, "Error in downloadBitmap - " + e);
	    }finally{
		// Closing the buffered output stream flushes its remaining bytes into the cache editor
		// before downloadBitmap commits.
		disconnect();
	    }
	    return false;
	}

	public Bitmap decodeBitmap(String imageUrl){
	    disableConnectionReuseIfNecessary();
	    Bitmap bitmap = null;
	    FlushedInputStream inputStream = null;
	    try{
		urlConnection = getHttpConnection(imageUrl);
		urlConnection.connect();
		int responseCode = urlConnection.getResponseCode();
		if(responseCode == HttpURLConnection.HTTP_OK){
		    // Cancellation is checked once, before decoding starts; the decode itself is not
		    // interrupted.
		    if(isCancelled()){
			// break if canceled
			return null;
		    }
		    // Wrapping ensures that skips requested by the decoder do not stop early when the
		    // network stream returns zero.
		    inputStream = new FlushedInputStream(urlConnection.getInputStream());
		    bitmap = decodeSampledBitmapFromStream(inputStream, mImageCache);
		    return bitmap;
		}else{
		    Log.w(TAG, "downloadUrl " + imageUrl + " is error with response code: " + responseCode);
		}
	    }catch(Exception e){
		Log.e(TAG, "Error in downloadBitmap - " + e);
	    }finally{
		if(inputStream != null){
		    try{
			inputStream.close();
		    }catch(IOException e){}
		}
	    }
	    return null;
	}

	BufferedOutputStream out = null;

	BufferedInputStream in = null;

	/**
	 * Each stream is closed in its own try block, so a failure closing the input does not prevent
	 * closing the output; closed streams are nulled so a later call skips them.
	 */
	private void disconnect(){
	    try{
		if(in != null){
		    in.close();
		    in = null;
		}
	    }catch(Exception e){}
	    try{
		if(out != null){
		    out.close();
		    out = null;
		}
	    }catch(final IOException e){}
	}
    }
}
