/*
 * Update details kept in private fields behind getters and setters whose names differ from the
 * fields, so versionName maps to version_number and apkurl maps to path.
 */
package com.ixrotro.ott.entity;

/**
 * 升级实体
 */
public class UpdateInfo {
	
	private String version_number;  //版本号
	private String type; //判断是否是否需要强制升级标识
	private String path; //Apk路径
	private String description; //更新描述
	/**
	 * All five fields are strings, so the time and the upgrade type need parsing before use.
	 */
	private String server_time; //服务器时间的毫秒数
	
	public String getVersionName() {
		return version_number;
	}
	public String getType() {
		return type;
	}
	public String getApkurl() {
		return path;
	}
	public String getDescription() {
		return description;
	}
	public String getServer_time() {
		return server_time;
	}
	

	public void setVersionName(String versionName) {
		this.version_number = versionName;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setApkurl(String apkurl) {
		this.path = apkurl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	
	/**
	 * Labels fields by accessor name, so versionName shows version_number and apkurl shows path.
	 */
	@Override
	public String toString() {
		return "UpdataInfo [versionName=" + version_number + ", type=" + type + ", apkurl=" + path + ", description="
				+ description + ", server_time=" + server_time + "]";
	}
	
}
