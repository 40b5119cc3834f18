/*
 * Small helpers: a null-or-empty string check, a millisecond duration formatter, an intent that
 * passes an APK file to the package installer, and a MAC lookup that prefers eth interfaces over
 * wlan ones.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 通用工具
 */
public class IxroTroUtil {

    /**
     * 字符串为null或空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 毫秒转为 mm:ss 或 hh:mm:ss
     */
    public static String getTime(int ms) {
        // Negative input is clamped to zero and any fraction of a second is dropped; for example,
        // 3725000 ms is 3725 s, giving 01:02:05, while 65000 gives 01:05.
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        // Hours appear only when nonzero and are not wrapped, so 100 hours prints as 100:00:00.
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 打开安装包
     */
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 有线网卡的MAC地址，没有时取无线网卡的，都没有时为空字符串
     */
    public static String getMacAddress() {
        String mac = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0
                        || !(nif.getName().startsWith("eth") || nif.getName().startsWith("wlan"))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Each byte prints as two lowercase hex digits followed by a colon, since
                    // Formatter treats a negative byte as unsigned; the trailing colon is removed
                    // next.
                    sb.append(String.format("%02x:", b));
                }
                sb.deleteCharAt(sb.length() - 1);
                // The first eth match returns at once, but a wlan match is only remembered, so
                // with no eth interface the last wlan seen wins.
                if (nif.getName().startsWith("eth")) {
                    return sb.toString();
                }
                mac = sb.toString();
            }
        } catch (Exception e) {
            // An exception ends the scan, and any wlan MAC found before it is still returned.
            e.printStackTrace();
        }
        return mac;
    }
}
