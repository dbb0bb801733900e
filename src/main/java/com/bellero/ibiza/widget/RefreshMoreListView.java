/*
 * A ListView whose footer becomes a pull-up "load more" control. onScroll records how far down the
 * list is shown; when the bottom is reached, an upward drag in onTouchEvent grows the footer's
 * bottom padding and moves state through DONE, PULL_To_REFRESH and RELEASE_To_REFRESH. Releasing
 * past the threshold switches to REFRESHING and calls the listener. changeHeaderViewByState maps
 * each state to footer visuals, and the host must call onRefreshComplete to return to DONE before
 * another pull is accepted.
 */
package com.bellero.ibiza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.bellero.ibiza.R;
import com.bellero.ibiza.tool.BelleRoLog;

/**
 * 上拉载入更多的内容
 */
public class RefreshMoreListView extends ListView implements  android.widget.AbsListView.OnScrollListener {

	private final static String TAG = "listview";
	
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	/**
	 * Footer inflated once in init; its bottom padding is what grows while dragging.
	 */
	private LinearLayout bottomView;

	private TextView tipsTextview;
	private AVLoadingIndicatorView progressBar;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;

	private int headContentWidth;
	/**
	 * Natural footer height, measured in init; a drag must exceed RATIO times this value to arm
	 * the load.
	 */
	private int headContentHeight;

	private int startY;


	private int lastItemIndex;// 当前ListView中最后一个Item的索引

	private boolean isRefreshable;

	/**
	 * One of the state constants; starts as DONE and is changed only by touch handling and
	 * onRefreshComplete.
	 */
	private int state;

	/**
	 * Set when entering RELEASE_To_REFRESH and cleared when PULL_To_REFRESH is drawn or the finger
	 * lifts.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;


	public RefreshMoreListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Zero is a transparent cache hint, so the list background shows through while scrolling.
		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);

		bottomView = (LinearLayout) inflater.inflate(
				R.layout.view_head, null);
		progressBar=(AVLoadingIndicatorView) bottomView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) bottomView
				.findViewById(R.id.head_tipsTextView);

		// The footer is not attached yet, so it is measured by hand to get its height before any
		// layout pass.
		measureView(bottomView);
		headContentHeight = bottomView.getMeasuredHeight();
		headContentWidth = bottomView.getMeasuredWidth();

		bottomView.setPadding(0, 0, 0, 0);
		bottomView.invalidate();

		// Added before any adapter is set, so the list wraps the adapter and
		// getAdapter().getCount() includes the footer; false makes the footer unselectable.
		addFooterView(bottomView, null, false);
		// The list listens to itself; replacing this listener would stop lastItemIndex from
		// updating and the pull would never start.
		setOnScrollListener(this);


		
		state = DONE;
		isRefreshable = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position, e.g. first 5 and 6 visible gives 11; it equals the
		// adapter count, footer included, only when the bottom is shown.
		lastItemIndex = firstVisibleItem + visibleItemCount ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// When refreshing is disabled, every event goes straight to the normal ListView handling.
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				BelleRoLog.e("list Size:"+getAdapter().getCount());
				// startY is recorded once per gesture, and only if the gesture starts with the
				// bottom already visible.
				if (lastItemIndex == getAdapter().getCount()
						&& !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
					Log.v(TAG, "上拉更新");
				}
				break;

			case MotionEvent.ACTION_UP:

				// A release while loading changes nothing; a pull short of the threshold falls
				// back to DONE, and one past it starts the load.
				if (state != REFRESHING && state != LOADING) {
					if (state == DONE) {
					}
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();

						Log.v(TAG, "更新完畢\u05f4\u032c");
					}

					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();

						Log.v(TAG, "更新中");
					}
				}

				// Clears the per-gesture flags so the next gesture records a fresh startY.
				isRecored = false;
				isBack = false;

				break;
			case MotionEvent.ACTION_MOVE:


				int tempY = (int) event.getY();

				// Covers gestures that begin above the bottom: the start point is taken when the
				// bottom first comes into view mid-drag.
				if (!isRecored && lastItemIndex == getAdapter().getCount() ){
					isRecored = true;
					startY = tempY;
				}

				// startY minus tempY is the upward drag distance in pixels; a negative value means
				// the finger went below its start.
				if (state != REFRESHING && isRecored && state != LOADING) {
					

					Log.v(TAG, "status: "+state);
					// 保证在设置padding的过程中，当前的位置一直是在底部，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
					if (state == RELEASE_To_REFRESH) {

						setSelection(getAdapter().getCount());

						// With a footer height of 60, dragging up 150 px gives 150/3 = 50, below
						// 60, so the state drops back to PULL_To_REFRESH.
						if (((startY - tempY) / RATIO < headContentHeight)
								&& (startY - tempY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();

							Log.v(TAG, "上拉更新");
						}

						// 一下子推到顶了
						else if ((startY - tempY) <= 0) {
							state = DONE;
							changeHeaderViewByState();

							Log.v(TAG, "更新完畢");
						}

					}

					// Arming needs drag/RATIO > headContentHeight under integer division; with a
					// height of 60, a drag of 180 gives 60 and is not enough, while 183 gives 61
					// and is.
					if (state == PULL_To_REFRESH) {
						Log.v(TAG, "上拉中");
						setSelection(getAdapter().getCount());

						// 上推超过底部视图高度则表示可以放开刷新
						if ((startY - tempY) / RATIO > headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();

							Log.v(TAG, "放開更新");
						} else if ((startY - tempY) <= 0) {
							state = DONE;
							changeHeaderViewByState();

							Log.v(TAG, "更新完畢\u032c");
						}
					}

					// From DONE, any upward movement starts a pull.
					if (state == DONE) {
						if ((startY - tempY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// The padding is at least the footer height and grows one pixel per three of
					// drag; e.g. a 90 px drag with height 60 gives 30 + 60 = 90.
					if (state == PULL_To_REFRESH) {
						bottomView.setPadding(0, 0, 0,
								(startY - tempY) / RATIO + headContentHeight);
					}

					if (state == RELEASE_To_REFRESH) {
						bottomView.setPadding(0, 0, 0,
								(startY - tempY) / RATIO + headContentHeight);
					}
				}

				break;
			}
		}

		// Always delegates, so the list still scrolls normally under the custom handling.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		// Only DONE and REFRESHING reset the padding to zero; the pull states keep the padding set
		// during the drag.
		switch (state) {
		case RELEASE_To_REFRESH:
			
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);

			tipsTextview.setText(getContext().getString(R.string.list_refresh));


			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				// Clears the flag so it applies to only one transition from RELEASE_To_REFRESH.
				isBack = false;
				tipsTextview.setText(getContext()
						.getString(R.string.list_up_refresh));
			} else {
				tipsTextview.setText(getContext()
						.getString(R.string.list_up_refresh));
			}
			break;
		case DONE:
			bottomView.setPadding(0, 0, 0, 0);
			
			tipsTextview.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(getContext().getString(
					R.string.list_get_more));
			break;
		case REFRESHING:
			bottomView.setPadding(0, 0, 0, 0);
			
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(getContext().getString(
					R.string.list_refreshing));
			// The text is set but then hidden, so only the spinner shows while loading.
			tipsTextview.setVisibility(View.GONE);
			break;
		}
	}



	

	/**
	 * Registering a listener also re-enables touch handling.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}


	/**
	 * Changes only touch handling and the tip text, not state; a pending REFRESHING still needs
	 * onRefreshComplete.
	 */
	public void setRefreshable(boolean canRefresh) {
		this.isRefreshable = canRefresh;
		if(canRefresh){
			tipsTextview.setText(getContext().getString(
					R.string.list_get_more));
			tipsTextview.setVisibility(View.VISIBLE);
		}else{
			tipsTextview.setText("");
			tipsTextview.setVisibility(View.GONE);
		}

	}

	/**
	 * 刷新完成后恢复底部视图的状态
	 */
	public void onRefreshComplete() {
		// Without this call the state stays REFRESHING and every later pull is ignored.
		state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		// With no listener the state still becomes REFRESHING, so nothing more happens until
		// onRefreshComplete.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}

	}

	// 预先测量底部视图的尺寸
	private void measureView(View child) {
		// Layout params that are missing are treated as full width and wrap-content height, since
		// the view has no parent yet.
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0 + 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise UNSPECIFIED lets the view report
		// its content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Called from touch handling on the UI thread when a pull is released past the threshold.
	 */
	public interface OnRefreshListener {
		/**
		 * 当上拉刷新的时候，调用该接口
		 */
		public void onRefresh();
	}
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	
}
