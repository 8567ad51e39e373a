// Stand-in for the PRDownloader download library (only the members the app calls).
package com.downloader;

/** What PRDownloader.download(url, dir, file) gives; build() builds the request. */
public final class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
