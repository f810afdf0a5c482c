package com.fenritor.sdcard.file;

import java.io.IOException;

/**
 * This exception indicates an exception during the creation or the reading of one of the file system files of the application.
 *
 */
public class FileSystemException extends IOException {

    /**
     * Being an IOException, this can pass through methods that declare only IOException.
     */
    private static final long serialVersionUID = 3071417080396470953L;

    /**
     * Constructs a FileSystemException with a detailed message.
     * 
     * @param details the String which is the message of the exception
     */
    public FileSystemException(String details) {
        super(details);
    }

}
