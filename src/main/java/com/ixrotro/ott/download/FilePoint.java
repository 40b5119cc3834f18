/*
 * Holds one download; object and listener are package-private so DownloadManager reads them
 * directly, while url and path go through getters.
 */
package com.ixrotro.ott.download;

/**
 * 一个要下载的文件：地址、存放路径，以及下载完成时交给监听的对象
 */
public class FilePoint {
    private String url;
    private String filePathName;
    Object object;
    DownloadListner listener;

    public FilePoint(String url, String filePathName, Object object, DownloadListner listener) {
        this.url = url;
        this.filePathName = filePathName;
        this.object = object;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePathName() {
        return filePathName;
    }
}
