/*
 * Shows the personal center screen: profile editing, prize exchange with points, and paged lists
 * of payment, reward, watch and message records. Overrides of BaseActivity hooks bind the views,
 * read the caller's intent extras and load the profile. onClick then switches tabs through
 * currentLocation (1 to 6). Each tab fetches JSON over HTTP in an AsyncTask, parses it with Gson
 * into an entity field, and hands the list to a TurnPageUtil for paging. All dialogs share one
 * popupWindow field. Changes to points, unread count and avatar are tracked in flags and sent back
 * to the caller as result 200 when the screen closes.
 */
package com.ixrotro.ott;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.ott.adapter.PersonalCenterCreditsExchangeAdapter;
import com.ixrotro.ott.adapter.PersonalCenterMessageAdapter;
import com.ixrotro.ott.adapter.PersonalCenterPayRecordAdapter;
import com.ixrotro.ott.adapter.PersonalCenterRewardRecordAdapter;
import com.ixrotro.ott.adapter.PersonalCenterSelectHeadAdapter;
import com.ixrotro.ott.adapter.PersonalCenterWatchRecordAdapter;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.entity.ExchangeIntegralEntity;
import com.ixrotro.ott.entity.MessageEntity;
import com.ixrotro.ott.entity.OrderRecordEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.entity.ResultEntity;
import com.ixrotro.ott.entity.RewardRecordEntity;
import com.ixrotro.ott.entity.UserMessageEntity;
import com.ixrotro.ott.entity.WatchRecordEntity;
import com.ixrotro.ott.interfaces.IC;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.CountUtil;
import com.ixrotro.ott.util.DateUtil;
import com.ixrotro.ott.util.GsonUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.NetUtil;
import com.ixrotro.ott.util.TurnPageUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 个人中心
 */
@SuppressLint("ShowToast")
public class PersonalCenter extends BaseActivity {
	
	private static final String TAG = "PersonalCenter";
	/**用户码*/
	private String user_code = "";
	/**是否有变化*/
	private boolean jiFenChange, unreadChange;
	/**头像数据传递*/
	private int headIndex = -1, homeHeadIndex = -1;
	
	/**奖品兑换页面*/
	private RelativeLayout rl_prize_exchange;
	/**
	 * Container shared by the four record tabs (pay, reward, watch, message); switchView decides
	 * which title row and which list view inside it are visible.
	 */
	private RelativeLayout rl_list_content;
	/**可用积分*/
	private RelativeLayout rl_available_points;
	/**翻页*/
	private RelativeLayout rl_turn_page;
	/**对话框*/
	private PopupWindow popupWindow;
	/**计算当前页相关*/
	private int currentPage;
	/**
	 * Page count for the list on screen, set only when a list first loads, as a ceiling division
	 * of its size by the tab's page size; later page moves leave it unchanged.
	 */
	private int totalPage;
	/**一页显示约定个数*/
	private static final int selectHeadOnePageCount = 12;
	/**
	 * Pay and reward records share this page size of 7 and listview7rows. Watch records and
	 * messages both use watchRecordOnePageCount (8) with listview8rows. setPageText must use the
	 * same constant as the TurnPageUtil built for the tab, or the shown total will not match the
	 * real pages.
	 */
	private static final int payRecordOnePageCount = 7;
	private static final int creditsExchangeOnePageCount = 12;
	private static final  int watchRecordOnePageCount = 8;

	/**当前级别*/
	private String level;
	/**当前积分*/
	private String integral;
	
	/**
	 * Anchor view for every popup shown with showAtLocation.
	 */
	private RelativeLayout rl_root;
	
	/**
	 * 积分兑换相关
	 */
	private GridView gridview;
	private TextView tv_available_points;
	private Button btn_reward_rules;
	/**
	 * Phone input of the contact dialog, rebound each time openContactDialog builds that dialog.
	 */
	private EditText et_contact;
	/**
	 * Email name and domain inputs of the contact dialog, bound in openContactDialog before it is
	 * shown.
	 */
	private EditText edit2,edit3;

	/**
	 * 记录列表
	 */
	private ListView listview7rows, listview8rows;
	
	private TextView tv_page;
	
	/**
	 * 用户个人资料展示及修改
	 */
	private LinearLayout ll_personal_info, ll_title_pay_record, ll_titl_reward_record, ll_title_watch_record, ll_title_message;
	private EditText et_name, et_emial_name, et_emial_suffix, et_phone_num;
	private EditText et_year, et_month, et_day;
	private RadioGroup mRadioGroup;
	private RadioButton rb_male, rb_female;
	private ImageView iv_head;
	private TextView tv_level, tv_integral;
	/**
	 * Active tab code: 1 prize exchange, 2 pay records, 3 reward records, 4 watch records, 5
	 * messages, 6 profile. onClick uses it to skip reloading the tab already shown. switchView and
	 * setPageText both branch on it, so it must be set before either is called.
	 */
	private int currentLocation = 6;//默认停在个人资料位置
	/**
	 * Birthday and email parts as last loaded or submitted. submit compares the edit fields
	 * against these copies to decide whether anything changed; head is appended to the update URL
	 * as it stands.
	 */
	private String year = "",month = "", day = "", emial_name = "", emial_suffix = "", head = "";
	/** 资料已修改但还没有提交成功 */
	private boolean isModify;

	/**
	 * PersonalCenterSelectHeadAdapter
	 */
	private PersonalCenterSelectHeadAdapter mPersonalCenterSelectHeadAdapter;
	
	/**
	 * PersonalCenterCreditsExchangeAdapter
	 */
	private PersonalCenterCreditsExchangeAdapter mPersonalCreditsExchangeAdapter;

	/**
	 * PersonalCenterPayRecordAdapter
	 */
	private PersonalCenterPayRecordAdapter mPersonalCenterPayRecordAdapter;
	
	/**
	 * PersonalCenterRewardRecordAdapter
	 */
	private PersonalCenterRewardRecordAdapter mPersonalCenterRewardRecordAdapter;
	
	/**
	 * PersonalCenterWatchRecordAdapter
	 */
	private PersonalCenterWatchRecordAdapter mPersonalCenterWatchRecordAdapter;
	
	/**
	 * PersonalCenterMessageAdapter
	 */
	private PersonalCenterMessageAdapter mPersonalCenterMessageAdapter;
	
	/**
	 * Pager for whichever list is on screen. It is null until a tab's load finishes with a
	 * non-empty list and is reset by releaseObject, which is why the page buttons and clearView
	 * check it for null.
	 */
	private TurnPageUtil mTurnPageUtil;
	/**
	 * 积分兑换解析对象
	 */
	private ExchangeIntegralEntity mExchangeIntegralEntity;
	/**
	 * 支付记录解析对象
	 */
	private OrderRecordEntity mOrderRecordEntity;
	/**
	 * 打赏记录解析对象
	 */
	private RewardRecordEntity mRewardRecordEntity;
	/**
	 * 观看记录解析对象
	 */
	private WatchRecordEntity mWatchRecordEntity;
	/**
	 * 消息解析对象
	 */
	private MessageEntity mMessageEntity;
	/**
	 * 个人信息解析对象
	 */
	private UserMessageEntity mUserMessageEntity;
	/**兑换后剩余积分*/
	private String shengyuJiFen;
	/**
	 * Unread message count taken from the caller's extra. It is lowered as unread messages are
	 * opened and sent back by returnSomeData.
	 */
	private int unread;
	
	@Override
	protected void findView() {
		// Caches every view the tabs, dialogs and submit need; later methods assume these fields
		// are non-null.
		setContentView(R.layout.activity_personal_center);
		rl_prize_exchange = findRelativeLayout(R.id.rl_prize_exchange);
		rl_list_content = findRelativeLayout(R.id.rl_list_content);
		rl_available_points = findRelativeLayout(R.id.rl_available_points);
		rl_turn_page = findRelativeLayout(R.id.rl_turn_page);
		rl_root = findRelativeLayout(R.id.rl_root);
		
		ll_personal_info = findLinearLayout(R.id.ll_personal_info);
		ll_title_pay_record = findLinearLayout(R.id.ll_title_pay_record);
		ll_titl_reward_record = findLinearLayout(R.id.ll_titl_reward_record);
		ll_title_watch_record = findLinearLayout(R.id.ll_title_watch_record);
		ll_title_message = findLinearLayout(R.id.ll_title_message);

		tv_available_points = findTextView(R.id.tv_available_points);
		
		tv_level = findTextView(R.id.tv_level);
		tv_integral = findTextView(R.id.tv_integral);
		tv_page = findTextView(R.id.tv_page_unit);
		
		et_name = findEditText(R.id.et_name);
		et_year = findEditText(R.id.et_year);
		et_month = findEditText(R.id.et_month);
		et_day = findEditText(R.id.et_day);
		et_emial_name = findEditText(R.id.et_emial_name);
		et_emial_suffix = findEditText(R.id.et_emial_suffix);
		et_phone_num = findEditText(R.id.et_phone_num);
		mRadioGroup = findRadioGroup(R.id.radiogroup_sex);
		rb_male = findRadioButton(R.id.rb_male);
		rb_female = findRadioButton(R.id.rb_female);

		iv_head = findImageView(R.id.iv_head);
		gridview = findGridView(R.id.video_gridview);
		listview7rows = findListView(R.id.listview7rows);
		listview8rows = findListView(R.id.listview8rows);
	}

	@Override
	protected void setView() {
		// Starts on the profile panel with every other panel and all record title rows hidden.
		ll_personal_info.setVisibility(View.VISIBLE);
		rl_prize_exchange.setVisibility(View.GONE);
		rl_list_content.setVisibility(View.GONE);
		rl_available_points.setVisibility(View.GONE);
		rl_turn_page.setVisibility(View.GONE);
		/** 记录列表界面，每个标题	 */
		ll_title_pay_record.setVisibility(View.GONE);
		ll_titl_reward_record.setVisibility(View.GONE);
		ll_title_watch_record.setVisibility(View.GONE);
		ll_title_message.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// The caller supplies user_code, level and integral as string extras. integral is the
		// point balance used for exchange checks and sent back on exit.
		user_code = intent.getStringExtra("user_code");
		level = intent.getStringExtra("level");
		integral = intent.getStringExtra("integral");
		try {
			// A missing or non-numeric extra (null or "abc") makes parseInt throw, which is only
			// logged, so unread stays 0; "3" gives 3.
			String str = intent.getStringExtra("unread");
			unread = Integer.parseInt(str);
			Logger.i(TAG, "从首页传过来的未读消息数量为：" + str);
		} catch (Exception e) {
			Logger.i(TAG, "首页获取到的未读消息格式异常");
		}
		
		tv_level.setText(level);
		tv_integral.setText(integral);
		
		tv_available_points.setText(integral);

		setBListener_ByID(R.id.btn_prize_exchange);
		setBListener_ByID(R.id.btn_pay_record);
		setBListener_ByID(R.id.btn_reward_record);
		setBListener_ByID(R.id.btn_watch_record);
		setBListener_ByID(R.id.btn_msg);
		// setBListener_ByID returns the button, so the profile button can take initial focus and
		// the rules button can be kept for switchView to show or hide.
		Button btn_personal_info = setBListener_ByID(R.id.btn_personal_info);
		btn_personal_info.requestFocus();
		setBListener_ByID(R.id.button_back);
		setBListener_ByID(R.id.btn_modify);
		setBListener_ByID(R.id.btn_submit);
		setBListener_ByID(R.id.btn_pre_page);
		setBListener_ByID(R.id.btn_next_page);
		btn_reward_rules = setBListener_ByID(R.id.btn_reward_rules);
		
		// Remembers the avatar index at entry. returnSomeData compares SV.headIndex against it to
		// tell whether the avatar changed.
		iv_head.setBackgroundResource(IC.HEADS[SV.headIndex]);
		homeHeadIndex = SV.headIndex;
	}

	@Override
	protected void onPreExecute() {
		// Resets to the profile tab and drops any cached lists before the profile is fetched.
		// showLoading is paired with hideLoading in onPostExecute.
		currentLocation = 6;
		switchView(R.id.ll_personal_info);
		releaseObject();
		showLoading();
	}

	@Override
	protected void doInBackground() {
		// Blocking HTTP read of the profile JSON, keyed by SV.uid. If the read throws, json stays
		// empty and Gson returns null for an empty document. A parse failure is caught below, so
		// onPostExecute then sees a null mUserMessageEntity and leaves the form as the layout has
		// it.
		InputStream is = NetUtil
				.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/personalmessage.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
						+ SV.uid, "REQUEST_URL_TAG");
		String json = "";
		try {
			json = GsonUtil.getStringByInputStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		try {
			mUserMessageEntity = gson.fromJson(json,
					UserMessageEntity.class);
		} catch (Exception e) {
			Logger.i(TAG, "Gson解析数据时发生异常");
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute() {
		hideLoading();
		// Each field is filled only when the server sent it, so a missing value keeps whatever the
		// layout holds.
		if (mUserMessageEntity != null) {
			if (mUserMessageEntity.nick_name != null) {
				et_name.setText(mUserMessageEntity.nick_name);
			}
			// Sex is coded "1" for male and "0" for female. Any other value leaves both radio
			// buttons unchecked, and submit then reads the sex as an empty string.
			if ("1".equals(mUserMessageEntity.sex)) {
				rb_male.setChecked(true);
			}
			if ("0".equals(mUserMessageEntity.sex)) {
				rb_female.setChecked(true);
			}
			if (mUserMessageEntity.birthday != null) {
				try {
					// The birthday parts are stored in year, month and day as well as shown,
					// because submit compares the edit fields against these copies. A parse
					// failure is logged and leaves them empty.
					Date date = DateUtil.strFormat(mUserMessageEntity.birthday);
					year = DateUtil.getYear(date);
					month = DateUtil.getMonth(date);
					day = DateUtil.getDay(date);
					
					et_year.setText(year);
					et_month.setText(month);
					et_day.setText(day);
				} catch (ParseException e) {
					Logger.i(TAG, "生日字符串格式错误，该字符串为：" + mUserMessageEntity.birthday);
					e.printStackTrace();
				}
			}
			if (mUserMessageEntity.email != null) {
				String[] emals = mUserMessageEntity.email.split("@");
				if (emals.length == 2){
					emial_name = emals[0];
					emial_suffix = emals[1];
					et_emial_name.setText(emial_name);
					et_emial_suffix.setText(emial_suffix);
				}else {
					Logger.i(TAG, "邮箱格式不正常，该邮箱字符中为：" + mUserMessageEntity.email);
				}
			}
			if (mUserMessageEntity.phone != null) {
				et_phone_num.setText(mUserMessageEntity.phone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One click handler serves the activity's buttons and the avatar dialog's buttons, which
		// are registered with this listener in openSelectHeadDialog. Each tab case runs only when
		// that tab is not already current. It records an analytics event and sets currentLocation
		// before switchView, which reads it. Then it starts that tab's load.
		switch (v.getId()) {
		case R.id.btn_prize_exchange: //兑换奖品
			if (currentLocation != 1) {
				currentLocation = 1;
				CountUtil.onEvent("1", false, "enter_personalcenter_exchange_count");
				MobclickAgent.onEvent(this, "enter_personalcenter_exchange_count");
				switchView(R.id.rl_prize_exchange);
				prizeExchangeFilldata();
			}
			break;
		case R.id.btn_pay_record: //支付记录
			if (currentLocation != 2) {
				currentLocation = 2;
				CountUtil.onEvent("1", false, "enter_personalcenter_account_count");
				MobclickAgent.onEvent(this, "enter_personalcenter_account_count");
				switchView(R.id.rl_list_content);
				payRecordFilldata();
			}
			break;
		case R.id.btn_reward_record: //打赏记录
			if (currentLocation != 3) {
				currentLocation = 3;
				CountUtil.onEvent("1", false, "enter_personalcenter_reward_count");
				MobclickAgent.onEvent(this, "enter_personalcenter_reward_count");
				switchView(R.id.rl_list_content);
				rewardRecordFilldata();
			}
			break;
		case R.id.btn_watch_record: //观看记录
			if (currentLocation != 4) {
				currentLocation = 4;
				CountUtil.onEvent("1", false, "enter_personalcenter_watchrecord_count");
				MobclickAgent.onEvent(this, "enter_personalcenter_watchrecord_count");
				switchView(R.id.rl_list_content);
				watchRecordFilldata();
			}
			break;
		case R.id.btn_msg: //消息
			if (currentLocation != 5) {
				currentLocation = 5;
				CountUtil.onEvent("1", false, "enter_personalcenter_message_count");
				MobclickAgent.onEvent(this, "enter_personalcenter_message_count");
				switchView(R.id.rl_list_content);
				messageRecordFilldata();
			}
			break;
		case R.id.btn_personal_info: //个人资料
			// This branch does not set currentLocation itself; this class resets it to 6 only in
			// onPreExecute.
			if (currentLocation != 6) {
				CountUtil.onEvent("1", false, "enter_personalcenter_info_count");
				MobclickAgent.onEvent(this, "enter_personalcenter_info_count");
				fillData();
			}
			break;
		case R.id.button_back: //返回
			// The result extras must be set before finish so the caller receives them.
			returnSomeData();
			finish();
			break;
		case R.id.btn_next_page: //下一页
			// The page buttons do nothing until a list has loaded. After a move, setPageText with
			// isInit false recomputes only the current page number and keeps totalPage.
			if (mTurnPageUtil != null) {
				mTurnPageUtil.toNextPage();
				setPageText(null, false);
			}
			break;
		case R.id.btn_modify: //修改头像
			openSelectHeadDialog();
			break;
		case R.id.btn_submit: //提交修改信息
			submit();
			break;
		case R.id.btn_reward_rules: //积分规则
			openIntegralRuleDialog();
			break;
		case R.id.btn_pre_page: //上一页
			if (mTurnPageUtil != null) {
				mTurnPageUtil.toPreviousPage();
				setPageText(null, false);
			}
			break;
		// 修改头像，保存后继续执行关闭对话框
		case R.id.btn_dialog_modify:
			// headIndex is -1 until an avatar is tapped in the dialog, and a pick equal to the
			// current avatar is not saved. The choice goes to SV.headIndex for this run and under
			// "headIndexName" in the "config" preferences. The case has no break, so it falls
			// through and the dialog closes the same way as with the cancel buttons.
			if (headIndex != -1 && headIndex != SV.headIndex) {
				iv_head.setBackgroundResource(IC.HEADS[headIndex]);
				SV.headIndex = headIndex;
				
				getSharedPreferences("config", MODE_PRIVATE)
						.edit().putInt("headIndexName", headIndex).commit();
			}
		case R.id.btn_dialog_personal_ok: //对话框-确认
		case R.id.btn_dialog_personal_cancel://对话框-取消
		case R.id.btn_dialog_cancel://头像选择对话框-取消
			dismissDialog();
			break;
		default:
			break;
		}
	}

	private void returnSomeData() {
		//返回上个界面需要的参数
		if (homeHeadIndex != SV.headIndex || jiFenChange || unreadChange) {
			Intent intent = getIntent();
			intent.putExtra("jiFenChange", jiFenChange);
			intent.putExtra("jiFen", integral);
			intent.putExtra("unreadChange", unreadChange);
			intent.putExtra("unread", "" + unread);
			setResult(200, intent);
		}
	}

	/**
	 * 初始化头像选择列表
	 * @Title: initSelectHead
	 * @param gv_head
	 * @param iv_select_head
	 */
	private void initSelectHead(GridView gv_head, final ImageView iv_select_head) {
		// headIndex is written by taps in this grid and read by the modify button in onClick; the
		// preview image follows each tap.
		mPersonalCenterSelectHeadAdapter = new PersonalCenterSelectHeadAdapter(this, 64, 64);
		gv_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				headIndex = (Integer)parent.getItemAtPosition(position);
				iv_select_head.setBackgroundResource(IC.HEADS[headIndex]);
			}
		});
		
		// The grid's items are the indexes 0 to n-1 of IC.HEADS, so a tapped item is already an
		// index into it, 12 per page.
		ArrayList<Integer> result = new ArrayList<Integer>();
		
		int len = IC.HEADS.length;
		for (int i = 0; i < len; i++) {
			result.add(i);
		}
		
		// This pager is not stored in mTurnPageUtil, so the main page buttons and page label do
		// not act on the avatar grid.
		new TurnPageUtil(this, gv_head, mPersonalCenterSelectHeadAdapter, result, selectHeadOnePageCount, null, null).initAdapter();
	}
	
	/**
	 * 切换视图
	 * @Title: switchView
	 * @param layoutId
	 */
	private void switchView(int layoutId){
		// Every panel is hidden first so that only the requested one ends up visible. The record
		// layout then depends on currentLocation, which callers set beforehand.
		rl_prize_exchange.setVisibility(View.GONE);
		rl_list_content.setVisibility(View.GONE);
		ll_personal_info.setVisibility(View.GONE);
		rl_available_points.setVisibility(View.GONE);
		rl_turn_page.setVisibility(View.GONE);
		
		switch(layoutId){
 		case R.id.rl_prize_exchange:// 兑换奖品
 			rl_prize_exchange.setVisibility(View.VISIBLE);
 			rl_available_points.setVisibility(View.VISIBLE);
 			btn_reward_rules.setVisibility(View.VISIBLE);
 			rl_turn_page.setVisibility(View.VISIBLE);
			break;
 		case R.id.rl_list_content:// 列表记录
 			rl_list_content.setVisibility(View.VISIBLE);
 			rl_turn_page.setVisibility(View.VISIBLE);
			// The rules button belongs only to the exchange tab. Both list views are hidden so
			// that just the one for this tab is shown.
			btn_reward_rules.setVisibility(View.GONE);
			listview7rows.setVisibility(View.GONE);
			listview8rows.setVisibility(View.GONE);
			// Tabs 2 and 3 show the points bar and the 7-row list. Tabs 4 and 5 hide the points
			// bar and use the 8-row list.
			switch(currentLocation){
			case 2://支付记录
				ll_title_pay_record.setVisibility(View.VISIBLE);
				ll_titl_reward_record.setVisibility(View.GONE);
				ll_title_watch_record.setVisibility(View.GONE);
				ll_title_message.setVisibility(View.GONE);
				rl_available_points.setVisibility(View.VISIBLE);
				listview7rows.setVisibility(View.VISIBLE);
				break;
			case 3://打赏记录
				ll_title_pay_record.setVisibility(View.GONE);
				ll_titl_reward_record.setVisibility(View.VISIBLE);
				ll_title_watch_record.setVisibility(View.GONE);
				ll_title_message.setVisibility(View.GONE);
				rl_available_points.setVisibility(View.VISIBLE);
				listview7rows.setVisibility(View.VISIBLE);
				break;
			case 4://观看记录
				ll_title_pay_record.setVisibility(View.GONE);
				ll_titl_reward_record.setVisibility(View.GONE);
				ll_title_watch_record.setVisibility(View.VISIBLE);
				ll_title_message.setVisibility(View.GONE);
				rl_available_points.setVisibility(View.GONE);
				listview8rows.setVisibility(View.VISIBLE);
				break;
			case 5://消息
				ll_title_pay_record.setVisibility(View.GONE);
				ll_titl_reward_record.setVisibility(View.GONE);
				ll_title_watch_record.setVisibility(View.GONE);
				ll_title_message.setVisibility(View.VISIBLE);
				rl_available_points.setVisibility(View.GONE);
				listview8rows.setVisibility(View.VISIBLE);
				break;
			}
 			break;
 		case R.id.ll_personal_info:// 个人资料
 			ll_personal_info.setVisibility(View.VISIBLE);
			break;
	}
}
	
	/**
	 * 奖品兑换
	 * @Title: prizeExchangeFilldata
	 */
	private void prizeExchangeFilldata() {
		// clearView must run before releaseObject, because it empties the old list through
		// mTurnPageUtil, which releaseObject then sets to null.
		clearView();
		releaseObject();
		mPersonalCreditsExchangeAdapter = new PersonalCenterCreditsExchangeAdapter(this, 200, 152);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Points are compared as integers. With integral "500" and a prize costing "300",
				// 500 >= 300, so shengyuJiFen becomes "200" and the confirm dialog opens; a cost
				// above 500 opens the not-enough dialog instead. A non-numeric value on either
				// side is only logged, and no dialog opens. shengyuJiFen is applied only if the
				// later exchange request succeeds.
				ExchangeIntegralEntity.PrizesExchangeEntity pee = (ExchangeIntegralEntity.PrizesExchangeEntity) parent.getItemAtPosition(position);
				if (pee != null) {
					try {
						int currentJiFen = Integer.parseInt(integral);
						int requestJiFen = Integer.parseInt(pee.integral_num);
						Logger.i(TAG, "当前积分为：" + integral + "，兑换所需要积分为：" + pee.integral_num);
						if (currentJiFen >= requestJiFen) {
							shengyuJiFen = "" + (currentJiFen - requestJiFen);
							openSureExchangeDialog(pee);
						}else {
							openJifenBuGouDialog();
						}
					} catch (Exception e) {
						Logger.i(TAG, "奖品兑换专区中，当前可用积分或兑换所需要积分格式不正确，当前点击兑换的奖品是：" + pee.name);
					}
						
				}
			}
		});
		showLoading();
		// Fetches the prize list and the points rules in the background. The rules stay in
		// mExchangeIntegralEntity for openIntegralRuleDialog until the next releaseObject.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil
						.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/exchangeintegral.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
								+ SV.uid, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					mExchangeIntegralEntity = gson.fromJson(json,
							ExchangeIntegralEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hideLoading();
				// An empty or failed load builds no pager. The page label then keeps its previous
				// text and the page buttons do nothing.
				if (mExchangeIntegralEntity != null
						&& mExchangeIntegralEntity.prizesExchangeList != null
						&& !mExchangeIntegralEntity.prizesExchangeList.isEmpty()) {
					mTurnPageUtil = new TurnPageUtil(mActivity, gridview, mPersonalCreditsExchangeAdapter
							, mExchangeIntegralEntity.prizesExchangeList, creditsExchangeOnePageCount, "", "");
					mTurnPageUtil.initAdapter();
					setPageText(mExchangeIntegralEntity.prizesExchangeList, true);
				}
			}
		}.execute();
	}
	
	/**
	 * 支付记录
	 * @Title: payRecordFilldata
	 */
	private void payRecordFilldata() {
		// Same load pattern as the prize tab: clear, release, build the adapter, fetch and parse
		// in the background, then page through orderLogRuleList 7 rows at a time in listview7rows.
		clearView();
		releaseObject();
		mPersonalCenterPayRecordAdapter = new PersonalCenterPayRecordAdapter(this, 870, 53);
		showLoading();
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil
						.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/orderrecord.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
								+ SV.uid, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					mOrderRecordEntity = gson.fromJson(json,
							OrderRecordEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hideLoading();
				if (mOrderRecordEntity != null
						&& mOrderRecordEntity.orderLogRuleList != null
						&& !mOrderRecordEntity.orderLogRuleList.isEmpty()) {
					mTurnPageUtil = new TurnPageUtil(mActivity, listview7rows, mPersonalCenterPayRecordAdapter
							, mOrderRecordEntity.orderLogRuleList, payRecordOnePageCount, "", "");
					mTurnPageUtil.initAdapter();
					setPageText(mOrderRecordEntity.orderLogRuleList, true);
				}
			}
		}.execute();
	}
	
	/**
	 * 打赏记录
	 * @Title: rewardRecordFilldata
	 */
	private void rewardRecordFilldata() {
		// Reward records reuse the pay tab's 7-row list and page size. setPageText's case 3 uses
		// the same size, so the total matches.
		clearView();
		releaseObject();
		mPersonalCenterRewardRecordAdapter = new PersonalCenterRewardRecordAdapter(this, 870, 53);
		showLoading();
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil
						.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/rewardrecord.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
								+ SV.uid, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					mRewardRecordEntity = gson.fromJson(json,
							RewardRecordEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hideLoading();
				if (mRewardRecordEntity != null
						&& mRewardRecordEntity.rewardRecordList != null
						&& !mRewardRecordEntity.rewardRecordList.isEmpty()) {
					mTurnPageUtil = new TurnPageUtil(mActivity, listview7rows, mPersonalCenterRewardRecordAdapter
							, mRewardRecordEntity.rewardRecordList, payRecordOnePageCount, "", "");
					mTurnPageUtil.initAdapter();
					setPageText(mRewardRecordEntity.rewardRecordList, true);
				}
			}
		}.execute();
	}
	
	/**
	 * 观看记录
	 * @Title: watchRecordFilldata
	 */
	private void watchRecordFilldata() {
		clearView();
		releaseObject();
		// listview8rows is shared with the message tab, so its selector and item click listener
		// are set again each time this tab loads.
		listview8rows.setSelector(R.drawable.selector_listview_transparent_persoal_center);
		mPersonalCenterWatchRecordAdapter = new PersonalCenterWatchRecordAdapter(this, 870, 53);
		listview8rows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WatchRecordEntity.WatchRecord wr = (WatchRecordEntity.WatchRecord) parent.getItemAtPosition(position);
				if (wr != null) {
					CourseEntity video = new CourseEntity();
					video.mPackageEntity = new PackageEntity();
					video.videoUrlSd = wr.videoUrlSd;
					video.isPlayRecord = true;
					video.name = wr.course_name;
					// An isPlayValue of "0" marks a trial play, which the log line describes as
					// one minute; any other value means full play. The CourseEntity carries an
					// empty PackageEntity with isPlayRecord set and goes to VideoPlayer as the
					// "CourseEntity" extra.
					if ("0".equals(wr.isPlayValue)) {
						video.isTry = true;
					}else {
						video.isTry = false;
					}
					Logger.i(TAG, "0-播一分钟 1-完整播放,video.is_try = " + wr.isPlayValue);
					startActivity(new Intent(mActivity, VideoPlayer.class).putExtra("CourseEntity", video));
				}
			}
		});
		showLoading();
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil
						.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/watchrecord.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
								+ SV.uid, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					mWatchRecordEntity = gson.fromJson(json, WatchRecordEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hideLoading();
				if (mWatchRecordEntity != null
						&& mWatchRecordEntity.watchRecordList != null
						&& !mWatchRecordEntity.watchRecordList.isEmpty()) {
					mTurnPageUtil = new TurnPageUtil(mActivity, listview8rows, mPersonalCenterWatchRecordAdapter
							, mWatchRecordEntity.watchRecordList, watchRecordOnePageCount, "", "");
					mTurnPageUtil.initAdapter();
					setPageText(mWatchRecordEntity.watchRecordList, true);
				}
			}
		}.execute();
	}
	
	/**
	 * 消息记录
	 * @Title: messageRecordFilldata
	 */
	private void messageRecordFilldata() {
		clearView();
		releaseObject();
		// Messages use a different selector from watch records on the same list view, and they set
		// their own click listener.
		listview8rows.setSelector(R.drawable.selector_listview_persoal_center);
		mPersonalCenterMessageAdapter = new PersonalCenterMessageAdapter(this, 870, 53);
		listview8rows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final MessageEntity.Message m = (MessageEntity.Message) parent
						.getItemAtPosition(position);
				if (m != null) {
					// The clicked row's icon switches to the read image at once, so the change
					// shows without reloading the list.
					ImageView ivMessageIcon = (ImageView) view.findViewById(R.id.iv_message_icon);
					ivMessageIcon.setBackgroundResource(R.drawable.readed);
					// Only a message with state "0" counts as unread. Opening it lowers unread
					// (but not below 0), sets unreadChange, and changes the state to "1", so
					// reopening the same message does not count twice.
					if ("0".equals(m.state)) {
						if (unread > 0) {
							unread--;
						}
						unreadChange = true;
						m.state = "1";
						Logger.i(TAG, "读了一条未读的消息，剩余：" + unread + " 条未读");
					}
					openMessageDialog(m);
					
					// 通知服务器该消息已读
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							String url = "http://ott-api.example:6080/ottthreepointoneI/updatemessagestate.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
									+ SV.uid
									+ "&message_Id="
									+ m.id;
							NetUtil.getInputStreamByUrl(url, "REQUEST_URL_TAG");
							return null;
						}
					}.execute();
				}
			}
		});
		showLoading();
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil
						.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/message.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&user_code="
								+ user_code
								+ "&uid="
								+ SV.uid, "REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					mMessageEntity = gson.fromJson(json,MessageEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hideLoading();
				if (mMessageEntity != null
						&& mMessageEntity.messageList != null
						&& !mMessageEntity.messageList.isEmpty()) {
					// Messages page 8 at a time, matching case 5 in setPageText.
					mTurnPageUtil = new TurnPageUtil(mActivity, listview8rows,
							mPersonalCenterMessageAdapter,
							mMessageEntity.messageList, watchRecordOnePageCount, "", "");
					mTurnPageUtil.initAdapter();
					setPageText(mMessageEntity.messageList, true);
				}
			}
		}.execute();
	}
	
	/**
	 * 提交修改信息
	 * @Title: submit
	 */
	private void submit() {
		// Requires mUserMessageEntity, which the profile load sets and releaseObject clears; while
		// it is null this method does nothing.
		if (mUserMessageEntity != null) {
			String sex = "";
			// With no button checked, sex is empty, which counts as a change when the loaded sex
			// was "1" or "0".
			int id = mRadioGroup.getCheckedRadioButtonId();
			switch (id) {
			case R.id.rb_male:
				sex = "1";
				break;
			case R.id.rb_female:
				sex = "0";
				break;
			}
			String name = et_name.getText().toString();
			String year = et_year.getText().toString();
			String month = et_month.getText().toString();
			String day = et_day.getText().toString();
			String email_name = et_emial_name.getText().toString();
			String email_suffix = et_emial_suffix.getText().toString();
			String phone_num = et_phone_num.getText().toString();

			// Each field that differs sets isModify and updates the stored copy, so a second
			// submit with the same input finds no difference. isModify stays true until a submit
			// succeeds, so after a failed submit, pressing submit again resends even if nothing
			// else changed.
			if (!name.equals(mUserMessageEntity.nick_name)) {
				isModify = true;
				mUserMessageEntity.nick_name = name;
			}
			if (!sex.equals(mUserMessageEntity.sex)) {
				isModify = true;
				mUserMessageEntity.sex = sex;
			}
			if (!year.equals(this.year)) {
				isModify = true;
				this.year = year;
			}
			if (!month.equals(this.month)) {
				isModify = true;
				this.month = month;
			}
			if (!day.equals(this.day)) {
				isModify = true;
				this.day = day;
			}
			if (!email_name.equals(emial_name)) {
				isModify = true;
				this.emial_name = email_name;
			}
			if (!email_suffix.equals(emial_suffix)) {
				isModify = true;
				emial_suffix = email_suffix;
			}
			if (!phone_num.equals(mUserMessageEntity.phone)) {
				isModify = true;
				mUserMessageEntity.phone = phone_num;
			}
			if (isModify) {
				String birthday = "";
				// Birthday and email are sent only when all their parts are filled; otherwise they
				// go as empty strings. For example, "1990", "5" and "3" give "1990-5-3".
				if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
					birthday = year + "-" + month + "-" + day;
				}
				String email = "";
				if (!TextUtils.isEmpty(email_name) && !TextUtils.isEmpty(email_suffix)) {
					email = email_name + "@" + email_suffix;
				}
				String url = "";
				try {
					// The text fields are URL-encoded as UTF-8; sex, head and uid are appended as
					// they are.
					url = "http://ott-api.example:6080/ottthreepointoneI/updatepersonalmessage.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele"
							+ "&nick_name=" + URLEncoder.encode(name, "UTF-8")
							+ "&sex=" + sex
							+ "&birthday=" + URLEncoder.encode(birthday, "UTF-8")
							+ "&email=" + URLEncoder.encode(email, "UTF-8")
							+ "&phone=" + URLEncoder.encode(phone_num, "UTF-8")
							+ "&head=" + head
							+ "&uid=" + SV.uid;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				Logger.i(TAG, "提交的数据为：" + url);
				// The URL is passed as the task parameter. onPreExecute shows the loader on the UI
				// thread before the request runs.
				new AsyncTask<String, Void, Void>(){
					ResultEntity mResultEntity;
					@Override
					protected void onPreExecute() {
						showLoading();
					}
					@Override
					protected Void doInBackground(String... params) {
						InputStream is = NetUtil.getInputStreamByUrl(params[0], "REQUEST_URL_TAG");
						String json = "";
						try {
							json = GsonUtil.getStringByInputStream(is);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Gson gson = new Gson();
						try {
							mResultEntity = gson.fromJson(json,
									ResultEntity.class);
						} catch (Exception e) {
							Logger.i(TAG, "Gson解析数据时发生异常");
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						hideLoading();
						// A res of "1" means success. If the server also returns a points balance,
						// it replaces integral on both labels and sets jiFenChange for the caller.
						if (mResultEntity != null && "1".equals(mResultEntity.res)) {
							isModify = false;
							if (!TextUtils.isEmpty(mResultEntity.integral)) {
								integral = mResultEntity.integral;
								tv_available_points.setText(integral);
								tv_integral.setText(integral);
								jiFenChange = true;
							}
							Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mActivity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(url);
				
			}else {
				Toast.makeText(this, "没有进行任何修改", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 设置计算页码数
	 * @Title: setPageText
	 * @param result
	 * @param isInit
	 */
	private void setPageText(ArrayList result, boolean isInit){
		// Runs when a list first loads (isInit with a list) or after a page move (isInit false,
		// result null). On a load the page resets to 1 and totalPage is a ceiling division: for
		// example, 15 pay records at 7 per page give (15 + 6) / 7 = 3, shown as "1/3". On a page
		// move only currentPage is recomputed.
		if (result != null || !isInit) {
		// On a page move the shown number is getRealPageNum() plus one.
		currentPage = isInit ? 1 : mTurnPageUtil.getRealPageNum()+1;
			switch(currentLocation){
			case 1://奖品兑换
				if(isInit){
					totalPage = (result.size() + creditsExchangeOnePageCount - 1)/creditsExchangeOnePageCount;
				}
				break;
			case 2://支付记录
			case 3://打赏记录
				if(isInit){
					totalPage = (result.size() + payRecordOnePageCount - 1)/payRecordOnePageCount;
				}
				break;
			case 4://观看记录
			case 5://消息
				if(isInit){
					totalPage = (result.size() + watchRecordOnePageCount - 1)/watchRecordOnePageCount;
				}
				break;
			}
		// Label format is current/total, for example "2/3".
		tv_page.setText(currentPage+"/"+totalPage);
		}
	}
	
	/**
	 * 打开选择头像对话框
	 * @Title: openSelectHeadDialog
	 */
	private void openSelectHeadDialog() {
		// The modify and cancel buttons go to onClick, which saves or discards the pick and closes
		// the popup.
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_select_head, null);
		dialogView.findViewById(R.id.btn_dialog_modify).setOnClickListener(this);
		dialogView.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		
		GridView gv_head = (GridView) dialogView.findViewById(R.id.gv_head);
		ImageView iv_select_head = (ImageView) dialogView.findViewById(R.id.iv_select_head);
		iv_select_head.setBackgroundResource(IC.HEADS[SV.headIndex]);
		
		// A focusable full-screen popup stored in the shared popupWindow field, which the close
		// handlers and dismissDialog use. initSelectHead runs after the popup is shown and fills
		// the grid.
		popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
		initSelectHead(gv_head, iv_select_head);
	}
	
	/**
	 * 展示对话框提示积分不够
	 * @Title: openJifenBuGouDialog
	 */
	private void openJifenBuGouDialog() {
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_personal, null);
		
		// This dialog and the next two keep the back button inert and close only through ok or
		// cancel. The same dialog_personal layout serves four dialogs, and each one shows its own
		// section.
		Button back = (Button) dialogView.findViewById(R.id.btn_dialog_personal_back);
		back.setFocusable(false);
		back.setClickable(false);
		Button ok = (Button) dialogView.findViewById(R.id.btn_dialog_personal_ok);
		Button cancel = (Button) dialogView.findViewById(R.id.btn_dialog_personal_cancel);
		
		// Both buttons just close the popup, and no exchange takes place.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		cancel.setVisibility(View.VISIBLE);
		ok.setVisibility(View.VISIBLE);
		
		dialogView.findViewById(R.id.tv_integral_not_enough).setVisibility(View.VISIBLE);
		
		popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
		
	}
	
	/**
	 * 确认兑换对话框
	 * @Title: openSureExchangeDialog
	 * @param pee
	 */
	private void openSureExchangeDialog(final ExchangeIntegralEntity.PrizesExchangeEntity pee){
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_personal, null);
		
		Button back = (Button) dialogView.findViewById(R.id.btn_dialog_personal_back);
		back.setFocusable(false);
		back.setClickable(false);
		Button ok = (Button) dialogView.findViewById(R.id.btn_dialog_personal_ok);
		Button cancel = (Button) dialogView.findViewById(R.id.btn_dialog_personal_cancel);
		
		// Confirm closes this popup and passes the same prize on to the contact dialog, which
		// replaces it in popupWindow.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				openContactDialog(pee);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		cancel.setVisibility(View.VISIBLE);
		ok.setVisibility(View.VISIBLE);
		
		// Shows the current points, the prize name and its cost for confirmation.
		dialogView.findViewById(R.id.ll_tips).setVisibility(View.VISIBLE);
		dialogView.findViewById(R.id.tv_isExchange).setVisibility(View.VISIBLE);
		((TextView)dialogView.findViewById(R.id.tv_current_jifen)).setText(integral);
		((TextView)dialogView.findViewById(R.id.tv_prize_name)).setText(pee.name);
		((TextView)dialogView.findViewById(R.id.tv_request_jifen)).setText(pee.integral_num);
		
		popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 填写联系方式对话框
	 * @Title: openContactDialog
	 * @param pee
	 */
	private void openContactDialog(final ExchangeIntegralEntity.PrizesExchangeEntity pee){
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_personal, null);
		
		Button back = (Button) dialogView.findViewById(R.id.btn_dialog_personal_back);
		back.setFocusable(false);
		back.setClickable(false);
		Button ok = (Button) dialogView.findViewById(R.id.btn_dialog_personal_ok);
		Button cancel = (Button) dialogView.findViewById(R.id.btn_dialog_personal_cancel);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone must match [1][358]\d{9}: eleven digits, a 1 followed by 3, 5 or 8. An
				// email split across edit2 and edit3 is also required. The phone goes into the URL
				// unencoded, since the pattern allows only digits, while the email is URL-encoded.
				String phone = et_contact.getText().toString();
				String telRegex = "[1][358]\\d{9}";
				if (TextUtils.isEmpty(phone)) {
	            	Toast.makeText(mActivity, "请输入手机号码!", Toast.LENGTH_SHORT).show();
	            }else if (!phone.matches(telRegex)) {
	                Toast.makeText(mActivity, "您输入的手机号格式有误，请修改后再点击确定！", Toast.LENGTH_SHORT).show();
	            }else {
					String email_name = edit2.getText().toString();
					String email_suffix = edit3.getText().toString();
					if (!TextUtils.isEmpty(email_name) && !TextUtils.isEmpty(email_suffix)) {
						String email = email_name + "@" + email_suffix;
						try {
							email = URLEncoder.encode(email, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						String url = "http://ott-api.example:6080/ottthreepointoneI/savegiftexchange.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="
								+ SV.uid
								+ "&exchange_id="
								+ pee.id
								+ "&integral_num="
								+ pee.integral_num
								+ "&phone="
								+ phone
								+ "&email="
								+ email;
						// The dialog closes before the request so the loader is visible; the typed
						// values are already in url.
						popupWindow.dismiss();
						popupWindow = null;
						submitContact(url);
					}else {
						Toast.makeText(mActivity, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// On a res of "1" the balance becomes shengyuJiFen, which was computed when the prize
			// was clicked rather than read from the server, and jiFenChange is set for the caller.
			private void submitContact(final String url) {
				showLoading();
				new AsyncTask<Void, Void, Void>(){
					private ResultEntity mResultEntity;
					@Override
					protected Void doInBackground(Void... params) {
						InputStream is = NetUtil.getInputStreamByUrl(url, "REQUEST_URL_TAG");
						String json = "";
						try {
							json = GsonUtil.getStringByInputStream(is);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Gson gson = new Gson();
						try {
							mResultEntity = gson.fromJson(json,
									ResultEntity.class);
						} catch (Exception e) {
							Logger.i(TAG, "Gson解析数据时发生异常");
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						hideLoading();
						if (mResultEntity != null && "1".equals(mResultEntity.res)) {
							Toast.makeText(mActivity, "兑换成功", Toast.LENGTH_SHORT).show();
							integral = shengyuJiFen;
							Logger.i(TAG, "剩余积分为：" + shengyuJiFen);
							tv_available_points.setText(integral);
							tv_integral.setText(integral);
							jiFenChange = true;
						}else {
							Toast.makeText(mActivity, "兑换失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

		cancel.setVisibility(View.VISIBLE);
		ok.setVisibility(View.VISIBLE);
		
		dialogView.findViewById(R.id.rl_contact).setVisibility(View.VISIBLE);
		
		// The inputs are stored in activity fields before the popup shows, so the ok listener
		// reads this dialog's inputs at click time.
		et_contact = (EditText) dialogView.findViewById(R.id.edit1);
		edit2 = (EditText) dialogView.findViewById(R.id.edit2);
		edit3 = (EditText) dialogView.findViewById(R.id.edit3);
		
		popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Does nothing when no popup exists or it is already hidden. Otherwise it clears the shared
	 * field after dismissing.
	 */
	private void dismissDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * 打开积分规则对话框
	 * @Title: openIntegralRuleDialog
	 */
	private void openIntegralRuleDialog() {
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_personal, null);
		// The rules dialog closes only through its back button.
		Button back = (Button) dialogView.findViewById(R.id.btn_dialog_personal_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		back.setVisibility(View.VISIBLE);
		
		dialogView.findViewById(R.id.ll_integral_rules).setVisibility(View.VISIBLE);
		
		TextView tv_integral1 = (TextView)dialogView.findViewById(R.id.tv_integral1);
		TextView tv_integral2 = (TextView)dialogView.findViewById(R.id.tv_integral2);
		TextView tv_integral3 = (TextView)dialogView.findViewById(R.id.tv_integral3);
		TextView tv_integral4 = (TextView)dialogView.findViewById(R.id.tv_integral4);
		TextView tv_integral5 = (TextView)dialogView.findViewById(R.id.tv_integral5);
		TextView tv_integral6 = (TextView)dialogView.findViewById(R.id.tv_integral6);
		
		TextView tv_integral_name1 = (TextView)dialogView.findViewById(R.id.tv_integral_name1);
		TextView tv_integral_name2 = (TextView)dialogView.findViewById(R.id.tv_integral_name2);
		TextView tv_integral_name3 = (TextView)dialogView.findViewById(R.id.tv_integral_name3);
		TextView tv_integral_name4 = (TextView)dialogView.findViewById(R.id.tv_integral_name4);
		TextView tv_integral_name5 = (TextView)dialogView.findViewById(R.id.tv_integral_name5);
		TextView tv_integral_name6 = (TextView)dialogView.findViewById(R.id.tv_integral_name6);
		
		// The rules come from the last prize-exchange load; without it, the six slots keep
		// whatever the layout holds. Up to six rules fill the slots in order, and any rule past
		// the sixth is not shown.
		if (mExchangeIntegralEntity != null && mExchangeIntegralEntity.integralRuleList != null) {
			int size = mExchangeIntegralEntity.integralRuleList.size();
			if (size > 0) {
				ExchangeIntegralEntity.IntegralRuleEntity ire = mExchangeIntegralEntity.integralRuleList.get(0);
				tv_integral_name1.setText(ire.name);
				tv_integral1.setText(ire.integral);
			}
			if (size > 1) {
				ExchangeIntegralEntity.IntegralRuleEntity ire = mExchangeIntegralEntity.integralRuleList.get(1);
				tv_integral_name2.setText(ire.name);
				tv_integral2.setText(ire.integral);
			}
			if (size > 2) {
				ExchangeIntegralEntity.IntegralRuleEntity ire = mExchangeIntegralEntity.integralRuleList.get(2);
				tv_integral_name3.setText(ire.name);
				tv_integral3.setText(ire.integral);
			}
			if (size > 3) {
				ExchangeIntegralEntity.IntegralRuleEntity ire = mExchangeIntegralEntity.integralRuleList.get(3);
				tv_integral_name4.setText(ire.name);
				tv_integral4.setText(ire.integral);
			}
			if (size > 4) {
				ExchangeIntegralEntity.IntegralRuleEntity ire = mExchangeIntegralEntity.integralRuleList.get(4);
				tv_integral_name5.setText(ire.name);
				tv_integral5.setText(ire.integral);
			}
			if (size > 5) {
				ExchangeIntegralEntity.IntegralRuleEntity ire = mExchangeIntegralEntity.integralRuleList.get(5);
				tv_integral_name6.setText(ire.name);
				tv_integral6.setText(ire.integral);
			}
		}
		
		popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 消息单独展示对话框
	 * @Title: openMessageDialog
	 * @param m
	 */
	private void openMessageDialog(MessageEntity.Message m) {
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_message, null);
		// Shows the message's title and content; the caller has already updated its read state.
		Button back = (Button) dialogView.findViewById(R.id.btn_dialog_personal_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		
		TextView tv_message_title = (TextView)dialogView.findViewById(R.id.tv_message_title);
		tv_message_title.setText(m.name);
		
		TextView tv_message_content = (TextView)dialogView.findViewById(R.id.tv_message_content);
		tv_message_content.setText(m.content);
		
		popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 释放资源
	 * @Title: releaseObject
	 */
	private void releaseObject() {
		// Drops every adapter, pager and parsed entity, including the loaded profile, so each
		// tab's data is fetched again on every visit. System.gc only requests a collection.
		mPersonalCreditsExchangeAdapter = null;
		mPersonalCenterPayRecordAdapter = null;
		mPersonalCenterRewardRecordAdapter = null;
		mPersonalCenterWatchRecordAdapter = null;
		mPersonalCenterMessageAdapter = null;
		mPersonalCenterSelectHeadAdapter = null;
		mTurnPageUtil = null;
		mExchangeIntegralEntity = null;
		mOrderRecordEntity = null;
		mRewardRecordEntity = null;
		mWatchRecordEntity = null;
		mMessageEntity = null;
		mUserMessageEntity = null;
		
		System.gc();
	}
	
	/**
	 * 清除界面数据
	 * @Title: clearView
	 */
	private void clearView() {
		// Empties the visible list through the old pager and sets the label to "0/0". When no
		// pager exists, the label keeps its current text.
		if (mTurnPageUtil != null) {
			mTurnPageUtil.setResult(null);
			tv_page.setText("0/0");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back and Escape send the same result as the on-screen back button before finishing.
	    // Every key, including these two, still goes on to super.onKeyDown.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    case KeyEvent.KEYCODE_ESCAPE:
	    	returnSomeData();
	    	finish();
	        break;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
