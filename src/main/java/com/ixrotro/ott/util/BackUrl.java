/*
 * Builds the return address that the page stores in localStorage.
 */
package com.ixrotro.ott.util;

import android.net.Uri;

/**
 * 网页返回用的地址
 */
public class BackUrl {

    /**
     * 生成网页记到 localStorage 的地址：页面地址带上它的参数和 back=1，回到该页时页面据此恢复
     */
    public static String storageUrl(String preurl, String primary, String category, String lastInfo) {
        // Uses & when preurl already has a query; for example, page.html with primary "a b",
        // category "c" and lastInfo "" gives page.html?primary=a%20b&category=c&lastInfo=&back=1.
        return preurl + (preurl.contains("?") ? "&" : "?") + "primary=" + Uri.encode(primary) + "&category="
                + Uri.encode(category) + "&lastInfo=" + Uri.encode(lastInfo) + "&back=1";
    }
}
