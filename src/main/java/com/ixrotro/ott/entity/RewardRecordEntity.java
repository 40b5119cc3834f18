/*
 * Holds a user's reward records, each a nested record with id, date, way, type and point count as
 * strings.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 用户奖励记录实体
 *	RewardRecordEntity 
 */
public class RewardRecordEntity {

	/**
	 * Starts empty rather than null, so it can be iterated at once.
	 */
	public java.util.ArrayList<RewardRecord> rewardRecordList = new ArrayList<RewardRecord>();
	public static class RewardRecord{
		public String id;
		public String create_date;
		public String way;
		public String type;
		public String integral_num;
		@Override
		public String toString() {
			return "RewardRecordEntity [id=" + id + ", create_date=" + create_date + ", way=" + way + ", type=" + type
					+ ", integral_num=" + integral_num + "]";
		}
		

	}
	@Override
	public String toString() {
		return "RewardRecordEntity [rewardRecordList=" + rewardRecordList + "]";
	}
	

}
