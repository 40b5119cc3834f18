/*
 * Serializable package record: ids, text, icon and background image URLs, free and order flags as
 * strings, three real prices and a tag marking how the last playback request ended.
 */
package com.ixrotro.ott.entity;

import java.io.Serializable;

/**
 * 产品包实体
 * 	Package Entity
 */
public class PackageEntity implements Serializable {
	
	private static final long serialVersionUID = 3178017306999069577L;
	/**
	 * 点播返回后标记  0：点击不成功返回后不变   1：点击成功  2：点播成功且有赠送的专题返回后
	 */
	public int tag;

	public String id;
	public String code;
	public String name;
	public String description;
	public String iconUrl;
	public String iconUrl2;
	public String iconUrl3;
	public String backgroundUrl;
	public String backgroundCourseUrl;
	public String backgroundBookUrl;
	public String backgroundRecUrl;
	public String backgroundOrderUrl;
	public String is_free;
	public String type;
	public String hometype;  //当前hometype
	public String is_order;
	public String price_single_real;
	public String price_month_real;
	public String price_year_real;
	/**
	 * A separate boolean beside the string is_order; nothing here keeps the two in step.
	 */
	public boolean isOrder;
	
	@Override
	public String toString() {
		return "PackageEntity [id=" + id + ", code=" + code + ", name=" + name + ", iconUrl=" + iconUrl
				+ ", backgroundUrl=" + backgroundUrl + ", backgroundCourseUrl=" + backgroundCourseUrl + ", backgroundRecUrl=" + backgroundRecUrl + ", backgroundBookUrl=" + backgroundBookUrl + ", backgroundOrderUrl=" + backgroundOrderUrl + ", "
				+" type=" + type + "+hometype=" + hometype + "]";
	}
	
	

}
