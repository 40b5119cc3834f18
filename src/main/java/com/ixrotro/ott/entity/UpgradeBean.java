/*
 * Plain holder of four public strings, without any behaviour.
 */
package com.ixrotro.ott.entity;

public class UpgradeBean {
	
	public String type;
	public String title;
	public String context;
	public String download_url;
}
