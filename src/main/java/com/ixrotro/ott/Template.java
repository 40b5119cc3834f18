/*
 * Runs a screen that browses one package's template at three levels: products, the units of the
 * selected product, and the videos of the selected unit, each paged by its own TurnPageUtil.
 * findView reads the PackageEntity extra and looks up views, and setView wires adapters and click
 * listeners on those views. doInBackground fetches the template JSON, and onPostExecute builds the
 * pagers, restoring the last played product, unit and video from a record stored in
 * SharedPreferences under the package id. dowloadImage sets the shared state that the paging
 * helpers read (current product, unit list, video type) and must run before them. The class also
 * offers ordering, through a payment client task and through a QR-code popup whose background
 * thread polls the server until the order is reported paid.
 */
package com.ixrotro.ott;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.ixrotro.ott.adapter.TemplateProductAdapter;
import com.ixrotro.ott.adapter.TemplateUnitAdapter;
import com.ixrotro.ott.adapter.TemplateVideoGridViewAdapter;
import com.ixrotro.ott.adapter.TemplateVideoListViewAdapter;
import com.ixrotro.ott.aliyunpay.Config;
import com.ixrotro.ott.aliyunpay.YunOSOrderManager;
import com.ixrotro.ott.entity.CourseEntity;
import com.ixrotro.ott.entity.CreateQrcodeResultEntity;
import com.ixrotro.ott.entity.PackageEntity;
import com.ixrotro.ott.entity.ProductEntity;
import com.ixrotro.ott.entity.ResultEntity;
import com.ixrotro.ott.entity.TemplateEntity;
import com.ixrotro.ott.entity.UnitEntity;
import com.ixrotro.ott.interfaces.SV;
import com.ixrotro.ott.util.CountUtil;
import com.ixrotro.ott.util.GsonUtil;
import com.ixrotro.ott.util.Logger;
import com.ixrotro.ott.util.MD5Security;
import com.ixrotro.ott.util.NetUtil;
import com.ixrotro.ott.util.TurnPageUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

public class Template extends BaseActivity {
	private ListView product_listview;
	private ListView unit_listview;
	private ListView video_listview;
	/**
	 * Page counters shown as "current/total" text; the totals are cached here and reused when a
	 * page turn only refreshes the current number.
	 */
	private int currentUnitPage;
	private int currentVideoPage;
	private int totalUnitPage;
	private int totalVideoPage;
	private TextView tv_page_unit;
	private TextView tv_page_video;
	/**
	 * Selection overlays for the product rows, index-aligned with the six rows a product page can
	 * show; the selected one gets the product's highlight image.
	 */
	private ImageView[] product_imgs = new ImageView[6];
	/**
	 * Selection overlays for the unit rows, one per row of an eight-unit page.
	 */
	private ImageView[] unit_imgs = new ImageView[8];
	private TurnPageUtil productTurnPageUtil;
	private TurnPageUtil unitTurnPageUtil;
	private TurnPageUtil videoGridViewTurnPageUtil; 
	private TurnPageUtil videoListViewTurnPageUtil;
	private GridView gridview;
	private TemplateEntity mTemplateEntity;
	private PackageEntity mPackageEntity;
	private ProductEntity currentProductEntity;
	private ArrayList<CourseEntity> currentVideoList;
	private ArrayList<UnitEntity> currentUnitList;
	private int currentProductPosition; // 当前选中的产品在当前页中的位置
	private int currentUnitPosition; // 当前选中的单元在当前页中的位置
	private TemplateProductAdapter productAdapter;
	private TemplateUnitAdapter unitAdapter;
	private TemplateVideoGridViewAdapter videoGridViewAdapter;
	private TemplateVideoListViewAdapter videoListViewAdapter; 
	private int productOnePageCount; //产品每页显示的条数
	
	private RelativeLayout rl_root;
	private boolean noPackgeId; //是否包库id为空
	
	private RelativeLayout rl_product_turnpage;
	private RelativeLayout rl_unit_turnpage;
	private RelativeLayout rl_video_turnpage;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_background;
	
	private Button btn_1;
	
	/**
	 * Direction of the single product page button: true turns forward, false turns back. It flips
	 * when the last or first page is reached.
	 */
	private boolean isTurnNextPate = true;
	private ImageView iv_up_page;
	private ImageView iv_down_page;
	private ImageView iv_up_page2;
	private ImageView iv_down_page2;
	private ImageView iv_page_product;
	
	private String currentProductEntityId;
	private String currentUnitEntityId;
	private String currentPackageEntityId;
	/**
	 * "0" means the videos are shown in the grid and "1" in the list. dowloadImage copies it from
	 * the product's type, and every video helper branches on it.
	 */
	private String currentVideoDataType;
	
	/**
	 * Preferences file "config", where each package id maps to a play record of the form
	 * "productId-unitId-videoId".
	 */
	private SharedPreferences sp;
	/**
	 * Page sizes for units and for grid and list videos; they also turn a row on a page into an
	 * index in the full video list.
	 */
	private static final int unitOnePageCount = 8;
	private static final int videoGridViewOnePageCount = 9;
	private static final int videoListViewOnePageCount = 8;
	/**
	 * Holds the 1-based page of the restored item. It is overwritten in turn for product, unit and
	 * video, and the page-text helpers read it only while recordInitResult is true.
	 */
	private int playRecordAtPageNum;
	/**
	 * 1-based slots of the restored product, unit and video on their pages.
	 */
	private int playRecordPositionAtPageNum1;
	private int playRecordPositionAtPageNum2;
	private int playRecordPositionAtPageNum3;
	/**
	 * True only while onPostExecute restores a valid play record; it makes the page-text helpers
	 * show the restored page instead of page 1, and it is reset to false at the end.
	 */
	private boolean recordInitResult;
	/**
	 * 0-based row last selected from a restored slot, i.e. the slot minus one.
	 */
	private int positionFlag; // 在adapter的位置
	private int playRecordIndex;

	protected String TAG = "Template";
	
	private RelativeLayout rl_dialog_bg;
	private Button cancel;
	private Button order_success;  
	private ImageView iv_qrcode; 
	private boolean isCheck; //线程是否继续
	private PopupWindow popupWindow;
	
	@Override
	protected void findView() {
		// 统计
	    CountUtil.onEvent("1", false, "enter_template_page_count");
		// Counts entry into this screen in both analytics channels before anything else, so the
		// count is kept even when the package has no id.
		MobclickAgent.onEvent(this, "enter_template_page_count");
		
		setContentView(R.layout.activity_template);
		// Registers this instance globally so the payment result and the order dialog can finish
		// it; onDestroy clears the registration.
		SV.mTemplate = this;
		mPackageEntity = (PackageEntity) getIntent().getSerializableExtra("PackageEntity");
		
		if (null != mPackageEntity) {
			// The server sends the order flag as the string "1"; it becomes the isOrder boolean
			// that the two action buttons and dowloadImage read.
			if ("1".equals(mPackageEntity.is_order)) {
				mPackageEntity.isOrder = true;
			} else {
				mPackageEntity.isOrder = false;
			}
		}

		// A missing package or an empty id sets noPackgeId, and every later hook then does
		// nothing. In that case no views are looked up, so any code added outside these guards
		// must not touch the view fields.
		if (null != mPackageEntity && !TextUtils.isEmpty(mPackageEntity.id)) {
			currentPackageEntityId = mPackageEntity.id;
		} else {
			noPackgeId = true;
		}

		if (!noPackgeId) {
			rl_root = findRelativeLayout(R.id.rl_root);
			
			rl_product_turnpage = findRelativeLayout(R.id.rl_product_turnpage);
			rl_unit_turnpage = findRelativeLayout(R.id.rl_unit_turnpage);
			rl_video_turnpage = findRelativeLayout(R.id.rl_video_turnpage);
			
			product_listview = findListView(R.id.product_listview);
			unit_listview = findListView(R.id.unit_listview);
			video_listview = findListView(R.id.video_listview);
			gridview = findGridView(R.id.video_gridview);
			tv_page_unit = findTextView(R.id.tv_page_unit);
			tv_page_video = findTextView(R.id.tv_page_video);

			// Product overlay images in row order; switchProductListBackground indexes this array
			// with the row position.
			product_imgs[0] = findImageView(R.id.i1);
			product_imgs[1] = findImageView(R.id.i2);
			product_imgs[2] = findImageView(R.id.i3);
			product_imgs[3] = findImageView(R.id.i4);
			product_imgs[4] = findImageView(R.id.i5);
			product_imgs[5] = findImageView(R.id.i6);

			unit_imgs[0] = findImageView(R.id.ii1);  
			unit_imgs[1] = findImageView(R.id.ii2);
			unit_imgs[2] = findImageView(R.id.ii3);
			unit_imgs[3] = findImageView(R.id.ii4);
			unit_imgs[4] = findImageView(R.id.ii5);
			unit_imgs[5] = findImageView(R.id.ii6);
			unit_imgs[6] = findImageView(R.id.ii7);
			unit_imgs[7] = findImageView(R.id.ii8);

			iv_1 = findImageView(R.id.iv_1);
			iv_2 = findImageView(R.id.iv_2);
			iv_background = findImageView(R.id.iv_background);
			
			iv_up_page = findImageView(R.id.iv_up_page);
			iv_down_page = findImageView(R.id.iv_down_page);
			iv_up_page2 = findImageView(R.id.iv_up_page2);
			iv_down_page2 = findImageView(R.id.iv_down_page2);
			iv_page_product = findImageView(R.id.iv_page_product);
		}
	}
	
	@Override
	protected void setView() {
		if (!noPackgeId) {
			// Play records are read from this file in onPostExecute, so it has to be opened here
			// first.
			sp = getSharedPreferences("config", MODE_PRIVATE);
			
			// Page-turn areas stay hidden until the data is loaded and the page counts are known.
			rl_product_turnpage.setVisibility(View.INVISIBLE);
			setBListener_ByID(R.id.btn_down_page_product);
			
			rl_unit_turnpage.setVisibility(View.INVISIBLE);
			rl_video_turnpage.setVisibility(View.INVISIBLE);
			
			if(!noPackgeId){
				iv_up_page.setBackgroundResource(R.drawable.category_page_pre);
				iv_down_page.setBackgroundResource(R.drawable.category_page_next);
				
				iv_up_page2.setBackgroundResource(R.drawable.category_page_pre);
				iv_down_page2.setBackgroundResource(R.drawable.category_page_next);
				
				btn_1 = setBListener_ByID(R.id.btn_1);
				// Free packages hide the first action button together with its image.
				if ("1".equals(mPackageEntity.is_free)) {
					iv_1.setVisibility(View.GONE);
					btn_1.setVisibility(View.GONE);
				}
				
				setBListener_ByID(R.id.btn_2);
				setBListener_ByID(R.id.btn_back);
				
				setBListener_ByID(R.id.btn_up_page_unit);
				setBListener_ByID(R.id.btn_down_page_unit);
				
				setBListener_ByID(R.id.btn_up_page_video);
				setBListener_ByID(R.id.btn_down_page_video);
				
				setBListener_ByID(R.id.btn_page_product);
				
				productAdapter = new TemplateProductAdapter(this, 142, 84);
				unitAdapter = new TemplateUnitAdapter(this, 264, 56);
				videoGridViewAdapter = new TemplateVideoGridViewAdapter(this, 191, 144);
				videoListViewAdapter = new TemplateVideoListViewAdapter(this, 574, 56);
				
				// A product click reloads units and videos only when a different row is picked;
				// clicking the selected row again does nothing.
				product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (currentProductPosition != position) {
							currentProductPosition = position;
							currentProductEntity = (ProductEntity)parent.getItemAtPosition(position);
							
							// 统计
							CountUtil.onEvent("3", false, currentProductEntity.code);
							
							currentProductEntityId = currentProductEntity.id;
							// dowloadImage switches currentUnitList and currentVideoDataType to
							// the new product and highlights the first unit, so the code below
							// reads the new product's data.
							dowloadImage(currentProductEntity, position, 0);
							if (null != unitTurnPageUtil && null != currentProductEntity) {
								unitTurnPageUtil.setResult(currentProductEntity.unitList);
							}
							setUnitTurnPageIsShow();
							// The counters are zeroed before the unit and video page texts are
							// rebuilt, so stale totals from the previous product are not shown.
							currentVideoPage = 0;
							totalVideoPage = 0;
							currentUnitPage = 0;
							totalUnitPage = 0;
							if (null != currentUnitList && !currentUnitList.isEmpty()) {
								currentUnitPosition = 0;
								initUnitPageText(currentUnitList);
								currentUnitEntityId = currentUnitList.get(0).id;
								
								currentVideoList = currentUnitList.get(0).courseList;
								// Only the pager matching the product's type gets the new videos;
								// the other pager keeps what it had.
								if ("0".equals(currentProductEntity.type)) {
									if (null != videoGridViewTurnPageUtil) {
										videoGridViewTurnPageUtil.setResult(currentVideoList);
									}
								} else if ("1".equals(currentProductEntity.type)) {
									if (null != videoListViewTurnPageUtil) {
										videoListViewTurnPageUtil.setResult(currentVideoList);
									}
								}
								if (null != currentVideoList && !currentVideoList.isEmpty()) {
									initVideoPageText(currentVideoList);
								} else {
									tv_page_video.setText("0/0");
								}
								setVideoTurnPageIsShow();
							} else {
								// When the product has no units, the first unit overlay is hidden,
								// the video pager for the product's type is emptied, and both page
								// texts read "0/0".
								unit_imgs[0].setVisibility(View.INVISIBLE);
								if ("0".equals(currentProductEntity.type)) {
									if (null != videoGridViewTurnPageUtil) {
										videoGridViewTurnPageUtil.setResult(null);
									}
								} else if ("1".equals(currentProductEntity.type)) {
									if (null != videoListViewTurnPageUtil) {
										videoListViewTurnPageUtil.setResult(null);
									}
								}
								
								tv_page_unit.setText("0/0");
								tv_page_video.setText("0/0");
							}
						}
					}
				});
				// A unit click swaps in that unit's courses, again only when a different row is
				// picked. The video pager is chosen by currentVideoDataType, which the current
				// product set.
				unit_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override  
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (currentUnitPosition != position) {
							currentUnitPosition = position;
							
							UnitEntity unit = (UnitEntity)parent.getItemAtPosition(position);
							currentVideoList = unit.courseList;
							currentUnitEntityId = unit.id;
							
							// Moves the highlight to the clicked unit row using the current
							// product's highlight image.
							switchUnitListBackground(currentProductEntity, position);
							currentVideoPage = 0;
							totalVideoPage = 0;
							if ("0".equals(currentVideoDataType)) {
								if (null != videoGridViewTurnPageUtil) {
									videoGridViewTurnPageUtil.setResult(unit.courseList);
								}
							} else if ("1".equals(currentVideoDataType)) {
								if (null != videoListViewTurnPageUtil) {
									videoListViewTurnPageUtil.setResult(unit.courseList);
								}
							}
							initVideoPageText(unit.courseList);
							setVideoTurnPageIsShow();
						}
					}
				});
				setVideOnItemClickListener(gridview);
				setVideOnItemClickListener(video_listview);
			}
		}
	}

	/**
	 * 给视频列表添加点击监听
	 */
	private void setVideOnItemClickListener(AbsListView mAbsListView) {
		mAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CourseEntity video = (CourseEntity)parent.getItemAtPosition(position);
				// 统计
				CountUtil.onEvent("4", false, video.code);
				
				// Free packages mark every clicked video as free before it is handed to the
				// player.
				if ("1".equals(mPackageEntity.is_free)) {
					video.isFree = true;
				}
				
				// The CourseEntity extra carries the package, the current ids and the pager's full
				// video list, so the player knows the item's context and neighbours.
				video.mPackageEntity = mPackageEntity;
				video.currentPackageEntityId = currentPackageEntityId;
				video.currentProductEntityId = currentProductEntityId;
				video.currentUnitEntityId = currentUnitEntityId;
				// The absolute index is the page index times the page size plus the row. For
				// example, a click on row 4 of the third grid page (getRealPageNum 2) gives 2*9+4
				// = 22.
				if (parent == gridview) {
					video.currentVideoList = (ArrayList) videoGridViewTurnPageUtil.getList();
					int currentPage = videoGridViewTurnPageUtil.getRealPageNum() + 1;
					if (currentPage > 1) {
						video.currentVideoPosition = (currentPage - 1) * videoGridViewOnePageCount + position;
					} else {
						video.currentVideoPosition = position;
					}
				} else {
					video.currentVideoList = (ArrayList) videoListViewTurnPageUtil.getList();
					int currentPage = videoListViewTurnPageUtil.getRealPageNum() + 1;
					if (currentPage > 1) {
						video.currentVideoPosition = (currentPage - 1) * videoListViewOnePageCount + position;
					} else {
						video.currentVideoPosition = position;
					}
				}
				startActivity(new Intent(mActivity, VideoPlayer.class).putExtra("CourseEntity", video));
			}
		});
	}

	@Override
	protected void onPreExecute() {
		// The loading indicator is shown only when a request will actually run.
		if (!noPackgeId) {
			showLoading();
		}
	}
	
	@Override
	protected void doInBackground() {
		if (!noPackgeId) {
			//得到模板数据
			InputStream is = NetUtil.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/template.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&packageId="+mPackageEntity.id + "&uid=" + SV.uid, "REQUEST_URL_TAG");
			
			String json = "";
			try {
				// If reading fails, json stays empty. Gson returns null for empty input, so
				// mTemplateEntity stays null and onPostExecute skips building the screen.
				json = GsonUtil.getStringByInputStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			try {
				mTemplateEntity = gson.fromJson(json,TemplateEntity.class);
			} catch (Exception e) {
				Logger.i(TAG, "Gson解析数据时发生异常");
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPostExecute() {
		if (!noPackgeId) {
			hideLoading();
			
			//判断是否有播放记录,若有则取出播放记录数据
			String id = sp.getString(mPackageEntity.id, null);
			String productId = null;
			String unitId = null;
			String videoId = null;
			if (!TextUtils.isEmpty(id)) {
				Logger.i(TAG, "获取到的播放记录的数据为："+id);
				// A record is used only when it splits into exactly three non-empty parts, e.g.
				// "p1-u3-v9". Ids that contain "-" give more parts, and such a record is ignored.
				String[] ids = id.split("-");
				if (null != ids && ids.length == 3) {
					recordInitResult = true;
					for (int i = 0; i < ids.length; i++) {
						if (TextUtils.isEmpty(ids[i])) {
							recordInitResult = false;
							break;
						}
					}
					if (recordInitResult) {
						productId = ids[0];
						unitId = ids[1];
						videoId = ids[2];
						Logger.i(TAG, "播放记录中：产品id="+productId+",单元id="+unitId+",视频id="+videoId);
					}
				}
			} else {
				recordInitResult = false;
			}
			if (null != mTemplateEntity && null != mTemplateEntity.productList && !mTemplateEntity.productList.isEmpty()) {
				//播放记录中的产品、单元或视频已不在模板中时，按无播放记录处理
				if (recordInitResult) {
					recordInitResult = false;
					for (ProductEntity p : mTemplateEntity.productList) {
						if (productId.equals(p.id) && null != p.unitList) {
							for (UnitEntity ue : p.unitList) {
								if (unitId.equals(ue.id) && null != ue.courseList) {
									for (CourseEntity c : ue.courseList) {
										recordInitResult |= videoId.equals(c.id);
									}
								}
							}
						}
					}
				}
				// With more than six products, one row is given up to the page button, so pages
				// hold 5; otherwise all products fit on one page of 6.
				if (mTemplateEntity.productList.size() > 6) {
					productOnePageCount = 5;
					rl_product_turnpage.setVisibility(View.VISIBLE);
				} else {
					productOnePageCount = 6;
					rl_product_turnpage.setVisibility(View.INVISIBLE);
				}
				Logger.i(TAG, "是否有播放记录："+recordInitResult);
				if (recordInitResult) {
					int i = 0;
					for (ProductEntity p : mTemplateEntity.productList) {
						if (productId.equals(p.id)) {
							currentProductEntity = p;
							playRecordIndex = i;
							// Ceiling division gives the 1-based page, and the remainder gives the
							// 1-based slot, where a remainder of 0 means the last slot. Index 7
							// with 5 per page: page (8+4)/5 = 2, slot 8%5 = 3.
							playRecordAtPageNum = (playRecordIndex + 1 + (productOnePageCount - 1))/productOnePageCount;
							System.out.println("播放记录-产品位置="+playRecordIndex);
							playRecordPositionAtPageNum1 = (playRecordIndex + 1) % productOnePageCount == 0 ? productOnePageCount : (playRecordIndex + 1) % productOnePageCount;
							Logger.i(TAG,"产品在第"+playRecordAtPageNum+"页第"+playRecordPositionAtPageNum1+"个");
							
							productTurnPageUtil = new TurnPageUtil(this, product_listview, productAdapter, mTemplateEntity.productList, productOnePageCount, "", "");
							if (playRecordAtPageNum == 1) {
								productTurnPageUtil.initAdapter();
							} else {
								productTurnPageUtil.gotoSpecificPageNum(playRecordAtPageNum);
							}
							Logger.i(TAG, "playRecordPositionAtPageNum1 = "+playRecordPositionAtPageNum1);
							// The slot becomes a 0-based row for the click listener and for the
							// highlight.
							currentProductPosition = positionFlag = playRecordPositionAtPageNum1 - 1;
							// Unit position -1 clears every unit highlight; the restored unit is
							// highlighted below once its row is known.
							dowloadImage(currentProductEntity, positionFlag, -1);
							
							break;
						}
						i++;
					}
				} else {
					currentProductPosition = 0;
					currentProductEntity = mTemplateEntity.productList.get(0);
					// Without a record, the first product is selected and its first unit
					// highlighted.
					dowloadImage(currentProductEntity, 0, 0);
					
					productTurnPageUtil = new TurnPageUtil(this, product_listview, productAdapter, mTemplateEntity.productList, productOnePageCount, "", "");
					productTurnPageUtil.initAdapter();
				}
				// currentUnitList was set by dowloadImage from the chosen product, so this pager
				// shows that product's units.
				unitTurnPageUtil = new TurnPageUtil(this, unit_listview, unitAdapter, currentUnitList, unitOnePageCount, "", "");
				if (recordInitResult) {
					int i = 0;
					for (UnitEntity ue : currentUnitList) {
						if (unitId.equals(ue.id)) {
							currentUnitEntityId = ue.id;
							currentVideoList = ue.courseList;
							
							playRecordIndex = i;
							// Same page/slot arithmetic with 8 units per page. Index 8 gives page
							// (9+7)/8 = 2 and slot 9%8 = 1, the first row of page 2.
							playRecordAtPageNum = (playRecordIndex + 1 + (unitOnePageCount-1))/unitOnePageCount;
							playRecordPositionAtPageNum2 = (playRecordIndex + 1) % unitOnePageCount == 0 ? unitOnePageCount : (playRecordIndex + 1) % unitOnePageCount;
							Logger.i(TAG, "单元在第"+playRecordAtPageNum+"页第"+playRecordPositionAtPageNum2+"个");
							if (playRecordAtPageNum == 1) {
								unitTurnPageUtil.initAdapter();
							} else {
								unitTurnPageUtil.gotoSpecificPageNum(playRecordAtPageNum);
							}
							Logger.i(TAG, "playRecordPositionAtPageNum2 = "+playRecordPositionAtPageNum2);
							currentUnitPosition = positionFlag = playRecordPositionAtPageNum2 - 1;
							
							switchUnitListBackground(currentProductEntity, positionFlag);
							break;
						}
						i++;
					}
				} else {
					currentUnitPosition = 0;
					unitTurnPageUtil.initAdapter();
					if (null != currentUnitList && !currentUnitList.isEmpty()) {
						currentUnitEntityId = currentUnitList.get(0).id;
					}
				}
				// While recordInitResult is true, the unit page text shows playRecordAtPageNum,
				// which at this point holds the unit page.
				initUnitPageText(currentUnitList);
				setUnitTurnPageIsShow();
				
				if ("0".equals(currentVideoDataType)) {
					// The pager for the other video type is built with no data, so it shows
					// nothing and stays non-null for later setResult calls.
					videoListViewTurnPageUtil = new TurnPageUtil(this, video_listview, videoListViewAdapter, null, videoListViewOnePageCount, "", "");
					videoListViewTurnPageUtil.initAdapter();
					
					if (recordInitResult) {
						videoGridViewTurnPageUtil = new TurnPageUtil(this, gridview, videoGridViewAdapter, currentVideoList, videoGridViewOnePageCount, "", "");
						
						int i = 0;
						for (CourseEntity c : currentVideoList) {
							if (videoId.equals(c.id)) {
								playRecordIndex = i;
								// Grid arithmetic with 9 per page. Index 10 gives page (11+8)/9 =
								// 2 and slot 11%9 = 2, so row 1 is selected.
								playRecordAtPageNum = (playRecordIndex + 1 + (videoGridViewOnePageCount-1))/videoGridViewOnePageCount;
								playRecordPositionAtPageNum3 = (playRecordIndex + 1) % videoGridViewOnePageCount == 0 ? videoGridViewOnePageCount : (playRecordIndex + 1) % videoGridViewOnePageCount;
								Logger.i(TAG, "视频在第"+playRecordAtPageNum+"页第"+playRecordPositionAtPageNum3+"个");
								if (playRecordAtPageNum == 1) {
									videoGridViewTurnPageUtil.initAdapter();
								} else {
									videoGridViewTurnPageUtil.gotoSpecificPageNum(playRecordAtPageNum);
								}
								
								gridview.requestFocus();
								// The selection is posted so it runs after the grid has laid out
								// the newly loaded page; set at once, it would apply to the old
								// content.
								gridview.post(new Runnable() {
									@Override
									public void run() {
										Logger.i(TAG, "playRecordPositionAtPageNum3 = "+playRecordPositionAtPageNum3);
										positionFlag = playRecordPositionAtPageNum3 - 1;
										gridview.setSelection(positionFlag);
									}
								});
								
								break;
							}
							i++;
						}
					} else {
						// Without a record, the first unit's courses become the video list.
						if (null != currentUnitList && !currentUnitList.isEmpty() && null != currentUnitList.get(0)) {
							currentVideoList = currentUnitList.get(0).courseList;
						}
						videoGridViewTurnPageUtil = new TurnPageUtil(this, gridview, videoGridViewAdapter, currentVideoList, videoGridViewOnePageCount, "", "");
						videoGridViewTurnPageUtil.initAdapter();
					}
				} else if ("1".equals(currentVideoDataType)) {
					videoGridViewTurnPageUtil = new TurnPageUtil(this, gridview, videoGridViewAdapter, null, videoGridViewOnePageCount, "", "");
					videoGridViewTurnPageUtil.initAdapter();
					
					if (recordInitResult) {
						videoListViewTurnPageUtil = new TurnPageUtil(this, video_listview, videoListViewAdapter, currentVideoList, videoListViewOnePageCount, "", "");
						
						int i = 0;
						for (CourseEntity c : currentVideoList) {
							if (videoId.equals(c.id)) {
								playRecordIndex = i;
								playRecordAtPageNum = (playRecordIndex + 1 + (videoListViewOnePageCount-1))/videoListViewOnePageCount;
								playRecordPositionAtPageNum3 = (playRecordIndex + 1) % videoListViewOnePageCount == 0 ? videoListViewOnePageCount : (playRecordIndex + 1) % videoListViewOnePageCount;
								Logger.i(TAG, "视频在第"+playRecordAtPageNum+"页第"+playRecordPositionAtPageNum3+"个");
								if (playRecordAtPageNum == 1) {
									videoListViewTurnPageUtil.initAdapter();
								} else {
									videoListViewTurnPageUtil.gotoSpecificPageNum(playRecordAtPageNum);
								}
								
								video_listview.requestFocus();
								// Same deferred selection for the list view, after the page change
								// has been laid out.
								video_listview.post(new Runnable() {
									@Override
									public void run() {
										Logger.i(TAG, "playRecordPositionAtPageNum3 = "+playRecordPositionAtPageNum3);
										positionFlag = playRecordPositionAtPageNum3 - 1;
										video_listview.setSelection(positionFlag);
									}
								});
								
								break;
							}
							i++;
						}
					} else {
						if (null != currentUnitList && !currentUnitList.isEmpty() && null != currentUnitList.get(0)) {
							currentVideoList = currentUnitList.get(0).courseList;
						}
						videoListViewTurnPageUtil = new TurnPageUtil(this, video_listview, videoListViewAdapter, currentVideoList, videoListViewOnePageCount, "", "");
						videoListViewTurnPageUtil.initAdapter();
					}
				}
				// playRecordAtPageNum now holds the video page, so the video text shows the
				// restored page.
				initVideoPageText(currentVideoList);
				setVideoTurnPageIsShow();
				
				// From here on, clicks and page turns start from page 1.
				recordInitResult = false;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_up_page_unit:    //单元上一页
			unitTurnPage(false);
			break;
		case R.id.btn_down_page_unit:  //单元下一页
			unitTurnPage(true);
			break;
		// tag tells ProductRelevance which view to show: 3 for an ordered package, 1 otherwise.
		// btn_2 uses 4 and 2.
		case R.id.btn_1:
			if (!noPackgeId) {
				if (mPackageEntity.isOrder) {
					mPackageEntity.tag = 3;
				} else {
					mPackageEntity.tag = 1;
				}
				startActivity(new Intent(this, ProductRelevance.class).putExtra("PackageEntity", mPackageEntity));
			}
			break;
		case R.id.btn_2:
			if (!noPackgeId) {
				if (mPackageEntity.isOrder) {
					mPackageEntity.tag = 4;
				} else {
					mPackageEntity.tag = 2;
				}
				startActivity(new Intent(this, ProductRelevance.class).putExtra("PackageEntity", mPackageEntity));
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		// One button pages products in both directions: forward until the last page, then back
		// until the first.
		case R.id.btn_page_product:
			if (null != productTurnPageUtil) {
				boolean result;
				int totalPage;
				int currentPage;
				if (isTurnNextPate) {
					// After a successful turn, the first product on the new page becomes current
					// and its units and videos are reloaded.
					result = productTurnPageUtil.toNextPage();
					if (result) {
						currentUnitPosition = 0;
						currentProductPosition = 0;
						if (null != productAdapter) {
							currentProductEntity = (ProductEntity)productAdapter.getItem(0);
							
							dowloadImage(currentProductEntity, 0, -1);
							reShowUnitData(currentProductEntity);
						} else {
							clearUnitData();
							tv_page_unit.setText("0/0");
							break;
						}
					}
					totalPage = productTurnPageUtil.getTotalPage();
					currentPage = productTurnPageUtil.getRealPageNum() + 1;
					// Reaching the last page flips the direction and the icon. With 12 products at
					// 5 per page there are 3 pages: two forward presses reach page 3, and the next
					// press goes back.
					if (totalPage > 1 && currentPage == totalPage) {
						isTurnNextPate = false;
						iv_page_product.setBackgroundResource(R.drawable.template_page_pre);
					}
				} else {
					result = productTurnPageUtil.toPreviousPage();
					if (result) {
						currentUnitPosition = 0;
						currentProductPosition = 0;
						if (null != productAdapter) {
							currentProductEntity = (ProductEntity)productAdapter.getItem(0);
							
							dowloadImage(currentProductEntity, 0, -1);
							reShowUnitData(currentProductEntity);
						} else {
							clearUnitData();
							tv_page_unit.setText("0/0");
							break;
						}
					}
					totalPage = productTurnPageUtil.getTotalPage();
					currentPage = productTurnPageUtil.getRealPageNum() + 1;
					// Back on the first page, the button turns forward again.
					if (totalPage > 1 && currentPage == 1) {
						isTurnNextPate = true;
						iv_page_product.setBackgroundResource(R.drawable.template_page_next);
					}
				}
				Logger.i(TAG, "当前是第"+currentPage+"页");
				Logger.i(TAG, "一共"+totalPage+"页");
			}
			break;
		case R.id.btn_up_page_video:    //视频上一页
			videoTurnPage(false);
			break;
		case R.id.btn_down_page_video:  //视频下一页
			videoTurnPage(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 单元翻页
	 * @param isTurnNextPage
	 */
	private void unitTurnPage(boolean isTurnNextPage) {
		boolean result;
		// Turns only when not already at the edge. The highlight goes to the first row, and the
		// first unit of the new page supplies the videos.
		if (null != unitTurnPageUtil) {
			if (isTurnNextPage) {
				if (!unitTurnPageUtil.isLastPage(true)) {
					currentUnitPosition = 0;
					result = unitTurnPageUtil.toNextPage();
					if (result) {
						switchUnitListBackground(currentProductEntity, 0);
					}
					// The no-argument version refreshes only the current page number; the total
					// cached from the last full count is kept.
					initUnitPageText();
					
					reShowVideoData();
				}
			} else {
				if (!unitTurnPageUtil.isFirstPage(true)) {
					currentUnitPosition = 0;
					result = unitTurnPageUtil.toPreviousPage();
					if (result) {
						switchUnitListBackground(currentProductEntity, 0);
					}
					initUnitPageText();
					
					reShowVideoData();
				}
			}
		}
	}
	
	/**
	 * A null product clears both units and videos. Otherwise its units are fed to the pager, the
	 * first row is highlighted only when the list is non-empty, and the videos follow the first
	 * unit of the visible page.
	 */
	private void reShowUnitData(ProductEntity pe) {
		if (null == pe) {
			clearUnitData();
			tv_page_unit.setText("0/0");
		} else {
			if (null != unitTurnPageUtil) {
				unitTurnPageUtil.setResult(pe.unitList);
			}
			if (null != pe.unitList && !pe.unitList.isEmpty()) {
				switchUnitListBackground(pe, 0);
			}
			initUnitPageText(pe.unitList);
			setUnitTurnPageIsShow();
			
			reShowVideoData();
		}
	}
	
	/**
	 * The first item of the unit adapter is the first unit of the visible page; a null item clears
	 * the videos and shows "0/0".
	 */
	private void reShowVideoData() {
		if (null == unitAdapter) {
			clearVideoData();
			tv_page_video.setText("0/0");
		} else {
			UnitEntity ue = (UnitEntity)unitAdapter.getItem(0);
			if (null == ue) {
				clearVideoData();
				tv_page_video.setText("0/0");
			} else {
				currentUnitEntityId = ue.id;
				if ("0".equals(currentVideoDataType)) {
					if (null != videoGridViewTurnPageUtil) {
						videoGridViewTurnPageUtil.setResult(ue.courseList);
					}
				} else if ("1".equals(currentVideoDataType)) {
					if (null != videoListViewTurnPageUtil) {
						videoListViewTurnPageUtil.setResult(ue.courseList);
					}
				}
				initVideoPageText(ue.courseList);
				setVideoTurnPageIsShow();
			}
		}
	}
	
	/**
	 * Emptying the units also empties the videos, since videos always belong to a unit.
	 */
	private void clearUnitData() {
		if (null != unitTurnPageUtil) {
			unitTurnPageUtil.setResult(null);
		}
		clearVideoData();
	}
	
	/**
	 * Only the pager of the current video type is emptied, so this has to run before
	 * currentVideoDataType changes (as dowloadImage does) to clear the old pager.
	 */
	private void clearVideoData() {
		if ("0".equals(currentVideoDataType)) {
			if (null != videoGridViewTurnPageUtil) {
				videoGridViewTurnPageUtil.setResult(null);
			}
		} else if ("1".equals(currentVideoDataType)) {
			if (null != videoListViewTurnPageUtil) {
				videoListViewTurnPageUtil.setResult(null);
			}
		}
	}
	
	/**
	 * 视频翻页
	 * @param isTurnNextPage
	 */
	private void videoTurnPage(boolean isTurnNextPage) {
		// Turns the pager of the current type, then refreshes the current page number against the
		// cached total.
		if ("0".equals(currentVideoDataType)) {
			if (null == videoGridViewTurnPageUtil) {
				return;
			}
			if (isTurnNextPage) {
				videoGridViewTurnPageUtil.toNextPage();
			} else {
				videoGridViewTurnPageUtil.toPreviousPage();
			}
		} else if ("1".equals(currentVideoDataType)) {
			if (null == videoListViewTurnPageUtil) {
				return;
			}
			if (isTurnNextPage) {
				videoListViewTurnPageUtil.toNextPage();
			} else {
				videoListViewTurnPageUtil.toPreviousPage();
			}
		}
		
		initVideoPageText();
	}
	
	/**
	 * 初始化单元的页数
	 */
	private void initUnitPageText() {
		// Takes the current page from the pager; totalUnitPage must already be set by the list
		// version of this method.
		StringBuffer sb = new StringBuffer();
		currentUnitPage = unitTurnPageUtil.getRealPageNum() + 1;
		sb.append(currentUnitPage).append("/").append(totalUnitPage);
		tv_page_unit.setText(sb.toString());
	}

	private void initUnitPageText(ArrayList<UnitEntity> result) {
		// A null list or a pager not yet built shows "0/0". An empty list still passes this check,
		// and the pager gives its total.
		if (null != result && null != unitTurnPageUtil) {
			StringBuffer sb = new StringBuffer();
			if (recordInitResult) {
				currentUnitPage = playRecordAtPageNum;
			} else {
				currentUnitPage = 1; 
			}
			totalUnitPage = unitTurnPageUtil.getTotalPage();
			sb.append(currentUnitPage).append("/").append(totalUnitPage);
			tv_page_unit.setText(sb.toString());
		} else {
			tv_page_unit.setText("0/0");
		}
	}
	
	/**
	 * 初始化视频的页数
	 */
	private void initVideoPageText() {
		// Reads the pager for the current type, which must exist here. totalVideoPage comes from
		// the last list-version call.
		StringBuffer sb = new StringBuffer();
		if ("0".equals(currentVideoDataType)) {
			currentVideoPage = videoGridViewTurnPageUtil.getRealPageNum() + 1;
		} else if ("1".equals(currentVideoDataType)) {
			currentVideoPage = videoListViewTurnPageUtil.getRealPageNum() + 1;
		}
		sb.append(currentVideoPage).append("/").append(totalVideoPage);
		tv_page_video.setText(sb.toString());
	}
	
	private void initVideoPageText(ArrayList<CourseEntity> result) {
		// An empty or null list, or a missing pager for the current type, shows "0/0". Otherwise
		// the page is 1, or the restored page during a restore, over the pager's total.
		if (null != result && !result.isEmpty()) {
			if ("0".equals(currentVideoDataType)) {
				if (null == videoGridViewTurnPageUtil) {
					tv_page_video.setText("0/0");
					return;
				}
			} else if ("1".equals(currentVideoDataType)) {
				if (null == videoListViewTurnPageUtil) {
					tv_page_video.setText("0/0");
					return;
				}
			}
			
			StringBuffer sb = new StringBuffer();
			if (recordInitResult) {
				currentVideoPage = playRecordAtPageNum;
			} else {
				currentVideoPage = 1; 
			}
			
			if ("0".equals(currentVideoDataType)) {
				totalVideoPage = videoGridViewTurnPageUtil.getTotalPage();
			} else if ("1".equals(currentVideoDataType)) {
				totalVideoPage = videoListViewTurnPageUtil.getTotalPage();
			}
			sb.append(currentVideoPage).append("/").append(totalVideoPage);
			tv_page_video.setText(sb.toString());
		} else {
			tv_page_video.setText("0/0");
		}
	}
	
	/**
	 * 点击产品更换背景
	 */
	private void switchProductListBackground(ProductEntity pe, int position) {
		// All six overlays are cleared before the highlight image is downloaded into the one at
		// position, which must be 0 to 5.
		int len = product_imgs.length;
		for (int i = 0; i < len; i++) {
			product_imgs[i].setImageResource(R.drawable.transparent);
		}
		SV.transparentImageDownloader.download(pe.t_product_selected_url, product_imgs[position], "OTHER_IMAGE_URL_TAG");
	}
	
	/**
	 * 点击单元更换背景，位置为-1时不选中任何单元
	 */
	private void switchUnitListBackground(ProductEntity pe, int position) {
		// All eight unit overlays are cleared; -1 leaves none selected, and any other position
		// must be 0 to 7.
		int len = unit_imgs.length;
		for (int i = 0; i < len; i++) {
			unit_imgs[i].setImageResource(R.drawable.transparent);
		}
		if (position != -1) {
			SV.transparentImageDownloader.download(pe.t_unit_selected_url, unit_imgs[position], "OTHER_IMAGE_URL_TAG");
		}
	}
	
	/**
	 * 设置单元的翻页区域的显隐
	 */
	private void setUnitTurnPageIsShow() {
		// The unit page controls show only when there is more than one page.
		if (null == unitTurnPageUtil) {
			rl_unit_turnpage.setVisibility(View.INVISIBLE);
		} else {
			if (unitTurnPageUtil.getTotalPage() > 1) {
				rl_unit_turnpage.setVisibility(View.VISIBLE);
			} else {
				rl_unit_turnpage.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 设置视频的翻页区域的显隐
	 */
	private void setVideoTurnPageIsShow() {
		// Same rule for the video controls of the current type. A type other than "0" or "1"
		// leaves their visibility unchanged.
		if ("0".equals(currentVideoDataType)) {
			if (null == videoGridViewTurnPageUtil) {
				rl_video_turnpage.setVisibility(View.INVISIBLE);
			} else {
				if (videoGridViewTurnPageUtil.getTotalPage() > 1) {
					rl_video_turnpage.setVisibility(View.VISIBLE);
				} else {
					rl_video_turnpage.setVisibility(View.INVISIBLE);
				}
			}
		} else if ("1".equals(currentVideoDataType)) {
			if (null == videoListViewTurnPageUtil) {
				rl_video_turnpage.setVisibility(View.INVISIBLE);
			} else {
				if (videoListViewTurnPageUtil.getTotalPage() > 1) {
					rl_video_turnpage.setVisibility(View.VISIBLE);
				} else {
					rl_video_turnpage.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * 下载模板的背景和按钮图片
	 */
	private void dowloadImage(ProductEntity pe, int product_position, int unit_position) {
		// The background and both button images are blanked first, so a null product leaves them
		// empty instead of showing the previous product's images.
		iv_background.setImageResource(R.drawable.transparent);
		iv_1.setImageResource(R.drawable.transparent);
		iv_2.setImageResource(R.drawable.transparent);
		
		if (null != pe) {
			// The old video pager is cleared before the type switches, and the shared
			// current-product state is then set from pe for the callers that read it next.
			clearVideoData();
			currentVideoDataType = pe.type;
			currentUnitList = pe.unitList;
			currentProductEntityId = pe.id;
			
			SV.transparentImageDownloader.download(pe.t_background_url, iv_background, "OTHER_IMAGE_URL_TAG");
			// Ordered packages show the support and recommendation images, and hide the first
			// button when the package has no backgroundBookUrl. Other packages show the order and
			// preview images.
			if (mPackageEntity.isOrder) {
				if(TextUtils.isEmpty(mPackageEntity.backgroundBookUrl)){
					btn_1.setVisibility(View.GONE);
				}else{
					SV.transparentImageDownloader.download(pe.t_support_url, iv_1, "OTHER_IMAGE_URL_TAG");
				}
				
				SV.transparentImageDownloader.download(pe.t_rec_url, iv_2, "OTHER_IMAGE_URL_TAG");
			} else {
				SV.transparentImageDownloader.download(pe.t_order_url, iv_1, "OTHER_IMAGE_URL_TAG");
				SV.transparentImageDownloader.download(pe.t_exp_url, iv_2, "OTHER_IMAGE_URL_TAG");
			}
			switchProductListBackground(pe, product_position);
			switchUnitListBackground(pe, unit_position);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The global reference is cleared only if it still points to this instance, so a newer
		// instance's registration is left alone.
		if (SV.mTemplate == this) {
			SV.mTemplate = null;
		}
	}
	
	/**
	 * 执行支付宝支付
	 * */
	private void alipay() {
		// Runs payment off the UI thread. A random order serial is built, the server is notified,
		// a signed order is generated, and the payment client is called with the provider bundle.
		AsyncTask<Integer, Object, String> task = new AsyncTask<Integer, Object, String>() {
			ResultEntity mResultEntity;

			@Override
			protected String doInBackground(Integer... params) {
				String partner_order_no = null;
			    try {
					// The order serial is the MD5 of a random UUID; the same serial goes to the
					// server notice and to the signed order.
					partner_order_no = MD5Security.md5(UUID.randomUUID().toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				//向服务器发送支付前通知
				try {
					String url = "http://ott-api.example:6080/ottthreepointoneI/aliyuncreateorder.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="+SV.uid+"&packageId="+mPackageEntity.id+"&price="+mPackageEntity.price_year_real+"&packageName="+java.net.URLEncoder.encode(mPackageEntity.name, "UTF-8")+"&orderserial="+partner_order_no;
					InputStream is = NetUtil.getInputStreamByUrl(url,"PAY_NOTIFY");
					String json = "";
					try {
						json = GsonUtil.getStringByInputStream(is);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(null==json){
						Logger.i(TAG, "支付前发给服务器的通知失败");
						return null;
					}
					Gson gson = new Gson();
					try {
						mResultEntity = gson.fromJson(json,ResultEntity.class);
					} catch (Exception e) {
						Logger.i(TAG, "Gson解析数据时发生异常");
						e.printStackTrace();
					}
					if(null!=mResultEntity){
						Logger.i(TAG, "支付前发给服务器的通知失败");
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.i(TAG, "支付前发给服务器的通知失败");
					return null;
				}
				
				PayClient payer = new PayClient();
			    YunOSOrderManager orderManager = new YunOSOrderManager();
			    // The order is built and signed from the partner configuration, the package id,
			    // name and yearly price, and the serial.
			    orderManager.GenerateOrder(Config.getPrikey(), Config.getPartner(), mPackageEntity.id, mPackageEntity.name, mPackageEntity.price_year_real, Config.getPartnerNotifyUrl(), partner_order_no);
			    String order = orderManager.getOrder();
			    String sign = orderManager.getSign();
			    YunOSPayResult payResult = null;
			    String errorMsg = "";
			    Bundle bundle = new Bundle();
				bundle.putString("provider","alipay");
				
				try {
					payResult = payer.YunPay(getBaseContext(), order, sign, bundle);
				} catch (Exception e) {
					errorMsg = e.getMessage() + "----" + e.getLocalizedMessage();
				}
				
				if (null != payResult) {
					// The result is reported as text, and onPostExecute recognises success only by
					// comparing against this exact success string.
					return payResult.getPayResult() ? "付款成功" : "付款失败," + payResult.getPayFeedback();
				} else {
					return "支付调起失败 :" + errorMsg;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// On success, the order flag is set and the registered template screen is
				// finished; the result text is shown in every case.
				if ("付款成功".equals(result)) {
					SV.hasOpenOrderDialog = true;
					SV.mTemplate.finish();
				}
				Toast.makeText(getApplicationContext(), result, 20).show();
			}
		};

		task.execute();
	}
	
	/**
	 * 打开二维码dialog
	 */
	private void openPopupWindowDialog() {
		// Builds the QR-code order dialog. Cancel stops the polling, and the success button, shown
		// only after payment is confirmed, closes the dialog and finishes the screen.
		SV.hasOpenOrderDialog = true;
		View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_order, null);
		rl_dialog_bg = (RelativeLayout) dialogView.findViewById(R.id.rl_dialog_bg);
		cancel = (Button) dialogView.findViewById(R.id.cancel);
		order_success = (Button) dialogView.findViewById(R.id.order_success);
		iv_qrcode = (ImageView) dialogView.findViewById(R.id.iv_qrcode);
		order_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopWindow();
				SV.mTemplate.finish();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCheck = false;
				dismissPopWindow();
			}
		});
		// Initial dialog state: cancel and the QR image are visible, and the success button is
		// hidden until mHandler switches the state.
		cancel.setVisibility(View.VISIBLE);
		order_success.setVisibility(View.INVISIBLE);  
		iv_qrcode.setVisibility(View.VISIBLE);
		// Focusable popup of fixed size, centered on the root layout.
		popupWindow = new PopupWindow(dialogView, 850,500, true);
		popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
		// Set before the thread starts, so the polling loop runs until cancel or a confirmed
		// payment clears it.
		isCheck = true;
		
		new Thread() {
			@Override
			public void run() {
				String uuid = null;
			    try {
					// The order serial is the MD5 of a random UUID, falling back to "0000" if
					// hashing yields nothing; the same serial is then used for polling.
					uuid = MD5Security.md5(UUID.randomUUID().toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			    if(TextUtils.isEmpty(uuid)){
			    	uuid = "0000";
			    }
			    
			    String url = "";
			    try {
			    	// A missing description is given a default text before it is URL-encoded into
			    	// the request.
			    	if(null==mPackageEntity.description){
						mPackageEntity.description = "好产品，值得拥有！";
					}
					url = "http://ott-api.example:6080/ottthreepointoneI/qrcode.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&uid="+SV.uid+"&packageId="+mPackageEntity.id+"&packageName="+java.net.URLEncoder.encode(mPackageEntity.name, "UTF-8")+"&order_serial="+uuid+"&packageDesc="+URLEncoder.encode(mPackageEntity.description,"UTF-8")+"&price=0.01";
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				System.out.println("生成二维码地址："+url);
				
				InputStream is = NetUtil.getInputStreamByUrl(url,"REQUEST_URL_TAG");
				String json = "";
				try {
					json = GsonUtil.getStringByInputStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Gson gson = new Gson();
				CreateQrcodeResultEntity qrcodeEntity = null;
				try {
					qrcodeEntity = gson.fromJson(json,CreateQrcodeResultEntity.class);
				} catch (Exception e) {
					Logger.i(TAG, "Gson解析数据时发生异常");
					e.printStackTrace();
				}
				if (null != qrcodeEntity) {
					System.out.println(qrcodeEntity);
					if(!TextUtils.isEmpty(qrcodeEntity.qrcodeUrl)){
						InputStream in = NetUtil.getInputStreamByUrl(qrcodeEntity.qrcodeUrl, "OTHER_IMAGE_URL_TAG");
						if(null!=in){
							Message msg = Message.obtain();
							// The bitmap is decoded on this thread and handed to handler, which
							// sets it on the UI thread.
							msg.obj = BitmapFactory.decodeStream(in);
							handler.sendMessage(msg);
						}else{
							Logger.i(TAG, "获取二维码图片失败!");
						}
					}else{
						Logger.i(TAG, "二维码图片url地址是空的");
					}
				}else{
					Logger.i(TAG, "获取生成二维码数据失败");
				}
				
				// Polling starts whether or not the QR image loaded.
				listenIsPaySussecc(uuid);
			};
			

			/**
			 * 监听是否购买成功
			 */
			private void listenIsPaySussecc(String uuid) {
				// Asks the server about the serial every 500 ms while isCheck is true. A res of
				// "1" stops the loop and tells mHandler to show the success state.
				while (true) {
					if (!isCheck) {
						break;
					}
					InputStream is = NetUtil.getInputStreamByUrl("http://ott-api.example:6080/ottthreepointoneI/ispay.jsp?platform=Android&vendor=mele&version=3.1&dpi=720p&channel=mele&order_serial=" + uuid, "REQUEST_URL_TAG");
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
					
					if (null != mResultEntity) {
						if ("1".equals(mResultEntity.res)) { 
							isCheck = false;
							Logger.i(TAG, "订购成功！");
							mHandler.sendEmptyMessage(0);
						} else {
							Logger.i(TAG, "监听了一次，没有订购！，失败原因："+mResultEntity.reason);
						}
					}  else {
						Logger.i(TAG, "监听了一次，没有订购！原因：没有获取到返回结果");
					}

					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		.start();
	}
	
	public void dismissPopWindow() {
		// The reference is cleared after dismissing, so a second call does nothing.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	} 	

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null bitmap (failed decode) leaves the QR image unchanged.
			Bitmap bitmap = (Bitmap) msg.obj;
			if(null!=bitmap){
				iv_qrcode.setImageBitmap(bitmap);
			}
		}
	};
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Switches the dialog to its success state: cancel and QR are hidden, the success
			// button is shown, and the background changes.
			cancel.setVisibility(View.INVISIBLE);
			iv_qrcode.setVisibility(View.INVISIBLE);
			order_success.setVisibility(View.VISIBLE);  
			rl_dialog_bg.setBackgroundResource(R.drawable.order_dialog_success);
		}
	};
	 
}
