package com.ixrotro.ott.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除目录中修改时间早于time毫秒之前的文件
     */
    public static void delFileBeforeTime(String dir, long time) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() >= time) {
                Logger.e("删除文件:" + file.getName() + ":" + file.delete());
            }
        }
    }
}
