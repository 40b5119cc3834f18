/*
 * A plain container for a list of watch-history rows, each row holding its fields as public
 * strings. Unlike UserMessageEntity, neither class here implements Serializable.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

public class WatchRecordEntity 
{
	
	/**
	 * Starts empty, so a record with no rows prints as [] and needs no null check.
	 */
	public ArrayList<WatchRecord> watchRecordList=new ArrayList<WatchRecord>();
	
	
	@Override
	public String toString() {
		return "WatchRecordEntity [watchRecordList=" + watchRecordList + "]";
	}

	
	public static class WatchRecord
	{
		public String id;
		public String watch_time;
		public String end_time;
		public String course_name;
		public String videoUrlSd;
		public String videoUrlHd;
		public String state;
		public String remark;
		public String user_id;
		public String course_id;
		public String package_id;
		public String product_id;
		public String unit_id;
		//下面的变量表示缓存状态
		public String isPlayValue;
		/**
		 * Prints every field, including isPlayValue, so a logged record shows the whole row.
		 */
		@Override
		public String toString() {
			return "WatchRecord [id=" + id + ", watch_time=" + watch_time
					+ ", end_time=" + end_time + ", course_name=" + course_name
					+ ", videoUrlSd=" + videoUrlSd + ", videoUrlHd="
					+ videoUrlHd + ", state=" + state + ", remark=" + remark
					+ ", user_id=" + user_id + ", course_id=" + course_id
					+ ", package_id=" + package_id + ", product_id="
					+ product_id + ", unit_id=" + unit_id + ", isPlayValue="
					+ isPlayValue + "]";
		}
		
		
		
	}
	
}
