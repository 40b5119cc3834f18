package com.ixrotro.ott.entity;

/**
 * 阿里支付要点播返回参数
 *	AlipayStateEntity 
 */
public class AlipayStateEntity {
	/**
	 * All codes are kept as strings, so compare them with equals, for example "0".equals(state).
	 */
	public String state;//状态码      0：无支付中，可点播     1：正在支付     2:请稍后再试
	public String isplay;//状态码      0：可点播     1：不可点播
	public String res;//是否点播成功     true：成功     false：失败
	public String remain;//点播剩余金额
	public String reason;//失败的原因
		
	@Override
	public String toString() {
		return "AlipayStateEntity [state=" + state + ", isplay=" + isplay + ", res=" + res + ", remain=" + remain
				+ ", reason=" + reason + "]";
	}

}
