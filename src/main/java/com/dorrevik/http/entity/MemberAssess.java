/*
 * Plain holder of four public string fields, each prefixed with response_.
 */
package com.dorrevik.http.entity;

public class MemberAssess {
	public String response_id;
	public String response_time;
	public String response_status;
	public String response_message;
}
