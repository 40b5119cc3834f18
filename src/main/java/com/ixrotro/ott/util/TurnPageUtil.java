/*
 * Shows a list in an AbsListView one page at a time by giving the adapter one onePageProductCount
 * slice of it. The constructor only stores its inputs and sets isInitError when the list is empty
 * or the view or adapter is null; initAdapter then attaches the first page. toNextPage,
 * toPreviousPage and gotoSpecificPageNum move the zero-based realPageNum, and setResult swaps in
 * new data at page 0. Bad data leaves an empty adapter and page -1.
 */
package com.ixrotro.ott.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixrotro.ott.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责分页翻页的功能
 */
@SuppressLint("ShowToast")
public class TurnPageUtil {
	private static final String TAG = "PageTurning";
	// 记录当前显示页前一页页数
	private int previousPageNum = 0;
	// 记录当前显示页的页数
	private int realPageNum;
	private AdapterView mAbsListView;
	private MyBaseAdapter adapter;
	private List result;
	private String firstPagTip, lastPageTip;
	// 一页中所放的内容条数
	private int onePageProductCount;
	private Context context;
	// 数据是否有问题
	private boolean isInitError;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            :父活动对象
	 * @param mAbsListView
	 *            :需要进行分页的视图
	 * @param adapter
	 *            :视图适配器
	 * @param result
	 *            :该视图的数据
	 * @param onePageProductCount
	 *            :每页数据条目数
	 * @param firstPagTip
	 *            :翻到最前一页后显示的文字
	 * @param lastPageTip
	 *            :翻到最后一页后显示的文字
	 */
	public TurnPageUtil(Context activity, AbsListView mAbsListView,
			MyBaseAdapter adapter, List result, int onePageProductCount,
			String firstPagTip, String lastPageTip) {
		this.context = activity;
		this.mAbsListView = mAbsListView;
		this.adapter = adapter;
		this.result = result;
		this.firstPagTip = firstPagTip;
		this.lastPageTip = lastPageTip;
		this.onePageProductCount = onePageProductCount;

		// 输入数据有误
		if (result == null || result.size() <= 0) {
			// Each failed check only sets isInitError instead of throwing. A later setResult with
			// a non-empty list clears the flag.
			Log.i(TAG, "result=null或者result.size<=0");
			isInitError = true;
		}
		if (mAbsListView == null) {
			showToast("数据获取失败，请稍后再试", Toast.LENGTH_SHORT);
			Log.i(TAG, "mAbsListView = null");
			isInitError = true;
		}
		if (adapter == null) {
			showToast("数据获取失败，请稍后再试", Toast.LENGTH_SHORT);
			Log.i(TAG, "adapter = null");
			isInitError = true;
		}
	}

	/**
	 * 获得当前页的页数
	 */
	public int getRealPageNum() {
		return realPageNum;
	}

	/**
	 * 设置一页所包含数据的条目数
	 */
	public void setonePageProductCount(int onePageProductCount) {
		// The page already on screen is not resliced. The new size takes effect at the next
		// initAdapter, setResult or page turn.
		this.onePageProductCount = onePageProductCount;
	}

	/**
	 * 加载适配器
	 */
	public void initAdapter() {
		// 数据存在问题的情况
		if (isInitError) {
			// isInitError may have come from a null view or adapter, so both are checked again
			// before the empty list is attached.
			if (adapter != null && mAbsListView != null) {
				// 设置当前页数为-1
				realPageNum = -1;
				adapter.setResult(new ArrayList());
				mAbsListView.setAdapter(adapter);
			}
			return;
		}

		int size = result.size();
		// 防止加载数据的条数小于onePageProductCount
		int end = 0;
		// The slice is clamped to the list size. At 10 per page, 25 items give end 10 and 7 items
		// give end 7.
		if (size > onePageProductCount) {
			end = onePageProductCount;
		} else {
			end = result.size();
		}
		// 将数据加载到适配器
		adapter.setResult(result.subList(0, end));
		// setAdapter is used rather than notifyDataSetChanged, because this is where the adapter
		// is first attached to the view.
		mAbsListView.setAdapter(adapter);

	}

	/**
	 * 获得总页数
	 */
	public int getTotalPage() {
		if (result == null) {
			return 0;
		} else {
			// Ceiling division. At 10 per page, 25 items give (25+9)/10 = 3 pages, 30 give 3, and
			// 0 give 0.
			return (result.size() + onePageProductCount - 1)
					/ onePageProductCount;
		}
	}

	/**
	 * 得到数据
	 */
	public List getList() {
		return result;
	}

	/**
	 * 当前页是否为最后一页
	 */
	public boolean isLastPage(boolean isShowTips) {
		// Pages are zero-based, so the last of 3 pages is realPageNum 2. The -1 page counts as
		// last only when the total is 0.
		boolean isLast = ((realPageNum) == this.getTotalPage() - 1);
		if (isLast && isShowTips) {
			showToast("已经是最后一页", Toast.LENGTH_SHORT);
		}
		return isLast;
	}

	/**
	 * 当前页是否为第一页
	 */
	public boolean isFirstPage(boolean isShowTips) {
		boolean isFirstPage = (realPageNum == 0);
		if (isFirstPage && isShowTips) {
			showToast("已经是第一页", Toast.LENGTH_SHORT);
		}
		return isFirstPage;
	}

	/**
	 * 设置分页数据
	 * 
	 * @param result
	 */
	public void setResult(List result) {
		// 输入数据无误
		if (result != null && result.size() > 0) {
			// Resetting to page 0 and clearing isInitError here lets paging recover after bad
			// data. The view is only notified, so initAdapter must have attached the adapter.
			realPageNum = 0;
			isInitError = false;
			this.result = result;
			// 将数据加载到适配器
			int size = result.size();
			int end = 0;
			if (size > onePageProductCount) {
				end = onePageProductCount;
			} else {
				end = result.size();
			}
			adapter.setResult(result.subList(0, end));
			adapter.notifyDataSetChanged();
		}
		// 输入数据有误
		else {
			Log.i(TAG, "result=null或者result.size<=0");
			isInitError = true;
			// 设置当前页数为-1
			realPageNum = -1;
			adapter.setResult(new ArrayList());
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 向上翻一页
	 */
	public boolean toPreviousPage() {
		boolean isTurnSuccess = false;
		// 数据有问题则直接终止
		if (isInitError) {
			isTurnSuccess = false;
			return isTurnSuccess;
		}
		int size = result.size();
		// The current page must be page 1 or later. While the page size is unchanged, the earlier
		// page is full, so end needs no clamp: from page 2 at 10 per page, start is 10 and end is
		// 20.
		if (realPageNum > 0) {
			previousPageNum = realPageNum - 1;
			int start = previousPageNum * onePageProductCount;
			int end = start + onePageProductCount;
			if (size > start) {
				realPageNum = previousPageNum;
				isTurnSuccess = true;
				// 设置数据到适配器
				adapter.setResult(result.subList(start, end));
				adapter.notifyDataSetChanged();
			}
		} else {
			isTurnSuccess = false;
			// 设置提示语
			if ("".equals(firstPagTip)) {
				showToast("已经是第一页", Toast.LENGTH_SHORT);
			} else if (firstPagTip != null) {
				showToast(firstPagTip, Toast.LENGTH_SHORT);
			}
		}
		return isTurnSuccess;
	}

	/**
	 * 向下翻一页
	 */
	public boolean toNextPage() {
		boolean isTurnSuccess = false;
		// 数据出现问题直接终止
		if (isInitError) {
			isTurnSuccess = false;
			return isTurnSuccess;
		}

		// realPageNum+2=(realPageNum+1+1)是后一页的页数
		int size = result.size();
		// 是否存在下一页，存在则参与数据, start是开始索引，end是结束索引。
		if (size > onePageProductCount) {
			// Example at 10 per page with 25 items: from page 1, start is 20 and end 30 is clamped
			// to 25. From page 2, start 30 is not below the size, so the turn fails.
			int start = (realPageNum + 1) * onePageProductCount;
			int end = start + onePageProductCount;
			if (size > start && size <= end) {
				end = size;
			}
			// 设置数据到适配器
			if (size > start) {
				realPageNum = realPageNum + 1;
				isTurnSuccess = true;
				adapter.setResult(result.subList(start, end));
				adapter.notifyDataSetChanged();
			} else {
				isTurnSuccess = false;
				// 设置提示语
				if ("".equals(lastPageTip)) {
					showToast("已经是最后一页", Toast.LENGTH_SHORT);
				} else if (lastPageTip != null) {
					showToast(lastPageTip, Toast.LENGTH_SHORT);
				}
			}
		} else {
			isTurnSuccess = false;
			// 设置提示语
			if ("".equals(lastPageTip)) {
				showToast("已经是最后一页", Toast.LENGTH_SHORT);
			} else if (lastPageTip != null) {
				showToast(lastPageTip, Toast.LENGTH_SHORT);
			}
		}
		return isTurnSuccess;
	}

	/**
	 * 跳到某指定页
	 * 
	 * @param pageNum
	 *            :从1开始的页数
	 */
	public void gotoSpecificPageNum(int pageNum) {
		// Bad data empties the view here but leaves realPageNum unchanged.
		if (isInitError) {
			// 设置当前页为空（即已经超出界限了）
			if (adapter != null && mAbsListView != null) {
				adapter.setResult(new ArrayList());
				mAbsListView.setAdapter(adapter);
			}
			return;
		}
		// pageNum counts from 1, so its index is pageNum-1; pageNum 3 gives start 20 for 10 per
		// page. A page that does not exist leaves the current page as it is.
		// realPageNum+2=(realPageNum+1+1)是后一页的页数
		int size = result.size();
		// 是否存在下一页，存在则参与数据, start是开始索引，end是结束索引。
		if (size > onePageProductCount) {
			int start = (pageNum - 1) * onePageProductCount;
			int end = start + onePageProductCount;
			if (size > start && size <= end) {
				end = size;
			}
			// 设置数据到适配器
			if (size > start) {
				realPageNum = pageNum - 1;
				adapter.setResult(result.subList(start, end));
				// The adapter is reattached with setAdapter here, whereas the page-turn methods
				// only notify it.
				mAbsListView.setAdapter(adapter);
			} else {
				// 设置提示语
				if ("".equals(lastPageTip)) {
					showToast("已经是最后一页", Toast.LENGTH_SHORT);
				} else if (lastPageTip != null) {
					showToast(lastPageTip, Toast.LENGTH_SHORT);
				}
			}
		} else {
			// 设置提示语
			if ("".equals(lastPageTip)) {
				showToast("已经是最后一页", Toast.LENGTH_SHORT);
			} else if (lastPageTip != null) {
				showToast(lastPageTip, Toast.LENGTH_SHORT);
			}
		}
	}

	private void showToast(String msg, int duration) {
		// The constructor assigns context first because its checks may already show toasts through
		// this method.
		Toast.makeText(context, msg, duration).show();
	}
}
