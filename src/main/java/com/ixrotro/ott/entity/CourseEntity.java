/*
 * Serializable video record: server fields for one video, plus the playback state of its package,
 * product and unit ids, trial flags and its position in the list being played.
 */
package com.ixrotro.ott.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频实体
 */
public class CourseEntity implements Serializable {
	
	private static final long serialVersionUID = -387932915446552030L;
	public String id;
	public String name;
	public String code;
	public String iconUrl;
	public String videoUrlSd;
	public String videoUrlHd;
	public String is_try;
	
	public String currentPackageEntityId;
	public String currentProductEntityId;
	public String currentUnitEntityId;
	public PackageEntity mPackageEntity;
	public boolean isPlayRecord;
	public boolean isFree;  //是否是可以免费试看的
	public boolean isTry;  //是否是试看的
	public int currentVideoPosition;  //播放的视频位置
	/**
	 * Null until set; serializing a course also writes this list and mPackageEntity.
	 */
	public ArrayList<CourseEntity> currentVideoList;  //播放的视频列表
	
	@Override
	public String toString() {
		return "PackageEntity [id=" + id + ", name=" + name + ", code=" + code + ", iconUrl=" + iconUrl + ", "
				+ " videoUrlSd=" + videoUrlSd + "+videoUrlHd=" + videoUrlHd + "+is_try=" + is_try + "]";
	}
}
