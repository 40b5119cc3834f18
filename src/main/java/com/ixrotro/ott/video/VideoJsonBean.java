/*
 * Holds one video entry's fields as public strings, such as URL, id and play time.
 */
package com.ixrotro.ott.video;

class VideoJsonBean {

    public String videoplaytime;

    public String videourl;

    public String videoid;

    //是否需要发送学习记录
    public String videoneedpost;

    //视频名称
    public String videoname;
}
