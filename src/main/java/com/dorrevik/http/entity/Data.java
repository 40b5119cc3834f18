/*
 * Plain holder of ten public string fields, held by HttpData in its data field.
 */
package com.dorrevik.http.entity;

public class Data {
	public String  project_code;
	public String  course_code;
	public String  member_code;
	public String  order_types;
	public String  names;
	public String  price;
	public String  codes;
	public String  order_from;
	public String  remark;
	public String  order_status;
}
