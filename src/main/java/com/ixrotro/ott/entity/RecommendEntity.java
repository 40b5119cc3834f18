/*
 * Recommendation data: a num string and the recommended packages, in a list that starts empty.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 推荐实体
 */
public class RecommendEntity {
	
	public String num;
	public ArrayList<PackageEntity> packageList = new ArrayList<PackageEntity>();
	
	@Override
	public String toString() {
		return "ColumnEntity [num=" + num + ",packageList=" + packageList + "]";
	}

}
