/*
 * Template data: a num string and the products under it, in a list that starts empty.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 模版实体
 */
public class TemplateEntity {
	
	public String num;
	public java.util.ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
	
	@Override
	public String toString() {
		return "PackageEntity [num=" + num + ",productList=" + productList + "]";
	}
	
}
