/*
 * Holds order log entries, each a nested record whose fields, price and handle time included, are
 * raw strings.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 订单记录实体
 *	OrderRecordEntity 
 */
public class OrderRecordEntity {

	/**
	 * Holds OrderLogEntity items and starts empty rather than null.
	 */
	public ArrayList<OrderLogEntity> orderLogRuleList = new ArrayList<OrderLogEntity>();
	/**
	 * 订单日志实体
	 */
	public static class OrderLogEntity{
		public String id;
		public String name;
		public String handle_time;
		public String price;
		public String order_type;
		@Override
		public String toString() {
			return "OrderLogEntity [id=" + id + ", name=" + name + ", handle_time=" + handle_time + ", price=" + price
					+ ", order_type=" + order_type + "]";
		}

	}

	@Override
	public String toString() {
		return "OrderRecordEntity [orderLogRuleList=" + orderLogRuleList + "]";
	}

	

}
