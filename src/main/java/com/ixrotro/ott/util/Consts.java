package com.ixrotro.ott.util;

import android.app.Activity;

import com.funshion.sdk.api.FunSdkHelper;
import com.ixrotro.ott.entity.UserDataBean;
import com.ixrotro.ott.entity.VideoPlayBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页版首页（根包 MainActivity）共用的静态数据
 */
public class Consts {
    /** 是否调试环境，调试时页面出错不弹错误框 */
    public static boolean isDebug = false;
    /** 应用编号，与 R.string.app_code 相同 */
    public static String APP_CODE = "1000";
    /** 首页地址，通用参数直接接在后面 */
    public static String index_url = "http://ott.example/home/index.html?";
    /** 打开着的界面，退出时逐个关闭 */
    public static List<Activity> mActivity = new ArrayList<Activity>();
    /** 网络是否正常 */
    public static boolean mNetWorkIsOK = true;
    /** 用户数据 */
    public static UserDataBean mUserData;
    /** SharedPreferences 中用户数据的 key */
    public static String sp_userInfoKey = "userInfo";
    /** 旧版保存的用户数据的 key */
    public static String sp_name = "userData";
    /** SD卡 ixrotro_data 目录中用户数据的文件名 */
    public static String SD_DATA_NAME = "userdata.txt";
    /** 网页的临时存储 */
    public static Map<String, String> js_map = new HashMap<String, String>();
    /** 窗口视频 */
    public static VideoPlayBean mVideoEntity;
    /** 视频下载目录 */
    public static File mVideoDownloadUrl;
    /** 风行SDK */
    public static FunSdkHelper mSDKHelper;
    /** 风行默认账号（json） */
    public static String mFunshionUser;
}
