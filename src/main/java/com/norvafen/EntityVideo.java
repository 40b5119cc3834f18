package com.norvafen;

/**
 * 一条视频：VideoOperater 从 "id#url#name#high#mid#low#title" 解析而来
 */
public class EntityVideo {
	public String id;
	public String url;
	public String name;
	public String high; // 好评数
	public String mid; // 中评数
	public String low; // 差评数
	public String title;
}
