/*
 * The same update data as UpdateInfo, held in public fields under their own names with no
 * accessors.
 */
package com.ixrotro.ott.entity;

/**
 * 升级实体
 */
public class UpdateInfoEntity {
	
	public String version_number;  //版本号
	public String type; //判断是否是否需要强制升级标识
	public String path; //Apk路径
	public String description; //更新描述
	public String server_time; //服务器时间的毫秒数
	
	@Override
	public String toString() {
		return "UpdateInfoEntity [version_number=" + version_number + ", type=" + type + ", path=" + path
				+ ", description=" + description + ", server_time=" + server_time + "]";
	}


}
