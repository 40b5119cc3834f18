/*
 * Removes old files from a directory and stores and reads whole UTF-8 text files under
 * ixrotro_data on external storage. GetGallatecData is recoverFromSD applied to one fixed file
 * name.
 */
package com.ixrotro.ott.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除目录中修改时间早于time毫秒之前的文件
     */
    public static void delFileBeforeTime(String dir, long time) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is missing or is not a directory; in that case nothing
        // is deleted.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Only plain files directly in dir are checked, and subdirectories are left alone; for
            // example, a time of 86400000 deletes files last modified a day or more ago.
            if (file.isFile() && now - file.lastModified() >= time) {
                Logger.e("删除文件:" + file.getName() + ":" + file.delete());
            }
        }
    }

    /**
     * SD卡上的数据目录
     */
    private static File sdDataFile(String name) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixrotro_data/" + name);
    }

    /**
     * 把数据写到SD卡的 ixrotro_data 目录
     */
    public static void saveToSD(String name, String data) throws IOException {
        File file = sdDataFile(name);
        // Creates ixrotro_data if it is absent; FileOutputStream then overwrites any existing file
        // rather than appending.
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(data.getBytes("UTF-8"));
        fos.close();
    }

    /**
     * 读出SD卡 ixrotro_data 目录中的数据，没有时为null
     */
    public static String recoverFromSD(String name) {
        try {
            File file = sdDataFile(name);
            // The buffer is sized to the file's current length and filled by one read; a missing
            // file raises FileNotFoundException, an IOException, so null is returned.
            byte[] data = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(data);
            fis.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 旧版保存的用户数据（如 ?uuid=xxx&student_no=xxx），没有时为null
     */
    public static String GetGallatecData() {
        return recoverFromSD("edufounddata.txt");
    }
}
