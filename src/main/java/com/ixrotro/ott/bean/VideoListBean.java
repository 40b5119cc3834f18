/*
 * Holds a list of videos, each with a title and a play URL.
 */
package com.ixrotro.ott.bean;

import java.util.List;

public class VideoListBean {
    public static class item{
        public String title;
        public String playUrl;
    }

    public List<item> itemList;
}
