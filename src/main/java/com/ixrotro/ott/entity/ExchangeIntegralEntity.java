/*
 * Groups data for exchanging points: a list of prizes and a list of point rules, each entry a
 * nested record of string fields, plus a nested record type for a single gift exchange.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

public class ExchangeIntegralEntity {

	/**
	 * Both lists start empty rather than null, so they can be iterated at once.
	 */
	public java.util.ArrayList<PrizesExchangeEntity> prizesExchangeList = new ArrayList<PrizesExchangeEntity>();
	public java.util.ArrayList<IntegralRuleEntity> integralRuleList = new ArrayList<IntegralRuleEntity>();
	public static class PrizesExchangeEntity{
		public String id;
		public String image;
		public String name;
		public String type;
		/**
		 * Point counts are kept as strings here and in the other nested records, so numeric
		 * comparison needs parsing first.
		 */
		public String integral_num;
		public String link;
		@Override
		public String toString() {
			return "ExchangeIntegralEntity [id=" + id + ", image=" + image + ", name=" + name + ", type=" + type
					+ ", integral_num=" + integral_num + ", link=" + link + "]";
		}
		
	}
	
	/**
	 * Its toString prints every field except code.
	 */
	public static class IntegralRuleEntity{
		public String id;
		public String name;
		public String integral;
		public String type;
		public String code;
		
		@Override
		public String toString() {
			return "IntegralRule [id=" + id + ", name=" + name + ", integral=" + integral + ", type=" + type + "]";
		}
	}
	
	/**
	 * Its toString prints every field except phone and email.
	 */
	public static class GiftExchangeEntity{
		public String user_id;
		public String exchange_id;
		public String integral_num;
		public String create_time;
		public String finish_time;
		public String state;
		public String phone;
		public String email;
		@Override
		public String toString() {
			return "ExchangeIntegralEntity [user_id=" + user_id + ", exchange_id=" + exchange_id + ", integral_num="
					+ integral_num + ", create_time=" + create_time + ", finish_time=" + finish_time + ", state="
					+ state + "]";
		}
		
	}

	@Override
	public String toString() {
		return "ExchangeIntegralEntity [prizesExchangeList=" + prizesExchangeList + ", integralRuleList="
				+ integralRuleList + "]";
	}


	
}
