/*
 * Serializable home-page data: a sum, the w_name, w_url and w_code strings, the user message and
 * the columns.
 */
package com.ixrotro.ott.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页实体
 */
public class HomeEntity implements Serializable {
	
	private static final long serialVersionUID = 6930935925963329742L;
	public String sum;
	public String w_name;
	public String w_url;
	public String w_code;
	/**
	 * Both this and columnList start non-null; toString prints every field but w_code.
	 */
	public UserMessageEntity userMessageEntity = new UserMessageEntity();
	public ArrayList<ColumnEntity> columnList = new ArrayList<ColumnEntity>();
	
	@Override
	public String toString() {
		return "HomeEntity [sum=" + sum + ",w_name=" + w_name + ",w_url=" + w_url + ",userMessageEntity=" + userMessageEntity + ",columnList=" + columnList + "]";
	}

}
