/*
 * Wraps an input stream so that skipping keeps going even when the underlying stream reports zero
 * bytes skipped, reading single bytes instead.
 */
package com.fenritor.image.lazy_loading;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 跳过字节时，若底层流的skip返回0，则改为逐字节读取，直到跳过n个字节或到达流末尾。
 */
public class FlushedInputStream extends FilterInputStream{

    public FlushedInputStream(InputStream inputStream){
	super(inputStream);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilterInputStream#skip(long)
     */
    
    @Override
    public long skip(long n) throws IOException{
	long totalBytesSkipped = 0L;
	while(totalBytesSkipped < n){
	    long bytesSkipped = in.skip(n - totalBytesSkipped);
	    // A zero skip is not treated as end of stream: one byte is read, and only a negative read
	    // result stops the loop early, so the return value can be less than n.
	    if(bytesSkipped == 0L){
		int b = read();
		if(b < 0) break;
		bytesSkipped = 1; // we read one byte
	    }
	    totalBytesSkipped += bytesSkipped;
	}
	return totalBytesSkipped;
    }
}
