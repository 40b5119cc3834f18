package com.ixrotro.ott;

/**
 * 课程播放页，播放 Intent 中 "CourseEntity" 的课程
 */
public class VideoPlayer extends BaseActivity {

}
