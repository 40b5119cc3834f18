/*
 * Uploads one local file to the log FTP server on the calling thread. It connects, logs in,
 * switches to passive mode and binary type, changes to dir, and stores the file as name.
 * onLoadOver runs in the finally block, so the listener hears back after success and after any
 * exception alike.
 */
package com.ixrotro.ott.util;

import com.ixrotro.ott.view.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 把日志文件上传到日志服务器
 */
public class FtpUtil {
    static final String HOST = "ftp.example";
    static final String USER = "ottlog";
    static final String PASSWORD = "ottlog";

    public interface upLoadListrner {
        /** 上传结束（成功或失败）时调用 */
        void onLoadOver();
    }

    /**
     * 上传本地文件到服务器的 dir 目录，存为 name
     */
    public static void ftpUpload(String dir, String name, String localPath, upLoadListrner listener) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(HOST);
            ftp.login(USER, PASSWORD);
            // In passive mode the client opens the data connection, which suits devices behind
            // NAT.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.changeWorkingDirectory(dir);
            InputStream in = new FileInputStream(localPath);
            // storeFile's boolean result is only logged; a false result reaches the listener the
            // same way as success.
            Logger.e("日志上传:" + name + ":" + ftp.storeFile(name, in));
            in.close();
            ftp.logout();
            ftp.disconnect();
        } catch (Exception e) {
            Logger.e("日志上传失败", e);
        } finally {
            listener.onLoadOver();
        }
    }
}
