/*
 * Public-field holder for an upgrade notice: type, download URL, title and context text.
 */
package com.ixrotro.ott.bean;

public class UpgradeBean {
    public String type;
    public String download_url;
    public String title;
    public String context;
}
