/*
 * Unit record with id, code, name and icon URL, plus its courses in a list that starts empty.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 单元实体
 */
public class UnitEntity{
	public String id;
	public String code; 
	public String name;
	public String iconUrl;
	public java.util.ArrayList<CourseEntity> courseList = new ArrayList<CourseEntity>();
	@Override
	public String toString() {
		return "PackageEntity [id=" + id + ", code=" + code + ", name=" + name + ", iconUrl=" + iconUrl + ", "
				+ " courseList=" + courseList + "]";
	}
}
