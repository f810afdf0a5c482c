package com.fenritor.sdcard.file;

/**
 * Exception will be thrown when try to allocate the INTERNAL or the EXTERNAL Memory, and the request exceed the max files allocation size limit.
 *
 */
public class FileSizeOverException extends Exception {
    private static final long serialVersionUID = -4479241474869211180L;
    private long              mRequestSpace    = 0;
    private long              mFreeSpace       = 0;

    /**
     * Constructs a FileSizeOverException with mRequestSpace and mFreeSpace.
     * 
     * @param requestSpace
     * @param freeSpace
     */
    public FileSizeOverException(long requestSpace, long freeSpace) {
        // Integer division happens before the cast, so 1536 bytes shows as "1.0 KB", never a
        // fraction.
        super("Download size over exception requestSpace: " + (double) (requestSpace / 1024) + " KB, freeSpace: " + (double) (freeSpace / 1024) + "KB");
        mRequestSpace = requestSpace;
        mFreeSpace = freeSpace;
    }

    /**
     * This form leaves both sizes at 0, so getRequestSpace and getFreeSpace return 0 for it.
     */
    public FileSizeOverException(Throwable e) {
        super("Download size over", e);
    }

    /**
     * Returns the request space size.
     * 
     * @return
     */
    public long getRequestSpace() {
        return mRequestSpace;
    }

    /**
     * Returns the free space size.
     * 
     * @return
     */
    public long getFreeSpace() {
        return mFreeSpace;
    }

}
