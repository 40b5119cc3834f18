/*
 * Holds the reply to a payment QR code request: user and package ids, a failure reason and the
 * code link.
 */
package com.ixrotro.ott.entity;

/**
 * 生成二维码支付实体
 *	CreateQrcodeResultEntity 
 */
public class CreateQrcodeResultEntity {
	public String uid;  //用户id
	public String packageId;  //产品包id
	public String failReaon;  //失败的原因
	public String qrcodeUrl;  //二维码链接
	@Override
	public String toString() {
		return "CreateQrcodeResultEntity [uid=" + uid + ", packageId=" + packageId + ", failReaon=" + failReaon
				+ ", qrcodeUrl=" + qrcodeUrl + "]";
	}
	
}
