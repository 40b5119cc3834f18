/*
 * Plays the videos listed in the shared GameCpp.vlist in a VideoView, moving to the next entry
 * when one finishes and wrapping to the first after the last. A side list holds one focusable
 * label per entry: choosing a label plays that video, and three buttons rate the current video
 * good, normal or bad. The list slides in when the activity starts, on the left key or on a tap,
 * and hides on the right key, on a tap, or after about five idle seconds. Two self-repeating
 * messages on handler measure that idle time. A rating posts a request on a worker thread, and
 * memberAssessHandler applies the reply to the counters. The current entry is
 * GameCpp.mShufflingPlayIndex, which is shared with GameCpp and reset to 0 on destroy.
 */
package com.ixrotro.baseapp.app.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorrevik.http.entity.MemberAssess;
import com.ixrotro.ott.GameCpp;
import com.ixrotro.ott.R;
import com.ixrotro.ott.view.CustomToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ShufflingActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{

	/**
	 * Holds this activity once onCreate runs. It is the Context passed to animations, new labels
	 * and toasts.
	 */
	public ShufflingActivity Instance;
	/**
	 * 背景视图
	 */
	public View mShuffling;
	/**
	 * 视频控件
	 */
	public VideoView mShufflingVideoView;
	/**
	 * 返回按钮
	 */
	public ImageView mShufflingBack;
	/**
	 * 右侧列表
	 */
	public LinearLayout mShufflingRightLayout;
	/**
	 * 隐藏或打开右侧列表
	 */
	public ImageView mLeftarrowOrRightarrow;
	/**
	 * 右侧列表内容
	 */
	public LinearLayout mShufflingRightLayoutContent;
	/**
	 * 视频选择列表
	 */
	public LinearLayout mShufflingRightLayoutContentListTop;
	/**
	 * 视频评价列表
	 */
	public LinearLayout mShufflingRightLayoutContentListButton;
	/**
	 * 视频好评赞按钮
	 */
	public ImageView mShufflingGood;
	/**
	 * 视频中评赞按钮
	 */
	public ImageView mShufflingNormal;
	/**
	 * 视频差评赞按钮
	 */
	public ImageView mShufflingBad;
	/**
	 * 视频好评赞数
	 */
	public TextView mGoodText;
	/**
	 * 视频中评赞数
	 */
	public TextView mNormalText;
	/**
	 * 视频差评赞数
	 */
	public TextView mBadText;
	/**
	 * 打开右侧列表的三角
	 */
	public ImageView mLeftarrowOrRightarrowBg;
	/**
	 * 右侧列表的视频名字
	 */
	public TextView mRightLayoutText;
	/**
	 * 显示右侧列表的常量
	 */
	public final int SHOWRIGHTLAYOUT = 1;
	/**
	 * 隐藏右侧列表的常量
	 */
	public final int HIDERIGHTLAYOUT = 2;
	/**
	 * 好评赞被按下的常量
	 */
	public final int GOODNUMCLICK = 1;
	/**
	 * 中评赞被按下的常量
	 */
	public final int NORMALNUMCLICK = 2;
	/**
	 * 差评赞被按下的常量
	 */
	public final int BADNUMCLICK = 3;
	/**
	 * 右侧列表是否显示
	 */
	public boolean mRightLayoutShow = false;
	/**
	 * 右侧列表是否可以隐藏
	 */
	public boolean mCanHideLayout = false;
	/**
	 * 隐藏数，用5秒的时间判断是否要隐藏
	 */
	public int mHideNum;
	/**
	 * 视频列表的动画
	 */
	private Animation mShufflingRightLayoutShow,mShufflingRightLayoutHidden;
	/**
	 * 右侧列表的宽度
	 */
	public int RightLayoutWidth;
	/**
	 * 左侧背景的宽度
	 */
	public float mShufflingWidth;
	/**
	 * 焦点居中的宽度
	 */
	public int mNameWidth;
	//记录开始x，y轴
	public float startX,startY;
	//记录结束x，y轴
	public float endX,endY;
	/**
	 * 视频点赞尺寸大小的两个因子
	 */
	public float scW,scH;
	/**
	 * 是否是平板设备
	 */
	public boolean isPad;
	/**
	 * 是否是电视
	 */
	public boolean isTv;
	/**
	 * 视频名称
	 */
	public List<View> tvNameList;
	/**
	 * 点赞的类型和点赞后的数量
	 */
	public int AssessType,AssessNum;
	/**
	 * 点赞回传的访问参数
	 */
	public String res_code,req_time,assess_type,toJson;
	/**
	 * 赞返回的结果
	 */
	public MemberAssess mAssess;
	/**
	 * 时间转换类
	 */
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
	/**
	 * Instance must be assigned before initView, because initView uses it to load animations and
	 * build labels. The model string is lower-cased first, so "Pad" or "TV" in any letter case
	 * sets isPad or isTv.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.shuffling_activity);
		
		if(Instance==null){
			Instance=this;
		}
		Log.e("GameCpp.app_code", GameCpp.APP_CODE);
		Log.e("GameCpp.assessurl", GameCpp.ASSESSURL);
		Log.e("转换前：model",GameCpp.model);
		String model=GameCpp.model.toLowerCase();
		Log.e("转换后：model",GameCpp.model);
		if(model.contains("pad")){
			isPad=true;
		}else{
			isPad=false;
		}
		if(model.contains("tv")){
			isTv=true;
		}else{
			isTv=false;
		}
		Log.e("GameCpp.manufacturer",GameCpp.manufacturer);
		initView();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化控件，配置
	 */
	public void initView(){
		mShuffling=findViewById(R.id.ixrotro_baseapp_app_player_shuffling);
		mShufflingVideoView=(VideoView)findViewById(R.id.ixrotro_baseapp_app_player_shufflingVideoView);
		mShufflingBack=(ImageView)findViewById(R.id.ixrotro_baseapp_app_player_shufflingBack);
		mShufflingRightLayout=(LinearLayout)findViewById(R.id.ixrotro_baseapp_app_player_rightLayout);
		mLeftarrowOrRightarrow=(ImageView)findViewById(R.id.ixrotro_baseapp_app_player_leftarrow_or_rightarrow);
		mShufflingRightLayoutContent=(LinearLayout)findViewById(R.id.ixrotro_baseapp_app_player_rightLayout_content);
		mShufflingRightLayoutContentListTop=(LinearLayout)findViewById(R.id.ixrotro_baseapp_app_player_rightLayout_content_listTop);
		mShufflingRightLayoutContentListButton=(LinearLayout)findViewById(R.id.ixrotro_baseapp_app_player_rightLayout_content_listButtom);
		mShufflingGood=(ImageView)findViewById(R.id.ixrotro_baseapp_player_good);
		mShufflingNormal=(ImageView)findViewById(R.id.ixrotro_baseapp_player_normal);
		mShufflingBad=(ImageView)findViewById(R.id.ixrotro_baseapp_player_bad);
		mGoodText=(TextView)findViewById(R.id.ixrotro_baseapp_player_good_text);
		mNormalText=(TextView)findViewById(R.id.ixrotro_baseapp_player_normal_text);
		mBadText=(TextView)findViewById(R.id.ixrotro_baseapp_player_bad_text);
		mLeftarrowOrRightarrowBg=(ImageView)findViewById(R.id.ixrotro_baseapp_app_player_leftarrow_or_rightarrow_bg);
		mRightLayoutText=(TextView)findViewById(R.id.ixrotro_baseapp_player_rightLayout_Text);
		
		mShufflingGood.setOnClickListener(this);
		mShufflingNormal.setOnClickListener(this);
		mShufflingBad.setOnClickListener(this);
		
		mShufflingGood.setOnFocusChangeListener(this);
		mShufflingNormal.setOnFocusChangeListener(this);
		mShufflingBad.setOnFocusChangeListener(this);
		mShufflingBack.setOnClickListener(this);
		mShufflingBack.setVisibility(View.INVISIBLE);
		// The show animation slides the list in. It is reused in onAnimationEnd to slide in the
		// arrow background after the list hides.
		mShufflingRightLayoutShow=AnimationUtils.loadAnimation(Instance,R.anim.ixrotro_baseapp_shuffling_translate_right);
		mShufflingRightLayoutHidden=AnimationUtils.loadAnimation(Instance,R.anim.ixrotro_baseapp_shuffling_translate_left);
		
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		Log.e("uri",""+url);
		// With no "url" extra the activity finishes at once. The list below is still built in the
		// same call.
		if(url==null){
			Toast.makeText(Instance,"url is null", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			setVideoPath(url);
		}
		
		tvNameList=new ArrayList<View>();
		LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Builds one label per vlist entry. Its view id is its position i, so click handlers read
		// the index straight from v.getId(). For example, the label with id 2 plays vlist.get(2).
		for(int i=0;i<GameCpp.vlist.size();i++){
			TextView tvName=new TextView(Instance);
			tvName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tvName.setTextColor(Color.WHITE);
			tvName.setFocusable(true);
			tvName.setClickable(true);
			tvName.setBackgroundResource(R.drawable.ixrotro_baseapp_shuffling_rightlayout_content_top_selecter);
			// The label is "    <n>." plus the entry name, counted from 1. A null or empty name
			// shows "name is null" instead.
			String str="    "+(i+1)+".";
			if(GameCpp.vlist.get(i).name!=null&&!"".equals(GameCpp.vlist.get(i).name)){
				str+=GameCpp.vlist.get(i).name;
			}else{
				str+=("name is null");
			}
			// From the last label, moving focus down goes to the good button.
			if(i==(GameCpp.vlist.size()-1)){
				tvName.setNextFocusDownId(R.id.ixrotro_baseapp_player_good);
			}
			// The same tvParams object is used for every label, so each one gets a top margin of
			// 10.
			tvParams.topMargin=10;
			tvName.setLayoutParams(tvParams);
			tvName.setText(str);
			tvName.setId(i);
			tvName.setSingleLine(true);
			tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tvName.setTextSize(20);
			// Setting the left focus target to its own id keeps focus on the label when left is
			// pressed.
			tvName.setNextFocusLeftId(i);
			final String name=str;
			tvName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A pick counts as activity, so the idle count restarts. The shared play index
					// moves to the chosen entry before the rating labels are refreshed for it.
					mHideNum = 0;
					GameCpp.mShufflingPlayIndex = v.getId();
					String url = GameCpp.vlist.get(v.getId()).url;
					setVideoPath(url);
					GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
					CustomToast.showToast(Instance,name, 1000);
				}
			});
			tvName.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {					
					//获取焦点，右侧列表可以隐藏
					mCanHideLayout = true;
					mHideNum=0;
				}
			});
			tvNameList.add(tvName);
			mShufflingRightLayoutContentListTop.addView(tvName);
		}
		//设置默认的好评赞，中评赞，差评赞的值
		GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
		//视频播放完成后监听
		mShufflingVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Advances the shared index and wraps past the end. With three videos, finishing index
			// 2 gives 3, which is greater than 2, so playback restarts at 0. Both branches then
			// play the entry, refresh its rating labels and toast its name.
			public void onCompletion(MediaPlayer mp) {
				Log.i("Main", "video play finish!!!");
				GameCpp.mShufflingPlayIndex++;
				String name;
				if (GameCpp.mShufflingPlayIndex > (GameCpp.vlist.size() -1)) { 
					GameCpp.mShufflingPlayIndex = 0;
					setVideoPath(GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).url);
					name = GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).name;
					GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
					CustomToast.showToast(Instance,name, 2000);
				}else{
					setVideoPath(GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).url);
					name = GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).name;
					GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
					CustomToast.showToast(Instance,name, 2000);
				}
			}
		});
		// mRightLayoutShow starts false, so the list is shown and the idle timers begin when the
		// activity opens.
		if(!mRightLayoutShow){
			mShufflingRightLayout.startAnimation(mShufflingRightLayoutShow);
			handler.sendEmptyMessage(SHOWRIGHTLAYOUT);
		}
	}
	/**
	 * 设置需要播放的视频路径
	 * @param url - 视频路径
	 */
	public void setVideoPath(String url){
		// mShufflingVideoView is nulled in onDestroy, so calls after that do nothing. start() is
		// called right after the path is set, and VideoView begins playback once the media is
		// prepared.
		if(mShufflingVideoView!=null){
			mShufflingVideoView.setVideoPath(url);
			mShufflingVideoView.start();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back hides the black layer on GameCpp.context and finishes. All keys then still reach
		// super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			GameCpp.context.hideBlackLayer(0);
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right hides the list only when it is shown and mCanHideLayout allows it. Focus on
			// the good or normal button clears that flag.
			if(mRightLayoutShow&&mCanHideLayout){
				handler.sendEmptyMessage(HIDERIGHTLAYOUT);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(!mRightLayoutShow){
				mShufflingRightLayout.startAnimation(mShufflingRightLayoutShow);
				handler.sendEmptyMessage(SHOWRIGHTLAYOUT);
			}
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	} 
	/**
	 * 右侧列表的动态控制
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWRIGHTLAYOUT:
				//显示右侧列表
				mShufflingRightLayout.setVisibility(View.VISIBLE);
				//把三角变成右三角
				mLeftarrowOrRightarrow.setBackgroundResource(R.drawable.rightarrow);
				mLeftarrowOrRightarrowBg.setVisibility(View.GONE);
				//当前播放的视频名获取焦点
				if(!GameCpp.context.isPhone()){
					tvNameList.get(GameCpp.mShufflingPlayIndex).requestFocus();
				}else{
					mShufflingBack.setVisibility(View.VISIBLE);
				}
				mRightLayoutShow = true;
				// Starts the one-second counter and the 100 ms poll. Both keep rescheduling
				// themselves until HIDERIGHTLAYOUT or onDestroy removes them.
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(3);
				break;
			case HIDERIGHTLAYOUT:
				// Stops the counter and the poll while the list is hidden; the next show starts both.
				handler.removeMessages(4);
				handler.removeMessages(3);
				mHideNum=0;
				mShufflingRightLayout.startAnimation(mShufflingRightLayoutHidden);
				// When the hide animation ends, the arrow background becomes visible and slides in
				// with the show animation.
				mShufflingRightLayoutHidden.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mLeftarrowOrRightarrowBg.setVisibility(View.VISIBLE);
						mLeftarrowOrRightarrowBg.startAnimation(mShufflingRightLayoutShow);
					}
				});      
				//三角变成左三角
				mLeftarrowOrRightarrow.setBackgroundResource(R.drawable.leftarrow);
				//隐藏后，右侧列表失去焦点
				mShufflingRightLayout.setVisibility(View.GONE);
				mShufflingBack.setVisibility(View.INVISIBLE);
				mRightLayoutShow = false;
				break;
			case 3:
				// Five counts of message 4, about five seconds with no reset, trigger a hide. Any
				// user action that sets mHideNum to 0 restarts the wait.
				if(mHideNum>=5){
					handler.sendEmptyMessage(HIDERIGHTLAYOUT);
					mHideNum = 0;
				}
				handler.sendEmptyMessageDelayed(3, 100);
				break;
			case 4:
				mHideNum++;
				Log.e("mHideNum",mHideNum+"");
				handler.sendEmptyMessageDelayed(4, 1000);
				break;
			}
			return false;
		}
	});
	/**
	 * Any click restarts the idle count. The resource id is read before the switch, so the current
	 * play index must be valid even for the back button.
	 */
	@Override
	public void onClick(View v) {
		mHideNum = 0;
		String type;
		String resid ;
		int num;
		resid = GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).id;
		// The displayed count is compared with the containsMessage string resource.
		String containsMessage=GameCpp.context.getResources().getString(R.string.containsMessage);
		switch (v.getId()) {
		case R.id.ixrotro_baseapp_app_player_shufflingBack:
			finish();
			GameCpp.context.hideBlackLayer(0);
			break;
		case R.id.ixrotro_baseapp_player_good:
			type = "1";
			req_time=sDateFormat.format(new Date());
			assess_type=type;
			res_code=resid;
			AssessType = GOODNUMCLICK;
			String goodMes=mGoodText.getText().toString();
			boolean goodIsW=goodMes.contains(containsMessage);
			// When the label contains containsMessage, the new count comes from the entry's stored
			// high value. Otherwise it comes from the label text. For example, a label of "12"
			// gives 13. The count is only stored in AssessNum here and is applied after the server
			// accepts the rating.
			if(goodIsW){
				num = Integer.valueOf(GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).high) + 1;
			}else{
				num = Integer.valueOf(goodMes) + 1;
			}
			AssessNum = num;
			// The request time was captured in req_time just above. addMemberAssess copies it
			// before starting its thread.
			addMemberAssess(GameCpp.APP_CODE,assess_type,res_code);
			break;
		case R.id.ixrotro_baseapp_player_normal:
			type = "2";
			req_time=sDateFormat.format(new Date());
			assess_type=type;
			res_code=resid;
			AssessType = NORMALNUMCLICK;
			String midMes=mNormalText.getText().toString();
			boolean midisW=midMes.contains(containsMessage);
			if(midisW){
				num = Integer.valueOf(GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).mid) + 1;
			}else{
				num = Integer.valueOf(midMes) + 1;
			}
			AssessNum = num;
			addMemberAssess(GameCpp.APP_CODE,assess_type,res_code);
			break;
		case R.id.ixrotro_baseapp_player_bad:
			type = "3";
			req_time=sDateFormat.format(new Date());
			assess_type=type;
			res_code=resid;
			AssessType = BADNUMCLICK;
			String lowMes=mBadText.getText().toString();
			boolean lowisW=lowMes.contains(containsMessage);
			if(lowisW){
				num = Integer.valueOf(GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).low) + 1;
			}else{
				num = Integer.valueOf(lowMes) + 1;
			}
			AssessNum = num;
			addMemberAssess(GameCpp.APP_CODE,assess_type,res_code);
			break;
		default:
			break;
		}
	}
	/**
	 * 更新点过赞的按钮的赞数。
	 * @param id - 赞按钮的类型
	 * @param num - 赞数
	 */
	public void addNum(int id,int num){
		switch(id){
		case GOODNUMCLICK:
			GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).high = String.valueOf(num);
			GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
			break;
		case NORMALNUMCLICK:
			GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).mid = String.valueOf(num);
			GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
			break;
		case BADNUMCLICK:
			GameCpp.vlist.get(GameCpp.mShufflingPlayIndex).low = String.valueOf(num);
			GameCpp.setShufflingActivityRightLayoutButtomValue(GameCpp.mShufflingPlayIndex,mGoodText,mNormalText,mBadText);
			break;
		}
	}
	/**
	 * Focus on the good or normal button keeps the list from hiding with the right key. Focus on
	 * the bad button or any other view allows hiding. Every case restarts the idle count.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case R.id.ixrotro_baseapp_player_good:
			mCanHideLayout = false;
			mHideNum=0;
			break;
		case R.id.ixrotro_baseapp_player_normal:
			mCanHideLayout = false;
			mHideNum=0;
			break;
		case R.id.ixrotro_baseapp_player_bad:
			mCanHideLayout = true;
			mHideNum=0;
			break;
		default:
			mCanHideLayout = true;
			mHideNum=0;
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// SHOWRIGHTLAYOUT is handled later, so mRightLayoutShow is still false for the rest of
			// this call. The tap that opens the list therefore does not also hide it.
			if(!mRightLayoutShow){
				mShufflingRightLayout.startAnimation(mShufflingRightLayoutShow);
				handler.sendEmptyMessage(SHOWRIGHTLAYOUT);
			}
			if(mRightLayoutShow){
				// On a tap while the list is shown, a start x greater than RightLayoutWidth only
				// restarts the idle count. Any other tap hides the list.
				if(startX>RightLayoutWidth){
					mHideNum = 0;
				}else{
					handler.sendEmptyMessage(HIDERIGHTLAYOUT);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			endX = event.getX();
			endY = event.getY();
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		// Resets the shared index so the next launch starts at the first video. Removing all
		// messages stops the self-rescheduling counter and poll after the activity is gone.
		GameCpp.mShufflingPlayIndex = 0;
		handler.removeCallbacksAndMessages(null);
		if(mShufflingVideoView!=null){
			mShufflingVideoView.stopPlayback();
			mShufflingVideoView = null;
		}
		super.onDestroy();
	}
	/**
	 * 点赞接口调用，回传的参数，应用编码，赞的类型，资源编码
	 * @param apkCode - 应用编码
	 * @param typeCode - 赞的类型
	 * @param resId - 资源编码
	 */
	public void addMemberAssess(final String apkCode,final String typeCode,final String resId){
		// Copies req_time now, so a later click that overwrites the field cannot change this
		// request.
		final String time = req_time;
		// The network call runs off the main thread; results go back through memberAssessHandler so
		// the views are touched only on the thread that created that handler.
		new Thread() {
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							GameCpp.ASSESSURL);
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

					// The request is built from this click's time, type and resource, e.g. req_context
					// "13201:<app code>,13202:1,13203:<resource id>".
					nameValuePair
							.add(new BasicNameValuePair(
									"requestInfo",
									"{'req_id':'132','req_time':'"+time+"','req_context':'13201:"+apkCode+",13202:"+typeCode+",13203:"+resId+"'}"));
					httpPost.setEntity(new UrlEncodedFormEntity(
							nameValuePair));
					HttpResponse httpResp = httpClient.execute(httpPost);
					// The outcome is passed to memberAssessHandler as a number. 1 means status
					// "100", 2 means any other status, and 3 means a non-200 reply or an
					// unparsable body. Thrown exceptions are only printed, and no message is sent.
					if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						
						String result = EntityUtils
								.toString(httpResp.getEntity(), "UTF-8");
						// mAssess is a field written on this worker thread and read by
						// memberAssessHandler after the message arrives.
						mAssess = getEntity(result);
						if(mAssess==null){
							memberAssessHandler.sendEmptyMessage(3);
						}else if (mAssess.response_status.equals("100")) {
							
							memberAssessHandler.sendEmptyMessage(1);
						} else {
							memberAssessHandler.sendEmptyMessage(2);
						}
					} else {
						memberAssessHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * 点赞事件的线程控制
	 */
	Handler memberAssessHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addNum(AssessType, AssessNum);
				CustomToast.showToast(Instance,mAssess.response_message, 1000);
				break;
			case 2:
				CustomToast.showToast(Instance,mAssess.response_message, 1000);
				break;
			case 3:
				CustomToast.showToast(Instance,R.string.connectionException, 1000);
				break;
			}
			return false;
		}
	});
	/**
	 * 返回点赞信息状态
	 * @param json - 结果json格式
	 * @return MemberAssess - 结果对象
	 */
	public MemberAssess getEntity(String json) {
		// Parses the reply with Gson into MemberAssess. Any parsing exception is caught and turned
		// into a null result, which the caller reports as a connection error.
		MemberAssess assess;
		try {
			Type type = new TypeToken<MemberAssess>() {
			}.getType();
			assess = new Gson().fromJson(json, type);
		} catch (Exception e) {
			assess = null;
			e.printStackTrace();
		}

		return assess;
	}
	
	
}
