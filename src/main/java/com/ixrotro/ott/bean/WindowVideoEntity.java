/*
 * Video window position and size as the page supplies them, before any scaling.
 */
package com.ixrotro.ott.bean;

public class WindowVideoEntity {
    public int x;
    public int y;
    public int vwidth;
    public int vheight;
}
