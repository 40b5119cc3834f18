/*
 * Shows a course package passed in the "PackageEntity" intent extra on one of four panels: buy
 * now, trial courses, the companion book, or recommended packages. The package's tag picks the
 * first panel, and btn_1 and btn_2 switch panels depending on whether the package is already
 * ordered (isOrder). Buying runs alipay(): it first reports the order to the server, then builds a
 * signed order and hands it to PayClient.YunPay. The QR-code path runs createQrcode() on a worker
 * thread. That thread posts the QR bitmap through handler, then polls the payment status every 500
 * ms while isCheck stays true and signals mHandler on success. The package entity, the no* flags
 * set in findView and the popup views are shared across these steps.
 */
package com.ixrotro.ott;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.ixrotro.ott.adapter.MainAdapter;
import com.ixrotro.ott.adapter.TryOutListViewAdapter;
import com.ixrotro.ott.aliyunpay.Config;
import com.ixrotro.ott.aliyunpay.YunOSOrderManager;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.entity.CreateQrcodeResultEntity;
import com.ixrotro.ott.entity.FreeCourseEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.entity.RecommendEntity;
import com.ixrotro.ott.entity.ResultEntity;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.CountUtil;
import com.ixrotro.ott.util.GsonUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.MD5Security;
import com.ixrotro.ott.util.NetUtil;
import com.ixrotro.ott.util.TurnPageUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.UUID;

public class ProductRelevance extends BaseActivity {
	/**
	 * Page size for the recommended-package grid: TurnPageUtil shows six packages per page.
	 */
	private static final int onePageCount = 6;
	/**
	 * Page size for the trial-course list: eleven courses per page.
	 */
	private static final int listviewOnePageCount = 11;
	private RelativeLayout rl_root;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_background;
	private GridView gridview;
	private ListView listview;
	private TryOutListViewAdapter listviewAdapter;
	private MainAdapter mMainAdapter;
	private ImageView img_qrcode;
	private Button btn_right_now_order;

	private PopupWindow popupWindow;
	private RelativeLayout rl_dialog_bg;
	private ImageView iv_qrcode;
	private Button cancel;
	private Button order_success;

	private String TAG = "ProductRelevance";
	private PackageEntity mPackageEntity;
	private FreeCourseEntity mFreeCourseEntity;
	private RecommendEntity mRecommendEntity;
	/**
	 * These no* flags are set once in findView. Each is true when the package is null or the
	 * matching field is empty, and each then blocks the order action or the matching background
	 * download.
	 */
	private boolean noPackgeId;
	private boolean noOrderBackgroundUrl;
	private boolean noTryoutBackgroundUrl;
	private boolean noMatchBackgroundUrl;
	private boolean noRecommendBackgroundUrl;
	/**
	 * Written on the main thread (createQrcode, the cancel button, onDestroy) and read by the
	 * polling thread, whose loop ends after the round in which it turns false.
	 */
	private boolean isCheck;// 每间隔0.5秒监听一次订购成功状态
	/**
	 * Receives the decoded QR bitmap from createQrcode's worker thread, so the image is set on the
	 * main thread. A null bitmap (failed decode) leaves the image unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap != null)
				iv_qrcode.setImageBitmap(bitmap);
		};
	};
	private TurnPageUtil mTurnPageUtil;
	private SharedPreferences sp;

	/**
	 * Reads the package extra and derives the flags that setView and onClick depend on, then looks
	 * up the views.
	 */
	@Override
	protected void findView() {
		setContentView(R.layout.activity_product_relevance);

		// The "config" preferences supply the "uid" value when SV.uid is empty before an order or
		// QR request.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);

		mPackageEntity = (PackageEntity) getIntent().getSerializableExtra(
				"PackageEntity");

		// For example, an id of "" sets noPackgeId, so both btn_right_now_order and btn_1 then do
		// nothing.
		if (mPackageEntity == null || TextUtils.isEmpty(mPackageEntity.id))
			noPackgeId = true;

		if (mPackageEntity == null
				|| TextUtils.isEmpty(mPackageEntity.backgroundOrderUrl))
			noOrderBackgroundUrl = true;

		if (mPackageEntity == null
				|| TextUtils.isEmpty(mPackageEntity.backgroundCourseUrl))
			noTryoutBackgroundUrl = true;

		if (mPackageEntity == null
				|| TextUtils.isEmpty(mPackageEntity.backgroundBookUrl))
			noMatchBackgroundUrl = true;

		if (mPackageEntity == null
				|| TextUtils.isEmpty(mPackageEntity.backgroundRecUrl))
			noRecommendBackgroundUrl = true;

		rl_root = findRelativeLayout(R.id.rl_root);
		iv_1 = findImageView(R.id.iv_1);
		iv_2 = findImageView(R.id.iv_2);
		iv_background = findImageView(R.id.iv_background);
		img_qrcode = findImageView(R.id.img_qrcode);
		listview = findListView(R.id.listview);
		gridview = findGridView(R.id.gridview);
	}

	/**
	 * Builds both adapters and their click listeners, then chooses the starting panel from
	 * mPackageEntity.tag.
	 */
	@Override
	protected void setView() {
		Button btn_1 = setBListener_ByID(R.id.btn_1);
		Button btn_2 = setBListener_ByID(R.id.btn_2);
		setBListener_ByID(R.id.btn_back);
		btn_right_now_order = setBListener_ByID(R.id.btn_right_now_order);

		listviewAdapter = new TryOutListViewAdapter(this, 356, 44);
		mMainAdapter = new MainAdapter(this, 594, 140, 580, 126, 3,
				R.drawable.selector_gridview_a594x140);

		/**
		 * listview选中监听
		 */
		listview.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("ShowToast")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items here are CourseEntity objects from the trial list. The package, the whole
				// trial list and the clicked position are attached so the player can move through
				// the list.
				CourseEntity video = (CourseEntity) parent
						.getItemAtPosition(position);

				CountUtil.onEvent("4", false, video.code);

				// Courses from a free package are marked free before playback.
				if ("1".equals(mPackageEntity.is_free))
					video.isFree = true;

				video.mPackageEntity = mPackageEntity;
				video.isTry=true;
				video.currentPackageEntityId = mPackageEntity.id;
				// mFreeCourseEntity is filled by dowloadTryoutData, and the list only has items
				// once that download has parsed.
				video.currentVideoList = mFreeCourseEntity.freecourseList;
				video.currentVideoPosition = position;

				startActivity(new Intent(mActivity, VideoPlayer.class).putExtra(
						"CourseEntity", video));
			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the chosen recommended package in a new Template, then finishes this
				// screen and the Template held in SV.mTemplate.
				PackageEntity pe = (PackageEntity) parent
						.getItemAtPosition(position);
				if (pe != null) {
					CountUtil.onEvent("8", false, pe.code);

					Template template = SV.mTemplate;
					startActivity(new Intent(mActivity, Template.class)
							.putExtra("PackageEntity", pe));
					
					finish();
					template.finish();
				}
			}
		});

		// All three panel controls start hidden, and the tag branch below reveals only the ones
		// its panel needs.
		btn_right_now_order.setVisibility(View.INVISIBLE);
		listview.setVisibility(View.INVISIBLE);
		gridview.setVisibility(View.INVISIBLE);

		// Tag 1 is the order panel. A paid package shows and focuses the order button, and a free
		// one hides both the order button and the QR image.
		if (mPackageEntity.tag == 1) {
			btn_1.requestFocus();
			CountUtil.onEvent("1", false, "enter_template_order_count");

			if (!"1".equals(mPackageEntity.is_free)) {
				btn_right_now_order.setVisibility(View.VISIBLE);
				btn_right_now_order.requestFocus();
			} else if ("1".equals(mPackageEntity.is_free)) {
				btn_right_now_order.setVisibility(View.GONE);
				img_qrcode.setVisibility(View.GONE);
			} else {
				btn_right_now_order.setVisibility(View.GONE);
				img_qrcode.setVisibility(View.VISIBLE);
				createQrcode();
			}
			dowloadAndSetOrderBackground();
		}

		else if (mPackageEntity.tag == 2) {// 体验课程
			btn_2.requestFocus();
			CountUtil.onEvent("1", false, "enter_template_experience_count");

			listview.setVisibility(View.VISIBLE);
			dowloadAndSetTryoutBackground();
			dowloadTryoutData();
		}

		else if (mPackageEntity.tag == 3) {// 配套图书
			btn_1.requestFocus();
			CountUtil.onEvent("1", false, "enter_template_assort_count");

			dowloadAndSetMatchBookBackground();
		}

		else if (mPackageEntity.tag == 4) {// 推荐教程
			btn_2.requestFocus();
			CountUtil.onEvent("1", false, "enter_template_recommend_count");

			// On the recommend panel, btn_1 is removed when there is no book background URL.
			if (noMatchBackgroundUrl)
				btn_1.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);

			dowloadAndSetRecommendBackground();
			dowloadRecommendData();
		}

		// For free packages this runs after every tag branch and hides the order controls and
		// btn_1, overriding whatever the branch showed.
		if ("1".equals(mPackageEntity.is_free)) {
			btn_right_now_order.setVisibility(View.GONE);
			iv_1.setVisibility(View.GONE);
			btn_1.setVisibility(View.GONE);
		}
	}

	/**
	 * The three BaseActivity hooks are left empty, since all loading here goes through the
	 * download methods.
	 */
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void doInBackground() {

	}

	@Override
	protected void onPostExecute() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An order starts only when the package has an id.
		case R.id.btn_right_now_order:// 立即订购
			if (!noPackgeId)
				alipay();
			break;

		// btn_2 shows the recommend grid for an ordered package. Otherwise it hides the order
		// controls and shows the trial list.
		case R.id.btn_2:
			if (mPackageEntity.isOrder) {
				gridview.setVisibility(View.VISIBLE);
				dowloadAndSetRecommendBackground();
				dowloadRecommendData();
			}

			else {
				btn_right_now_order.setVisibility(View.INVISIBLE);
				img_qrcode.setVisibility(View.INVISIBLE);

				listview.setVisibility(View.VISIBLE);
				dowloadAndSetTryoutBackground();
				dowloadTryoutData();
			}
			break;

		// btn_1 shows the book background for an ordered package, or the order panel otherwise.
		// For a free package the order button is hidden again afterwards.
		case R.id.btn_1:
			if (!noPackgeId) {
				if (mPackageEntity.isOrder) {
					gridview.setVisibility(View.INVISIBLE);
					dowloadAndSetMatchBookBackground();
				}

				else {
					listview.setVisibility(View.INVISIBLE);
					btn_right_now_order.setVisibility(View.VISIBLE);
					dowloadAndSetOrderBackground();
				}

				if ("1".equals(mPackageEntity.is_free))
					btn_right_now_order.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * The button is unclickable from onPreExecute until onPostExecute, so repeated presses cannot
	 * start overlapping orders.
	 */
	private void alipay() {
		new AsyncTask<Integer, Object, String>() {
			@Override
			protected void onPreExecute() {
				btn_right_now_order.setClickable(false);

				super.onPreExecute();
			}
			private ResultEntity mResultEntity;

			@Override
			protected String doInBackground(Integer... params) {
				// The order serial is the MD5 of a random UUID. The same value goes to the server
				// as orderserial and to GenerateOrder as the partner order number, which ties the
				// two records together. It stays null if hashing throws.
				String partner_order_no = null;
				try {
					partner_order_no = MD5Security.md5(UUID.randomUUID()
							.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					// With no uid in SV.uid or in preferences, the task returns null and no
					// payment is attempted.
					if (TextUtils.isEmpty(SV.uid)) {
						SV.uid = sp.getString("uid", "");
						if (TextUtils.isEmpty(SV.uid))
							return null;
					}
					
					String url = "http://ott.example:6080/ottthreepointoneI/aliyuncreateorder.jsp?"
							+ "platform=Android"
							+ "&vendor=mele"
							+ "&version=3.1"
							+ "&dpi=720p"
							+ "&channel=mele"
							+ "&uid="
							+ SV.uid
							+ "&packageId="
							+ mPackageEntity.id
							+ "&price="
							+ mPackageEntity.price_year_real
							+ "&packageName="
							+ URLEncoder.encode(mPackageEntity.name, "UTF-8")
							+ "&orderserial=" + partner_order_no;

					InputStream is = NetUtil.getInputStreamByUrl(url,
							"PAY_NOTIFY");
					String json = "";
					try {
						json = GsonUtil.getStringByInputStream(is);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// If the server notification cannot be read or parsed, the task returns null
					// before any payment call.
					if (json == null) {
						Logger.i(TAG, "支付前发给服务器的通知失败");
						return null;
					}

					Gson gson = new Gson();
					try {
						mResultEntity = gson.fromJson(json, ResultEntity.class);
					} catch (Exception e) {
						Logger.i(TAG, "Gson解析数据时发生异常");
						e.printStackTrace();
					}
					if (mResultEntity == null) {
						Logger.i(TAG, "支付前发给服务器的通知失败");
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.i(TAG, "支付前发给服务器的通知失败");
					return null;
				}

				// Only after the server has been told about the order is the signed order built
				// from the Config keys and the package's id, name and yearly price.
				PayClient payer = new PayClient();
				YunOSOrderManager orderManager = new YunOSOrderManager();
				orderManager.GenerateOrder(Config.getPrikey(),
						Config.getPartner(), mPackageEntity.id,
						mPackageEntity.name, mPackageEntity.price_year_real,
						Config.getPartnerNotifyUrl(), partner_order_no);

				String order = orderManager.getOrder();
				String sign = orderManager.getSign();

				YunOSPayResult payResult = null;

				String errorMsg = "";

				Bundle bundle = new Bundle();
				// The bundle selects "alipay" as the provider for YunPay.
				bundle.putString("provider", "alipay");

				// An exception from YunPay is turned into text and reported as a launch failure
				// rather than thrown.
				try {
					payResult = payer.YunPay(getBaseContext(), order, sign,
							bundle);
				} catch (Exception e) {
					errorMsg = e.getMessage() + "----"
							+ e.getLocalizedMessage();
				}

				// There are three possible results: success when getPayResult() is true, failure
				// when it is false, or a launch-failure message carrying the exception text when
				// payResult is null.
				return payResult != null ? (payResult.getPayResult() ? "付款成功"
						: "付款失败") : ("支付调起失败 :" + errorMsg);
			}

			@Override
			protected void onPostExecute(String result) {

				// Only the exact success string closes this screen and SV.mTemplate. Every other
				// result just shows a toast, and the button becomes clickable again.
				btn_right_now_order.setClickable(true);
				if ("付款成功".equals(result)) {
					SV.hasOpenOrderDialog=true;
					finish();
					SV.mTemplate.finish();
				}
				Toast.makeText(getApplicationContext(), result, 20).show();
			};
		}.execute();
	}

	/**
	 * 打开订购成功的提示窗
	 */
	private void openOrderSuccessDialog() {
		// Shows dialog_order already in its success state: no cancel button, no QR image, and the
		// success background.
		SV.hasOpenOrderDialog = true;
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_order, null);
		rl_dialog_bg = (RelativeLayout) dialogView
				.findViewById(R.id.rl_dialog_bg);
		cancel = (Button) dialogView.findViewById(R.id.cancel);
		order_success = (Button) dialogView.findViewById(R.id.order_success);
		iv_qrcode = (ImageView) dialogView.findViewById(R.id.iv_qrcode);
		cancel.setVisibility(View.INVISIBLE);
		iv_qrcode.setVisibility(View.INVISIBLE);
		order_success.setVisibility(View.VISIBLE);
		rl_dialog_bg.setBackgroundResource(R.drawable.order_dialog_success);

		// Confirming closes the popup, this activity and the Template held in SV.mTemplate.
		order_success.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopWindow();
				finish();
				SV.mTemplate.finish();
			}
		});

		// The popup is 850 by 500, focusable, and centered over the root layout.
		popupWindow = new PopupWindow(dialogView, 850, 500, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
	}

	/**
	 * 打开弹窗
	 */
	private void openPopupWindowDialog() {
		// Shows dialog_order in its QR state with cancel visible. createQrcode runs last, after
		// iv_qrcode has been bound, so the bitmap message has a view to fill.
		SV.hasOpenOrderDialog = true;
		View dialogView = View.inflate(getApplicationContext(),
				R.layout.dialog_order, null);
		rl_dialog_bg = (RelativeLayout) dialogView
				.findViewById(R.id.rl_dialog_bg);
		cancel = (Button) dialogView.findViewById(R.id.cancel);
		order_success = (Button) dialogView.findViewById(R.id.order_success);
		iv_qrcode = (ImageView) dialogView.findViewById(R.id.iv_qrcode);

		order_success.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopWindow();

				finish();
				SV.mTemplate.finish();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling clears isCheck, which stops the polling loop after its current round.
				isCheck = false;
				dismissPopWindow();
			}
		});

		cancel.setVisibility(View.VISIBLE);
		order_success.setVisibility(View.INVISIBLE);
		iv_qrcode.setVisibility(View.VISIBLE);

		popupWindow = new PopupWindow(dialogView, 850, 500, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);

		createQrcode();
	}

	/**
	 * 创建二维码
	 */
	private void createQrcode() {
		// isCheck is set before the thread starts so the polling loop inside it runs.
		isCheck = true;
		new Thread() {
			public void run() {
				String uuid = null;
				try {
					// The serial used for both the QR request and the polling falls back to "0000"
					// when hashing fails.
					uuid = MD5Security.md5(UUID.randomUUID().toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (TextUtils.isEmpty(uuid))
					uuid = "0000";

				String url = "";

				// Without a uid the thread ends here, before any request or polling.
				if (TextUtils.isEmpty(SV.uid)) {
					SV.uid = sp.getString("uid", "");
					if (TextUtils.isEmpty(SV.uid))
						return;
				}

				try {
					// A default description is written into the shared package entity so encoding
					// it cannot fail on null.
					if (mPackageEntity.description == null)
						mPackageEntity.description = "好产品，值得拥有！";

					url = "http://ott.example:6080/ottthreepointoneI/qrcode.jsp?"
							+ "platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele"
							+ "&uid="
							+ SV.uid
							+ "&packageId="
							+ mPackageEntity.id
							+ "&packageName="
							+ URLEncoder.encode(mPackageEntity.name, "UTF-8")
							+ "&order_serial="
							+ uuid
							+ "&packageDesc="
							+ URLEncoder.encode(mPackageEntity.description,
									"UTF-8")
							+ "&price="
							+ mPackageEntity.price_year_real;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// url is still "" here if building it threw.
				System.out.println("生成二维码地址：" + url);

				InputStream is = NetUtil.getInputStreamByUrl(url,
						"REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Gson gson = new Gson();
				CreateQrcodeResultEntity qrcodeEntity = null;

				try {
					qrcodeEntity = gson.fromJson(json,
							CreateQrcodeResultEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}

				// Fetching the QR image needs a parsed response with a non-empty qrcodeUrl and a
				// readable image stream. Each failure is only logged.
				if (qrcodeEntity != null) {
					System.out.println(qrcodeEntity);

					if (!TextUtils.isEmpty(qrcodeEntity.qrcodeUrl)) {
						InputStream in = NetUtil.getInputStreamByUrl(
								qrcodeEntity.qrcodeUrl,
								"OTHER_IMAGE_URL_TAG");
						if (in != null) {
							Message msg = Message.obtain();
							msg.obj = BitmapFactory.decodeStream(in);
							handler.sendMessage(msg);
						} else
							Logger.i(TAG, "获取二维码图片失败!");
					} else
						Logger.i(TAG, "二维码图片url地址是空的");

				} else
					Logger.i(TAG, "获取生成二维码数据失败");

				// Polling starts even when the QR image could not be fetched.
				listenIsPaySussecc(uuid);
			};

			/**
			 * 每间隔0.5秒监听一次订购成功状态
			 */
			private void listenIsPaySussecc(String uuid) {
				while (isCheck) {
					String url = "http://ott.example:6080/ottthreepointoneI/ispay.jsp?"
							+ "platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&order_serial="
							+ uuid;
					InputStream is = NetUtil.getInputStreamByUrl(url,
							"REQUEST_URL_TAG");
					String json = "";
					try {
						json = GsonUtil.getStringByInputStream(is);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					ResultEntity mResultEntity = null;
					try {
						mResultEntity = gson.fromJson(json, ResultEntity.class);
					} catch (Exception e) {
						Logger.i(TAG, "Gson解析数据时发生异常");
						e.printStackTrace();
					}
					if (mResultEntity != null) {
						if ("1".equals(mResultEntity.res)) {
							isCheck = false;
							Logger.i(TAG, "订购成功！");
							mHandler.sendEmptyMessage(0);
						} else
							Logger.i(TAG, "监听了一次，没有订购！，失败原因：" + mResultEntity.reason);
					} else
						Logger.i(TAG, "监听了一次，没有订购！原因：没有获取到返回结果");

					// The sleep also runs after a success, so the loop ends about 500 ms after the
					// message is sent.
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 弹窗已经成功了，要去掉二维码界面，显示订购成功界面
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancel.setVisibility(View.INVISIBLE);
			iv_qrcode.setVisibility(View.INVISIBLE);
			order_success.setVisibility(View.VISIBLE);
			rl_dialog_bg.setBackgroundResource(R.drawable.order_dialog_success);
		};
	};

	/**
	 * 摧毁pop窗口
	 */
	public void dismissPopWindow() {
		// popupWindow is set to null after dismissing, so a second call does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 下载并设置 体验课程此界面的透明背景图
	 */
	private void dowloadAndSetTryoutBackground() {
		if (!noTryoutBackgroundUrl)
			SV.transparentImageDownloader.download(
					mPackageEntity.backgroundCourseUrl, iv_background,
					"OTHER_IMAGE_URL_TAG");
	}

	/**
	 * 下载并设置 配套图书此界面的透明背景图
	 */
	private void dowloadAndSetMatchBookBackground() {
		if (!noMatchBackgroundUrl)
			SV.transparentImageDownloader.download(
					mPackageEntity.backgroundBookUrl, iv_background,
					"OTHER_IMAGE_URL_TAG");
	}
	
	/**
	 * 下载并设置 推荐课程此界面的透明背景图
	 */
	private void dowloadAndSetRecommendBackground() {
		if (!noRecommendBackgroundUrl)
			SV.transparentImageDownloader.download(
					mPackageEntity.backgroundRecUrl, iv_background,
					"OTHER_IMAGE_URL_TAG");
	}

	/**
	 * 下载并设置 立即订购此界面的透明背景图
	 */
	private void dowloadAndSetOrderBackground() {
		if (!noOrderBackgroundUrl)
			SV.transparentImageDownloader.download(
					mPackageEntity.backgroundOrderUrl, iv_background,
					"OTHER_IMAGE_URL_TAG");
	}

	/**
	 * 下载试看包试看课程的数据
	 */
	private void dowloadTryoutData() {
		showLoading();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil.getInputStreamByUrl("http://ott.example:6080/ottthreepointoneI"
						+ "/freecourse.jsp" + "?"
						+ "platform=Android&vendor=mele&"
						+ "version=3.1&dpi=720p&channel=mele" + "&packageId="
						+ mPackageEntity.id + "&uid=" + SV.uid,
						"REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();

				try {
					mFreeCourseEntity = gson.fromJson(json,
							FreeCourseEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hideLoading();

				if (mFreeCourseEntity != null) {
					// Pages the trial list eleven items at a time. Because the selection is
					// posted, it runs after the list has laid out its new items.
					mTurnPageUtil = new TurnPageUtil(mActivity, listview,
							listviewAdapter, mFreeCourseEntity.freecourseList,
							listviewOnePageCount, null, null);
					mTurnPageUtil.initAdapter();

					listview.requestFocus();
					listview.post(new Runnable() {
						@Override
						public void run() {
							listview.setSelection(0);
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * 下载推荐课程的数据
	 */
	private void dowloadRecommendData() {
		showLoading();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = NetUtil.getInputStreamByUrl("http://ott.example:6080/ottthreepointoneI"
						+ "/recommend.jsp" + "?"
						+ "platform=Android&vendor=mele&"
						+ "version=3.1&dpi=720p&channel=mele" + "&packageId="
						+ mPackageEntity.id + "&uid=" + SV.uid,
						"REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Gson gson = new Gson();

				try {
					mRecommendEntity = gson.fromJson(json,
							RecommendEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hideLoading();

				if (mRecommendEntity != null) {
					mTurnPageUtil = new TurnPageUtil(mActivity, gridview,
							mMainAdapter, mRecommendEntity.packageList,
							onePageCount, null, null);
					mTurnPageUtil.initAdapter();

					gridview.requestFocus();
					gridview.post(new Runnable() {
						@Override
						public void run() {
							gridview.setSelection(0);
						}
					});
				}
				

			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		// Clearing isCheck stops any polling thread after its current round.
		isCheck = false;
		super.onDestroy();
	}
}
