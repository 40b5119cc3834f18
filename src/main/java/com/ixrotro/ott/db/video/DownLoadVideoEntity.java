package com.ixrotro.ott.db.video;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DownLoadVideoEntity {
	@Id
	private Long id;
	private long cursorId;
    private String cursorName;
    private String cursorIconUrl;
    private String videoUrl;//视频存储路径
	
    public DownLoadVideoEntity(Long id, long cursorId, String cursorName,
            String cursorIconUrl, String videoUrl) {
        super();
        this.id = id;
        this.cursorId = cursorId;
        this.cursorName = cursorName;
        this.cursorIconUrl = cursorIconUrl;
        this.videoUrl = videoUrl;
    }
    
    
    @Generated(hash = 1612805872)
    public DownLoadVideoEntity() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public String getCursorName() {
        return cursorName;
    }

    public void setCursorName(String cursorName) {
        this.cursorName = cursorName;
    }

    public String getCursorIconUrl() {
        return cursorIconUrl;
    }

    public void setCursorIconUrl(String cursorIconUrl) {
        this.cursorIconUrl = cursorIconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
	
}
