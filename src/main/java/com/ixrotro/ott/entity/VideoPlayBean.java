/*
 * Mutable state for one video playback: source URL and name, play index, live or on-demand flag,
 * full-screen flag, overlay position, video size, a timer, a type code, a loading flag, and room,
 * order and free-use values. Every member is a plain getter or setter; none validates, converts or
 * links one field to another, so callers keep any consistency between them.
 */
package com.ixrotro.ott.entity;

public class VideoPlayBean {

	String videoUrl;
	String names;
	int playIndex = 0;		//当前播放游标
	boolean isLivePlay;		//是直播源还是点播源
	/**
	 * An int rather than a boolean, so any value is stored as given.
	 */
	int isFullScreen;		//现在是否全屏播放
	String videoCodes;		//视频源编码
	
	int video_x;			//视频角标x位置
	int video_y;			//视频角标y位置
	int video_width;		//视频的宽度
	int video_height;		//视频的高度
	int times;				//计时
	int type;
	/**
	 * Starts false until setLoadingStatus changes it.
	 */
	boolean loadingStatus = false;
	
	/**
	 * These four stay raw strings; nothing here parses or checks them.
	 */
	String room_id;
	String is_order;
	String free_count;
	String free_second;
	
	public int getIsFullScreen() {
		return isFullScreen;
	}

	public void setIsFullScreen(int isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	/**
	 * No bounds check, so negative or past-the-end indexes are kept as given.
	 */
	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	/**
	 * Accessor named like the field, following the is-prefix convention for booleans.
	 */
	public boolean isLivePlay() {
		return isLivePlay;
	}

	public void setLivePlay(boolean isLivePlay) {
		this.isLivePlay = isLivePlay;
	}

	public String getVideoCodes() {
		return videoCodes;
	}

	public void setVideoCodes(String videoCodes) {
		this.videoCodes = videoCodes;
	}

	public int getVideo_x() {
		return video_x;
	}

	public void setVideo_x(int video_x) {
		this.video_x = video_x;
	}

	public int getVideo_y() {
		return video_y;
	}

	public void setVideo_y(int video_y) {
		this.video_y = video_y;
	}

	public int getVideo_width() {
		return video_width;
	}

	public void setVideo_width(int video_width) {
		this.video_width = video_width;
	}

	public int getVideo_height() {
		return video_height;
	}

	public void setVideo_height(int video_height) {
		this.video_height = video_height;
	}
	
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getIs_order() {
		return is_order;
	}

	public void setIs_order(String is_order) {
		this.is_order = is_order;
	}

	public String getFree_count() {
		return free_count;
	}

	public void setFree_count(String free_count) {
		this.free_count = free_count;
	}

	public String getFree_second() {
		return free_second;
	}

	public void setFree_second(String free_second) {
		this.free_second = free_second;
	}

	/**
	 * Uses a get prefix, unlike isLivePlay, so callers find it under getLoadingStatus.
	 */
	public boolean getLoadingStatus() {
		return loadingStatus;
	}

	public void setLoadingStatus(boolean loadingStatus) {
		this.loadingStatus = loadingStatus;
	}
	
	
}
