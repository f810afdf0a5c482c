/*
 * Plain holder for one download's source URL, local target path and an optional list of accepted
 * content types. build is a static shortcut for the constructor and leaves targetContentTypes
 * null.
 */
package com.fenritor.service.download;

import java.util.ArrayList;

public class HttpDownloadConfig {

    public String downloadUrl;
    public String localDownloadFilePath;
    public ArrayList<String> targetContentTypes;

    public HttpDownloadConfig(String downloadUrl, String localDownloadFilePath) {
        this.downloadUrl = downloadUrl;
        this.localDownloadFilePath = localDownloadFilePath;
    }

    public static HttpDownloadConfig build(String downloadUrl, String localDownloadFilePath) {
        HttpDownloadConfig builder = new HttpDownloadConfig(downloadUrl, localDownloadFilePath);
        return builder;
    }
}
