/*
 * Callbacks a download reports: progress, pause, finish with the saved FilePoint and the caller's
 * object, and cancel.
 */
package com.ixrotro.ott.download;

public interface DownloadListner {  
    /** 
     *  
     * 下载中间过程 
     *  
     * @param progress 
     *            当前下载进度 
     */  
    void onProgress(float progress);  
  
    /** 
     * 下载暂停 
     */  
    void onPause();  
  
    /** 
     * 下载完成 
     */  
    void onFinished(FilePoint point, Object object);  
  
    /** 
     * 下载取消 
     */  
    void onCancel();  
}
