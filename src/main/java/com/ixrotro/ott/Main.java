/*
 * Drives a home screen with a home group (recommended packages, my courses, subjects) and five
 * category tabs, each with its own background, music and paged grid. findView binds the views and
 * must run before setView, which reads a HomeEntity and category_id from the launching Intent.
 * onPreExecute builds the adapters and the category pager, doInBackground fetches and parses home
 * JSON only when this is not the first launch or a category is requested, and onPostExecute splits
 * the columns into per-tab entities and lists. The field currentData holds the selected tab and
 * steers clicks, keys, backgrounds and focus, while release and fillData reload everything when
 * SV.hasOpenOrderDialog is set on return.
 */
package com.ixrotro.ott;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrotro.ott.activity.WebVersionActivity;
import com.ixrotro.ott.adapter.MainAdapter;
import com.ixrotro.ott.aliyunpay.CloudUUID;
import com.ixrotro.ott.entity.ColumnEntity;
import com.ixrotro.ott.entity.HomeEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.interfaces.IC;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.CountUtil;
import com.ixrotro.ott.util.GsonUtil;
import com.ixrotro.ott.util.ImageDownloader;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.NetUtil;
import com.ixrotro.ott.util.PicDowload;
import com.ixrotro.ott.util.TurnPageUtil;
import com.ixrotro.ott.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Main extends BaseActivity {
	private static final String TAG = "Main";
	private TextView tv_lv, tv_msg, tv_credit, tv_page;
	private Button btn_early, btn_preschool, btn_primary_school,
			btn_middle_school, btn_other, btn_head, btn_home;
	private ImageView iv_early, iv_preschool, iv_primary_school,
			iv_middle_school, iv_other, iv_head, iv_mycource, iv_mycource_next,
			iv_background, iv_home;
	private ImageView pic_big, pic_little;
	private GridView main_gridview, subject_gridview, category_gridview;
	private Intent intent;
	private RelativeLayout rl_home, rl_category, rl_turnpage;
	/**
	 * Six items per category page; initPageText(list) uses the same constant for its page total,
	 * so it must match the pager's page size.
	 */
	private final static int categoryOnePageCount = 6;
	private final static int recommendOnePageCount = 6;
	private final static int subjectOnePageCount = 5;

	/**
	 * Tab codes; codes 1 to 7 are also the column ids in the home JSON that onPostExecute switches
	 * on, and a category_id from the Intent is parsed into the same codes. my_course has no column
	 * of its own.
	 */
	private static final int early = 1;
	private static final int preschool = 2;
	private static final int primary_school = 3;
	private static final int middle_school = 4;
	private static final int other = 5;
	private static final int home = 6;
	private static final int recommend = 7;
	private static final int my_course = 8;
	/**
	 * Selected tab; home, recommend and my_course all mean the home screen, the other codes mean
	 * category screens. It becomes recommend once home data is shown.
	 */
	private int currentData = home;

	private HomeEntity homeEntity;
	private ColumnEntity earlyE, preschoolE, primary_schoolE, middle_schoolE,
			otherE, homeE;
	private SharedPreferences sp;
	private ArrayList<PackageEntity> recommendList;
	private ArrayList<PackageEntity> myCourseList;
	private ArrayList<PackageEntity> subjectList;

	private String videoUrl;
	private String zaojiaoBgUrl, youjiaoBgUrl, xiaoxueBgUrl, zhongxueBgUrl,
			gengduoBgUrl, homeBgUrl;
	private String category_id;// 从其它页面返回首页后需要选中的页签

	private boolean isStartLaunch = true;// 是否首次启动应用
	private VideoView mVideoView;
	private MainAdapter recommendAdapter, subjectAdapter, categoryAdapter;
	private TurnPageUtil recommendTurnPageUtil, categoryTurnPageUtil,
			subjectTurnPageUtil;
	private boolean isTurnNextPate = true;// 用于标记推荐和我的课程翻页按钮的下一页
	// 是否点击了下一页

	private AnimationDrawable mAnimationDrawable;

	/**
	 * totalPage is set only by initPageText(list) and read by initPageText(), so the page buttons
	 * reuse the total from the last category list loaded.
	 */
	private int currentPage, totalPage;
	/**
	 * Home and category backgrounds use separate downloaders, each built in findView with a
	 * different bundled bitmap; the third serves the small activity icon.
	 */
	private ImageDownloader homeBgDownloader, categoryBgDownloader,
			littlePicDownloader;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// AnimationDrawable does not animate before its view is attached to a shown window, so the
		// ad slideshow is started whenever the window gains focus; it stays null until ad images
		// exist.
		if (mAnimationDrawable != null)
			mAnimationDrawable.start();
	}

	private boolean isOK;

	@Override
	protected void findView() {
		// The content view must be set before any lookup below, and the views bound here are used
		// by setView and the later hooks.
		setContentView(R.layout.activity_main);
		isOK = Util.checkVendor();
		int drawable_home_bg = R.drawable.home_bg1;
		int drawable_category_bg = R.drawable.home_bg2;
		homeBgDownloader = new ImageDownloader(BitmapFactory.decodeResource(
				getResources(), drawable_home_bg));
		categoryBgDownloader=new ImageDownloader(BitmapFactory.decodeResource(
				getResources(), drawable_category_bg));
		littlePicDownloader=new ImageDownloader(BitmapFactory.decodeResource(
				getResources(), R.drawable.little_pic));
		tv_lv = findTextView(R.id.tv_lv);
		tv_msg = findTextView(R.id.tv_msg);
		tv_credit = findTextView(R.id.tv_credit);
		tv_page = findTextView(R.id.tv_page_unit);
		main_gridview = findGridView(R.id.main_gridview);
		subject_gridview = findGridView(R.id.subject_gridview);
		category_gridview = findGridView(R.id.category_gridview);
		pic_big = findImageView(R.id.pic_big);
		pic_little = findImageView(R.id.pic_little);
		iv_home = findImageView(R.id.iv_home);
		iv_early = findImageView(R.id.iv_early);
		iv_preschool = findImageView(R.id.iv_preschool);
		iv_primary_school = findImageView(R.id.iv_primary_school);
		iv_middle_school = findImageView(R.id.iv_middle_school);
		iv_other = findImageView(R.id.iv_other);
		iv_head = findImageView(R.id.iv_head);
		iv_mycource = findImageView(R.id.iv_mycource);
		iv_mycource_next = findImageView(R.id.iv_mycource_next);
		iv_background = findImageView(R.id.iv_background);
		rl_home = findRelativeLayout(R.id.rl_home);
		rl_category = findRelativeLayout(R.id.rl_category);
		rl_turnpage = findRelativeLayout(R.id.rl_turnpage);
		mVideoView = findVideoView(R.id.videoview);
	}

	@Override
	protected void setView() {
		// 初始化默认为显示首页
		rl_home.setVisibility(View.VISIBLE);
		rl_category.setVisibility(View.GONE);
		// Buttons kept in fields are the ones later given focus or focus targets; the others only
		// need their clicks routed to onClick.
		btn_home = setBListener_ByID(R.id.btn_home);
		btn_home.requestFocus();
		btn_early = setBListener_ByID(R.id.btn_early);
		btn_preschool = setBListener_ByID(R.id.btn_preschool);
		btn_primary_school = setBListener_ByID(R.id.btn_primary_school);
		btn_middle_school = setBListener_ByID(R.id.btn_middle_school);
		btn_other = setBListener_ByID(R.id.btn_other);
		btn_head = setBListener_ByID(R.id.btn_head);
		setBListener_ByID(R.id.btn_recommend);
		setBListener_ByID(R.id.btn_mycource);
		setBListener_ByID(R.id.btn_mycource_next);
		setBListener_ByID(R.id.btn_up_page_unit);
		setBListener_ByID(R.id.btn_down_page_unit);
		setBListener_ByID(R.id.btn_pic_little);
		// The "config" preferences hold the saved uid and the head index.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		intent = getIntent();
		// On first launch the home data arrives in the Intent and doInBackground skips the
		// network; a category_id forces a reload and selects that tab in onPostExecute.
		homeEntity = (HomeEntity) intent
				.getSerializableExtra("homeEntity");
		category_id = intent
				.getStringExtra("category_id");
		Logger.i(TAG, "从Intent中获取到的homeEntity是否为空"
				+ (homeEntity == null) + "， 获取到的category_id = "
				+ category_id);
	}

	@Override
	protected void onPreExecute() {
		recommendAdapter = new MainAdapter(Main.this, 222, 140, 208, 126,
				1, R.drawable.selector_gridview_a220x140);
		subjectAdapter = new MainAdapter(Main.this, 128, 128, 114, 114,
				2,
				R.drawable.selector_gridview_a128x128);
		categoryAdapter = new MainAdapter(Main.this, 594, 140, 580, 126,
				3,
				R.drawable.selector_gridview_a594x140);
		// Only the category pager is built here, with no data yet; the recommend and subject
		// pagers need server lists and are built in onPostExecute.
		categoryTurnPageUtil = new TurnPageUtil(mActivity, category_gridview,
				categoryAdapter, null, categoryOnePageCount, "", "");
		categoryTurnPageUtil.initAdapter();

		gridViewOnItemClickListener(main_gridview);
		gridViewOnItemClickListener(subject_gridview);
		gridViewOnItemClickListener(category_gridview);

		// Returning true marks the error as handled, so VideoView does not show its own error
		// dialog; the failing address is only logged.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.i(TAG, "视频播放错误，该视频地址为:" + videoUrl);
				return true;
			}
		});

		// Same condition as in doInBackground, so the spinner appears only when a network load
		// will happen; onPostExecute hides it either way.
		if (!isStartLaunch || !TextUtils.isEmpty(category_id))
			showLoading();
	}

	private void gridViewOnItemClickListener(GridView gridView) {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PackageEntity pe = (PackageEntity) parent
						.getItemAtPosition(position);
				Logger.i(TAG, "code=" + pe.code);
				// 其它页签中code为"x,包名"时直接启动对应应用
				if (currentData == other && !TextUtils.isEmpty(pe.code)) {
					// For example a code "1,demo.app" splits into two parts and the second names
					// the package; any other shape, or a blank package, falls through to the
					// detail page.
					String []strs=pe.code.split(",");
					if(strs.length==2&&!TextUtils.isEmpty(strs[1])){
						startApplication(strs[1]);
						return;
					}
				}
				// Every other click records event "8" with the package code and opens Template
				// with the chosen PackageEntity.
				CountUtil.onEvent("8", false,
						pe.code);
				startActivity(new Intent(mActivity, Template.class)
						.putExtra("PackageEntity", pe));
			}
		});
	}

	@Override
	protected void doInBackground() {
		if (!isStartLaunch || !TextUtils.isEmpty(category_id)) {
			// getMac also loads SV.uid from preferences; it returns null once a uid is saved, and
			// an empty mac is sent then.
			String macAddress = getMac();
			if (macAddress == null)
				macAddress = "";
			// The query carries the current SV.uid, which is empty until a server-issued uid has
			// been stored.
			String jsonUrl = "http://ott.example:6080/ottthreepointoneI/home.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
					+ SV.uid + "&mac=" + macAddress;
			InputStream inputStream = NetUtil.getInputStreamByUrl(jsonUrl,
					"REQUEST_URL_TAG");
			// If reading fails or yields null, homeEntity keeps its current value (null after
			// release), and onPostExecute treats null as a failed load.
			String jsonData = "";
			try {
				jsonData = GsonUtil.getStringByInputStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (jsonData != null) {
				Gson gson = new Gson();
				try {
					// A parse exception is logged and swallowed, which likewise leaves homeEntity
					// unchanged.
					homeEntity = gson.fromJson(jsonData, HomeEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute() {
		hideLoading();
		// With no home data, the busy-network dialog appears only while a connection exists;
		// otherwise nothing is shown here.
		if (homeEntity == null) {
			if (Util.isNetWorkConnected(mActivity)) {
				createDialog("网络忙，请稍后再试", "确定", null, true);
			}
		} else {
			// 获取头像位置
			SV.headIndex = getSharedPreferences("config", MODE_PRIVATE)
					.getInt("headIndexName", 0);
			// The head index read from "headIndexName" (default 0) selects the avatar in IC.HEADS.
			iv_head.setImageResource(IC.HEADS[SV.headIndex]);
			if (homeEntity.userMessageEntity != null) {
				SV.uid = homeEntity.userMessageEntity.uid;
				// The server uid is written only when none was saved before; getMac reads it back
				// on later loads and sets SV.hasUID, so the stored uid is kept.
				if (!SV.hasUID && !TextUtils.isEmpty(SV.uid)) {
					sp.edit().putString("uid", SV.uid).commit();
				}
				tv_lv.setText(homeEntity.userMessageEntity.level);
				tv_msg.setText(homeEntity.userMessageEntity.noreadmessage);
				tv_credit.setText(homeEntity.userMessageEntity.integral);
			}
			if (homeEntity.columnList != null
					&& !homeEntity.columnList.isEmpty()) {
				// Lists are rebuilt on every load. My courses gathers ordered packages (is_order
				// "1") from all columns, deduplicated by id so a package listed under several
				// columns appears once, first occurrence kept.
				recommendList = new ArrayList<PackageEntity>();
				myCourseList = new ArrayList<PackageEntity>();
				subjectList = new ArrayList<PackageEntity>();
				for (ColumnEntity ce : homeEntity.columnList) {
					if (ce != null) {
						String id = ce.id;
						// A null package list is treated as empty.
						for (PackageEntity pe : ce.packageList == null ? new ArrayList<PackageEntity>() : ce.packageList) {
							if (pe != null
									&& "1"
											.equals(pe.is_order)) {
								boolean isNew = true;
								for (PackageEntity p : myCourseList) {
									if (p.id.equals(pe.id)) {
										isNew = false;
										break;
									}
								}
								if (isNew) {
									myCourseList.add(pe);
								}
							}
						}
						// The column id must be an integer string because parseInt is applied; ids
						// 1 to 5 store the category entity and background URL, 6 builds the
						// recommend list and home background, 7 becomes the subject list, and
						// other ids are skipped after their ordered packages were collected.
						switch (Integer.parseInt(id)) {
						case early:
							earlyE = ce;
							if (earlyE != null) {
								zaojiaoBgUrl = earlyE.image_url;
							}
							break;
						case preschool:
							preschoolE = ce;
							if (preschoolE != null) {
								youjiaoBgUrl = preschoolE.image_url;
							}
							break;
						case primary_school:
							primary_schoolE = ce;
							if (primary_schoolE != null) {
								xiaoxueBgUrl = primary_schoolE.image_url;
							}
							break;
						case middle_school:
							middle_schoolE = ce;
							if (middle_schoolE != null) {
								zhongxueBgUrl = middle_schoolE.image_url;
							}
							break;
						case other:
							otherE = ce;
							if (otherE != null) {
								gengduoBgUrl = otherE.image_url;
							}
							break;
						case home:
							homeE = ce;
							// Recommended packages are home-column entries with type "2" and
							// hometype "1"; the home background is fetched only when the home
							// column has packages.
							if (homeE.packageList != null
									&& !homeE.packageList.isEmpty()) {
								for (PackageEntity pe : homeE.packageList) {
									if (pe != null
											&& "2"
													.equals(pe.type)
											&& "1"
													.equals(pe.hometype)) {
										recommendList.add(pe);
									}
								}
								if (homeE != null) {
									homeBgUrl = homeE.image_url;
								}
								dowloadAndSetBackground(homeBgUrl);
							}
							break;
						case recommend:
							// subjectList then points at the column's own list rather than a copy,
							// so clearing it in release also empties that column's package list.
							subjectList = ce.packageList;
							break;
						default:
							break;
						}
					}
				}
				// Pagers are built after the lists are filled; the recommend grid starts on
				// recommended packages, so currentData becomes recommend before changeSomeViewPic
				// highlights home and shows the home panel.
				recommendTurnPageUtil = new TurnPageUtil(mActivity,
						main_gridview, recommendAdapter, recommendList,
						recommendOnePageCount, null, null);
				recommendTurnPageUtil.initAdapter();
				currentData = recommend;
				changeSomeViewPic();
				// When the flag is set, onStart has reloaded; here it is consumed and the grid
				// switches to my courses.
				if (SV.hasOpenOrderDialog) {
					SV.hasOpenOrderDialog = false;
					showMycource();
				}
				main_gridview.requestFocus();
				// The selection is posted so it runs after the grid has laid out its new adapter
				// data.
				main_gridview.post(new Runnable() {
					@Override
					public void run() {
						main_gridview.setSelection(0);
					}
				});

				subjectTurnPageUtil = new TurnPageUtil(mActivity,
						subject_gridview, subjectAdapter, subjectList,
						subjectOnePageCount, null, null);
				subjectTurnPageUtil.initAdapter();
				if(homeEntity.userMessageEntity!=null&&homeEntity.userMessageEntity.activityEntity!=null
						&&homeEntity.userMessageEntity.activityEntity.ads!=null
						&&!homeEntity.userMessageEntity.activityEntity.ads.isEmpty()){
					// Each ad URL is downloaded on its own, every returned bitmap is appended as a
					// looping 2000 ms frame, and big_pic stays the background until a callback
					// sees the inherited count reach the number of ads with its hasDowload set,
					// when the drawable replaces it and starts.
					mAnimationDrawable = new AnimationDrawable();
					mAnimationDrawable.setOneShot(false);
					final int size = homeEntity.userMessageEntity.activityEntity.ads.size();
					pic_big.setBackgroundResource(R.drawable.big_pic);
					for (int i = 0; i < size; i++) {
						new PicDowload() {
							boolean hasDowload;
							@Override
							protected void ImageDowloaded(Bitmap result) {
								if (result != null) {
									mAnimationDrawable.addFrame(new BitmapDrawable(
											result), 2000);
									hasDowload = true;
								}
								count++;
								if (count == size && hasDowload) {
									pic_big.setBackgroundDrawable(mAnimationDrawable);
									mAnimationDrawable.start();
									System.out.println("开始播放动画");
									count = 0;
								}
							}
						}.execute(homeEntity.userMessageEntity.activityEntity.ads
								.get(i));
					}
				}else{
						pic_big.setBackgroundResource(R.drawable.big_pic);
				}
				// The small icon is downloaded from iconUrl when present; otherwise the bundled
				// little_pic is shown.
				if(homeEntity.userMessageEntity!=null&&homeEntity.userMessageEntity.activityEntity!=null
						&&!TextUtils.isEmpty(homeEntity.userMessageEntity.activityEntity.iconUrl)){
					String url=homeEntity.userMessageEntity.activityEntity.iconUrl;
					littlePicDownloader.download(url, pic_little, "OTHER_IMAGE_URL_TAG");
				}else{
					pic_little.setBackgroundResource(R.drawable.little_pic);
				}
				Logger.i(TAG, "Main category_id=" + category_id);
				// A returned category_id opens that tab and is cleared so later loads stay on
				// home; codes outside 1 to 5 only set currentData and switch no view.
				if (!TextUtils.isEmpty(category_id)) {
					currentData = Integer.parseInt(category_id);
					switch (currentData) {
					case early:
						showCurrentCategory(earlyE);
						break;
					case preschool:
						showCurrentCategory(preschoolE);
						break;
					case primary_school:
						showCurrentCategory(primary_schoolE);
						break;
					case middle_school:
						showCurrentCategory(middle_schoolE);
						break;
					case other:
						showCurrentCategory(otherE);
						break;
					default:
						break;
					}
					category_id = null;
				} else {
					// Without a category, the home column's music_url is played through the
					// VideoView.
					if (homeE != null) {
						videoUrl = homeE.music_url;
						System.out.println("首页音乐地址为：" + videoUrl);
						mVideoView.setVideoPath(videoUrl);
						mVideoView.start();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			CountUtil.onEvent("2", false, "shouye_click_count");
			MobclickAgent.onEvent(this, "shouye_click_count");
			// The home button re-renders only from a category screen; from recommend or my courses
			// it just counts the click.
			if (!(currentData == home || currentData == recommend || currentData == my_course)) {
				currentData = home;
				showCurrentCategory(homeE);
			}
			break;
		case R.id.btn_early:
			CountUtil.onEvent("2", false, "zaojiao_click_count");
			MobclickAgent.onEvent(this, "zaojiao_click_count");
			// Each category button switches only when that tab is not already shown and the
			// category pager exists, since release sets it to null.
			if (currentData != early && categoryTurnPageUtil != null) {
				currentData = early;
				showCurrentCategory(earlyE);
			}
			break;
		case R.id.btn_preschool:
			CountUtil.onEvent("2", false, "youjiao_click_count");
			MobclickAgent.onEvent(this, "youjiao_click_count");
			if (currentData != preschool && categoryTurnPageUtil != null) {
				currentData = preschool;
				showCurrentCategory(preschoolE);
			}
			break;
		case R.id.btn_primary_school:
			CountUtil.onEvent("2", false, "xiaoxue_click_count");
			MobclickAgent.onEvent(this, "xiaoxue_click_count");
			if (currentData != primary_school && categoryTurnPageUtil != null) {
				currentData = primary_school;
				showCurrentCategory(primary_schoolE);
			}
			break;
		case R.id.btn_middle_school:
			CountUtil.onEvent("2", false, "zhongxue_click_count");
			MobclickAgent.onEvent(this, "zhongxue_click_count");
			if (currentData != middle_school && categoryTurnPageUtil != null) {
				currentData = middle_school;
				showCurrentCategory(middle_schoolE);
			}
			break;
		case R.id.btn_other:
			CountUtil.onEvent("2", false, "qita_click_count");
			MobclickAgent.onEvent(this, "qita_click_count");
			if (currentData != other && categoryTurnPageUtil != null) {
				currentData = other;
				showCurrentCategory(otherE);
			}
			break;
		case R.id.btn_head:
			// Extras default to empty strings so PersonalCenter never receives null; request code
			// 100 pairs with result code 200 in onActivityResult.
			String level = "";
			String integral = "";
			String unread = "";
			String user_code = "";
			if (homeEntity != null && homeEntity.userMessageEntity != null) {
				if (homeEntity.userMessageEntity.level != null) {
					level = homeEntity.userMessageEntity.level;
				}
				if (homeEntity.userMessageEntity.integral != null) {
					integral = homeEntity.userMessageEntity.integral;
				}
				if (homeEntity.userMessageEntity.noreadmessage != null) {
					unread = homeEntity.userMessageEntity.noreadmessage;
				}
				if (homeEntity.userMessageEntity.user_code != null) {
					user_code = homeEntity.userMessageEntity.user_code;
				}
				// The "000" default is stored after user_code was read, so this click passes the
				// empty value and later clicks pass "000".
				if (TextUtils.isEmpty(homeEntity.userMessageEntity.user_code))
					homeEntity.userMessageEntity.user_code = "000";
			}
			startActivityForResult(new Intent(Main.this, PersonalCenter.class)
					.putExtra("level", level)
					.putExtra("integral", integral)
					.putExtra("unread", unread)
					.putExtra("user_code", user_code),
					100);
			break;
		case R.id.btn_recommend:
			// Swaps the shared recommend pager back to the recommended list and resets the arrow
			// icon to next.
			if (currentData != recommend) {
				currentData = recommend;
				iv_mycource.setBackgroundResource(R.drawable.tab_recommend);
				iv_mycource_next
						.setBackgroundResource(R.drawable.home_page_next);
				if (recommendTurnPageUtil != null) {
					recommendTurnPageUtil.setResult(recommendList);
				}
			}
			break;
		case R.id.btn_mycource:
			showMycource();
			break;
		case R.id.btn_mycource_next:
			if (recommendTurnPageUtil != null) {
				// One button toggles direction. With 3 pages in next mode: next gives page 2; next
				// gives page 3, equal to the total, so the mode flips to previous with the pre
				// icon; two previous presses reach page 1 and flip back. With one page the mode
				// never changes.
				if (isTurnNextPate) {
					recommendTurnPageUtil.toNextPage();
					int total = recommendTurnPageUtil.getTotalPage();
					int current = recommendTurnPageUtil.getRealPageNum() + 1;
					if (total > 1 && current == total) {
						isTurnNextPate = false;
						iv_mycource_next
								.setBackgroundResource(R.drawable.home_page_pre);
					}
				} else {
					recommendTurnPageUtil.toPreviousPage();
					int total = recommendTurnPageUtil.getTotalPage();
					int current = recommendTurnPageUtil.getRealPageNum() + 1;
					if (total > 1 && current == 1) {
						isTurnNextPate = true;
						iv_mycource_next
								.setBackgroundResource(R.drawable.home_page_next);
					}
				}
			}
			break;
		case R.id.btn_pic_little:
			// activityType "0" opens linkUrl in WebVersionActivity, "1" with a package opens
			// Template; any other value or missing data is ignored.
			if (homeEntity!=null&&homeEntity.userMessageEntity != null && homeEntity.userMessageEntity.activityEntity != null
					&& !TextUtils.isEmpty(homeEntity.userMessageEntity.activityEntity.activityType)) {
				String activityType = homeEntity.userMessageEntity.activityEntity.activityType;
				if ("0".equals(activityType)) {
					startActivity(new Intent(this,WebVersionActivity.class).putExtra("url", homeEntity.userMessageEntity.activityEntity.linkUrl));
				} else if ("1".equals(activityType)  && homeEntity.userMessageEntity.activityEntity.packageEntity!=null) {
					startActivity(new Intent(mActivity, Template.class)
							.putExtra("PackageEntity", homeEntity.userMessageEntity.activityEntity.packageEntity));
				}
			}
			break;
		case R.id.btn_up_page_unit:
			// Paging updates the text from the pager index, keeping the total from the last
			// initPageText(list).
			if (categoryTurnPageUtil != null) {
				categoryTurnPageUtil.toPreviousPage();
				initPageText();
			}
			break;
		case R.id.btn_down_page_unit:
			if (categoryTurnPageUtil != null) {
				categoryTurnPageUtil.toNextPage();
				initPageText();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示当前切换的页签页面
	 * 
	 * @param mColumnEntity
	 *            当前切换的页签的ColumnEntity
	 */
	private void showCurrentCategory(ColumnEntity mColumnEntity) {
		// Playback stops before switching, so only the selected tab's music plays.
		mVideoView.stopPlayback();
		changeSomeViewPic();
		// Home with data only plays its music and leaves the home grids untouched; home with a
		// null column falls to the else branch and clears the category grid instead.
		if (currentData == home && mColumnEntity != null) {
			videoUrl = mColumnEntity.music_url;
			mVideoView.setVideoPath(videoUrl);
			mVideoView.start();
		} else {
			if (mColumnEntity != null) {
				videoUrl = mColumnEntity.music_url;
				mVideoView.setVideoPath(videoUrl);
				mVideoView.start();
				// Loads the category packages into the grid and resets the page text to 1/total.
				categoryTurnPageUtil.setResult(mColumnEntity.packageList);
				// 更新页码显示
				initPageText(mColumnEntity.packageList);
			} else {
				// A null column, such as after release, empties the grid and leaves the page text
				// as it was.
				categoryTurnPageUtil.setResult(null);
			}
			// The paging arrows show only when there is more than one page.
			setTurnPageIsShow();
		}
	}

	/**
	 * 切换到我的课程
	 */
	private void showMycource() {
		// Does nothing when my courses is already shown; otherwise the shared recommend pager is
		// fed myCourseList and the arrow icon resets to next.
		if (currentData != my_course) {
			currentData = my_course;
			iv_mycource.setBackgroundResource(R.drawable.tab_my_course);
			iv_mycource_next.setBackgroundResource(R.drawable.home_page_next);
			if (recommendTurnPageUtil != null) {
				recommendTurnPageUtil.setResult(myCourseList);
			}
		}
	}

	/**
	 * 根据currentData 值改变某些View的图片
	 */
	private void changeSomeViewPic() {
		// All tab highlights are cleared and both panels hidden first, then only the current tab
		// is highlighted, its panel shown and its button focused; an unknown code leaves both
		// panels hidden.
		iv_home.setBackgroundResource(R.drawable.transparent);
		iv_early.setBackgroundResource(R.drawable.transparent);
		iv_preschool.setBackgroundResource(R.drawable.transparent);
		iv_primary_school.setBackgroundResource(R.drawable.transparent);
		iv_middle_school.setBackgroundResource(R.drawable.transparent);
		iv_other.setBackgroundResource(R.drawable.transparent);
		rl_home.setVisibility(View.GONE);
		rl_category.setVisibility(View.GONE);
		switch (currentData) {
		case early:
			iv_early.setBackgroundResource(R.drawable.btn_early);
			showCategoryView();
			btn_early.requestFocus();
			break;
		case preschool:
			iv_preschool.setBackgroundResource(R.drawable.btn_preschool);
			showCategoryView();
			btn_preschool.requestFocus();
			break;
		case primary_school:
			iv_primary_school
					.setBackgroundResource(R.drawable.btn_primary_school);
			showCategoryView();
			btn_primary_school.requestFocus();
			break;
		case middle_school:
			iv_middle_school
					.setBackgroundResource(R.drawable.btn_middle_school);
			showCategoryView();
			btn_middle_school.requestFocus();
			break;
		case other:
			iv_other.setBackgroundResource(R.drawable.btn_other);
			showCategoryView();
			btn_other.requestFocus();
			break;
		case home:
		case recommend:
		case my_course:
			iv_home.setBackgroundResource(R.drawable.btn_home);
			showHomeView();
			btn_home.requestFocus();
			break;
		default:
			break;
		}
	}

	private void showCategoryView() {
		// The panel is shown first, then the background is chosen by tab; those URLs come from
		// column image_url values and stay null when a column is missing.
		rl_category.setVisibility(View.VISIBLE);
		switch (currentData) {
		case early:
			dowloadAndSetBackground(zaojiaoBgUrl);
			break;
		case preschool:
			dowloadAndSetBackground(youjiaoBgUrl);
			break;
		case primary_school:
			dowloadAndSetBackground(xiaoxueBgUrl);
			break;
		case middle_school:
			dowloadAndSetBackground(zhongxueBgUrl);
			break;
		case other:
			dowloadAndSetBackground(gengduoBgUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the home panel and its background for all three home codes.
	 */
	private void showHomeView() {
		rl_home.setVisibility(View.VISIBLE);
		dowloadAndSetBackground(homeBgUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 200 is handled, and data must be non-null then because its extras are read
		// directly. Score and unread count update both the text and homeEntity, so the next head
		// click passes the new values.
		if (resultCode == 200) {
			iv_head.setImageResource(IC.HEADS[SV.headIndex]);
			if (data.getBooleanExtra("jiFenChange", false)) {
				String jiFen = data.getStringExtra("jiFen");
				tv_credit.setText(jiFen);
				if (homeEntity != null && homeEntity.userMessageEntity != null)
					homeEntity.userMessageEntity.integral=jiFen;
			}
			if (data.getBooleanExtra("unreadChange", false)) {
				String unread = data.getStringExtra("unread");
				tv_msg.setText(unread);
				if (homeEntity != null && homeEntity.userMessageEntity != null)
					homeEntity.userMessageEntity.noreadmessage = unread;
			}
		}
	}

	private void initPageText() {
		StringBuffer sb = new StringBuffer();
		// getRealPageNum is zero-based, so index 2 of 3 shows "3/3".
		currentPage = categoryTurnPageUtil.getRealPageNum() + 1;
		sb.append(currentPage).append("/").append(totalPage);
		tv_page.setText(sb.toString());
	}

	/**
	 * Both counters reset, then ceiling division: 13 packages give (13+5)/6 = 3 pages and "1/3", 6
	 * give 1 page, null or empty give "0/0".
	 */
	private void initPageText(ArrayList<PackageEntity> result) {
		currentPage = 0;
		totalPage = 0;
		if (result == null || result.isEmpty()) {
			tv_page.setText("0/0");
		} else {
			StringBuffer sb = new StringBuffer();
			currentPage = 1;
			totalPage = (result.size() + categoryOnePageCount - 1)
					/ categoryOnePageCount;
			sb.append(currentPage).append("/").append(totalPage);
			tv_page.setText(sb.toString());
		}
	}

	/**
	 * 获取阿里云的MAC地址
	 */
	private String getMac() throws RuntimeException {
		// As a side effect, the saved uid is loaded into SV.uid, which doInBackground puts into
		// the request URL.
		SV.uid = sp.getString("uid", "");
		String uuid = null;
		Logger.i(TAG, "阿里盒子的UUID=" + CloudUUID.getCloudUUID());
		// Only a device without a saved uid reports the CloudUUID value; with a saved uid the
		// method returns null and sets SV.hasUID so onPostExecute keeps the stored uid.
		if ("".equals(SV.uid)) {
			uuid = CloudUUID.getCloudUUID();
		} else {
			// 该设备已保存uid，不再使用阿里的UUID
			SV.hasUID = true;
			Logger.i(TAG, "获取到的MAC地址=" + uuid);
		}
		return uuid;
	}

	private void dowloadAndSetBackground(String imgUrl) {
		// Cleared first so the previous tab's background does not remain while the new one
		// downloads; the home group uses homeBgDownloader, categories use categoryBgDownloader.
		iv_background.setImageResource(R.drawable.transparent);
		if (currentData == home || currentData == recommend || currentData == my_course)
			homeBgDownloader.download(imgUrl, iv_background,
					"OTHER_IMAGE_URL_TAG");
		else
			categoryBgDownloader.download(imgUrl, iv_background,
					"OTHER_IMAGE_URL_TAG");
	}

	private void setTurnPageIsShow() {
		if (categoryTurnPageUtil == null) {
			// INVISIBLE keeps the paging row's layout space.
			rl_turnpage.setVisibility(View.INVISIBLE);
		} else if (categoryTurnPageUtil.getTotalPage() > 1) {
			rl_turnpage.setVisibility(View.VISIBLE);
		} else {
			rl_turnpage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Down-focus targets depend on the visible screen and are reset on every key press before
		// dispatch, so they follow the current tab.
		if (btn_head.isFocused()) {
			if (currentData == home || currentData == recommend || currentData == my_course)
				btn_head.setNextFocusDownId(R.id.btn_pic_little);
			else
				btn_head.setNextFocusDownId(R.id.category_gridview);
		}
		if (btn_primary_school.isFocused()) {
			if (currentData == home || currentData == recommend || currentData == my_course)
				btn_primary_school.setNextFocusDownId(R.id.btn_mycource);
			else
				btn_primary_school.setNextFocusDownId(R.id.category_gridview);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			// From a category, Back returns to home instead of exiting; on the home screen an exit
			// confirmation appears. Returning false without calling super keeps the default Back
			// handling from running here.
			if (!(currentData == home || currentData == recommend || currentData == my_course)) {
				currentData = home;
				showCurrentCategory(homeE);
				btn_home.requestFocus();
				return false;
			}
			createDialog("确定退出应用?", "确定", "取消", true);
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CountUtil.onEvent("1", false, "enter_home_page_count");
		MobclickAgent.onEvent(this, "enter_home_page_count");
		// The first onStart only clears the flag so onPostExecute uses the initial data; later
		// calls reload only when SV.hasOpenOrderDialog is set.
		if (isStartLaunch) {
			isStartLaunch = false;
		} else {
			if (SV.hasOpenOrderDialog) {
				release();
				fillData();
			}
		}
	}

	/**
	 * 从其它页面返回首页时注销一些数据，以便重新请求首页数据
	 */
	private void release() {
		// Drops every column entity so the reload starts from null and no tab can show a stale
		// column.
		homeEntity = null;
		homeE = null;
		earlyE = null;
		preschoolE = null;
		primary_schoolE = null;
		middle_schoolE = null;
		otherE = null;
		// 首页数据未加载成功时，列表和翻页工具都还没有创建
		if (recommendTurnPageUtil != null) {
			// The lists are cleared while the pagers still hold them, then each pager is emptied.
			recommendList.clear();
			myCourseList.clear();
			if (subjectList != null)
				subjectList.clear();
			recommendTurnPageUtil.setResult(null);
			subjectTurnPageUtil.setResult(null);
			categoryTurnPageUtil.setResult(null);
		}
		// Pagers and adapters are set to null; category buttons and paging check for null until
		// they are rebuilt.
		recommendTurnPageUtil = null;
		subjectTurnPageUtil = null;
		categoryTurnPageUtil = null;
		recommendAdapter = null;
		subjectAdapter = null;
		categoryAdapter = null;
		// Slideshow and icon are cleared and the animation dropped, so onWindowFocusChanged has
		// nothing to start.
		pic_big.setBackgroundResource(R.drawable.transparent);
		pic_little.setBackgroundResource(R.drawable.transparent);
		mAnimationDrawable=null;
		System.gc();
		tv_lv.setText("");
		tv_msg.setText("");
		tv_credit.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Records the exit event with both CountUtil and MobclickAgent.
		CountUtil.onEvent("1", true, "ott_exit");
		MobclickAgent.onEvent(this, "ott_exit");
	}

	/**
	 * Builds a non-cancelable notice whose only button dismisses it and finishes the activity.
	 */
	private Dialog createMyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("暂未在此机型开通本应用，如需使用请致电 010-12345678");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setCancelable(false);
		return builder.create();
	}

	/**
	 * The launch target is the first activity the package declares; with none a toast appears, and
	 * a package that is not installed only prints NameNotFoundException.
	 */
	private void startApplication(String packageName) {
		PackageManager packageManager = getPackageManager();
		try {
			//通过包名获取包相关信息
			PackageInfo packinfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			//获取当前包中所有的Activitiy对象数组
			ActivityInfo[] activities = packinfo.activities;
			if (activities != null && activities.length > 0) {
				//取第一个Activitiy作为启动对象
				ActivityInfo lunchActivity = activities[0];
				Intent intent = new Intent();
				intent.setClassName(packinfo.packageName, lunchActivity.name);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无法启动当前应用", Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
