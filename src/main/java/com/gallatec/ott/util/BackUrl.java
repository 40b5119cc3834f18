package com.gallatec.ott.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BackUrl {

	private String key;

	private String params;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public BackUrl(String key, String params) {
		this.key = key;
		this.params = params;
	}

	public BackUrl() {
	}

	/**
	 * One shared, static page stack; the last entry is the current page, the one before it the
	 * previous page.
	 */
	static List<BackUrl> list = new ArrayList<BackUrl>();

	/**
	 * 存储页面地址，key 已存在时只更新其参数，否则追加到末尾
	 */
	public static void storageUrl(String key, String params) {
		// Stored non-blank params always end up carrying "&back=1", added once.
		if (StringUtils.isNotBlank(params)) {
			if (!params.contains("&back=1")) {
				params += "&back=1";
			}
		}
		if (list.size() == 0) {
			BackUrl bu = new BackUrl(key, params);
			list.add(bu);
		} else {
			// A known key keeps its place and only gets new params, so order follows each key's
			// first visit.
			if (findKey(key) == -1) {
				BackUrl bu = new BackUrl(key, params);
				list.add(bu);
			} else {
				int keyIndex = findKey(key);
				BackUrl bu = list.get(keyIndex);
				bu.setParams(params);
			}
		}
	}

	/**
	 * 获取上一张页面的地址
	 */
	public static String getUrl() {
		int index = list.size() - 2;
		BackUrl bu = list.get(index);
		
		if(StringUtils.isNotBlank(bu.getParams())){
			return bu.getKey() + "?" + bu.getParams();
		}else{
			return bu.getKey();
		}
	}

	/**
	 * 获取当前页面的地址
	 */
	public static String getLastUrl() {
		int index = list.size() - 1;
		BackUrl bu = list.get(index);
		if(StringUtils.isNotBlank(bu.getParams())){
			return bu.getKey() + "?" + bu.getParams();
		}else{
			return bu.getKey();
		}
	}

	/**
	 * 如果该页面回退了,移除该页面
	 */
	public static void removeUrl() {
		// Does nothing on an empty list.
		if (list.size() > 0) {
			int index = list.size() - 1;
			list.remove(index);
		}
	}

	/**
	 * 清空所有
	 */
	public static void removeAll() {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * Returns -1 when absent; a null key throws once the list has entries.
	 */
	private static int findKey(String key) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			BackUrl bu = list.get(i);
			if (key.equals(bu.getKey())) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public String toString() {
		return "[key=" + key + ", params=" + "(" + params + ")]";
	}
}
