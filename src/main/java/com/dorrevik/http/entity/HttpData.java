/*
 * Plain response holder: a message, a status, a nested Data object and two URL strings.
 */
package com.dorrevik.http.entity;

public class HttpData {
	public String    msg;
	public String    status;
	public Data      data;
	public String    CallbackUrl;

	public String    productUrl;
}
