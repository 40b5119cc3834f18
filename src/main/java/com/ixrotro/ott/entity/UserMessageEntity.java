/*
 * Holds a user's profile and message data as public strings, plus one nested activity object, and
 * is Serializable so the whole graph can go through Java serialization. The nested ActivityEntity
 * and its ads list are created with the object, so callers can fill them in directly without
 * creating them first.
 */
package com.ixrotro.ott.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMessageEntity implements Serializable{
	

	/**
	 * Fixed ID, so serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -3941681237213959534L;
	public String uid;
	public String nick_name;
	public String grade;
	public String noreadmessage;
	public String integral;
	public String account;
	public String servertime;
	public String phone;
	public String email;
	public String sex;//男女
	public String user_code;//用户码
	public String level;//PT优钻
	public String head;// 头像图片
	public String birthday;//生日
	/**
	 * Created eagerly, so this is non-null unless a caller assigns null.
	 */
	public ActivityEntity activityEntity =new ActivityEntity();//首页所有
	
	
	
	/**
	 * Leaves out sex, user_code, level, head and birthday; nested data is printed through
	 * ActivityEntity.toString.
	 */
	@Override
	public String toString() {
		return "UserMessageEntity [uid=" + uid + ", nick_name=" + nick_name
				+ ", grade=" + grade + ", noreadmessage=" + noreadmessage
				+ ", integral=" + integral + ", account=" + account
				+ ", servertime=" + servertime + ", phone=" + phone
				+ ", email=" + email + ", activityEntity=" + activityEntity
				+ "]";
	}



	public static class ActivityEntity implements Serializable
	{

		private static final long serialVersionUID = 3541667107112347607L;
		public String iconUrl;
		public String linkUrl;
		public String packagesId;
		/**
		 * Starts empty rather than null, so callers can add without a null check.
		 */
		public ArrayList<String> ads=new ArrayList<String>();
		public String activityType;
		public PackageEntity packageEntity=new PackageEntity();
		
		
		
		@Override
		public String toString() {
			return "HomeEntity [iconUrl=" + iconUrl + ",linkUrl=" + linkUrl + ",packagesId=" + packagesId
					
					+ ",ads=" + ads + ",activityType=" + activityType
					
					+ ",packageEntity=" + packageEntity
					
					+ "]";
		}
		
	}
}
