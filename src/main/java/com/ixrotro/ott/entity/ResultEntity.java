/*
 * Generic server reply: res and reason as strings, plus watch record id, package id and awarded
 * points.
 */
package com.ixrotro.ott.entity;

/**
 * 返回结果实体
 */
public class ResultEntity {
	public String res;
	public String reason;
	public String watchRecord_Id;//观看记录Id
	public String packages_id;//专题Id
	public String integral;    //赠送积分数
	/**
	 * Prints every field except integral.
	 */
	@Override
	public String toString() {
		return "ResultEntity [res=" + res + ", reason=" + reason + ", watchRecord_Id=" + watchRecord_Id
				+ ", packages_id=" + packages_id + "]";
	}
	
	
}
