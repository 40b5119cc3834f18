/*
 * Shared base for the adapters: keeps the backing list, serves it by position, and lets a fixed
 * page count override the list length.
 */
package com.ixrotro.ott.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter extends BaseAdapter {
	protected List result;
	protected int size;
	/** 如果大于0，返回指定页面的商品个数 */
	protected int onePageProductCounts;
	
	public void setResult(List result) {
		this.result = result;
		this.size = result.size();
	}

	/**
	 * 如果onePageProductCounts>0，getCount返回该个数
	 */
	public void setOnePageProductCounts(int onePageProductCounts) {
		this.onePageProductCounts = onePageProductCounts;
	}

	@Override
	public int getCount() {
		// setResult must have run first unless a page count is set; with a page count, positions
		// index result directly, so it needs that many entries.
		return onePageProductCounts > 0 ? onePageProductCounts : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List getResult() {
		return result;
	}

}
