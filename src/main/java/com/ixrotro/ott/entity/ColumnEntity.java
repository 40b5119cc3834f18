/*
 * Serializable column record with its id, code, name, image and music URLs, a number and its
 * packages.
 */
package com.ixrotro.ott.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表实体
 */
public class ColumnEntity implements Serializable {
	
	private static final long serialVersionUID = -2481624415376492931L;
	public String id;
	public String code;
	public String name;
	public String image_url;
	public String music_url;
	public String number;
	/**
	 * Starts as an empty list rather than null, so packages can be added directly.
	 */
	public ArrayList<PackageEntity> packageList = new ArrayList<PackageEntity>();
	
	@Override
	public String toString() {
		return "ColumnEntity [id=" + id + ", code=" + code + ", name=" + name + ", "
				+ " number=" + number + "+packageList=" + packageList + "]";
	}

}
