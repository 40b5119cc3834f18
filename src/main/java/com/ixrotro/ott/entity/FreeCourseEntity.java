/*
 * Wraps a list of free courses that starts empty rather than null.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 免费课程实体
 */
public class FreeCourseEntity {
	public ArrayList<CourseEntity> freecourseList = new ArrayList<CourseEntity>();
	@Override
	public String toString() {
		return "FreeCourseEntity [freecourseList=" + freecourseList + "]";
	}

}
