package com.cydetia.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.customer.R;

/**
 * 带“加载更多”页脚的 ListView（首页与社区搜索结果）。
 * <p>
 * The footer (layout xlistview_footer) shows only while load-more is enabled. Dragging the list up
 * by more than {@link #PULL_LOAD_MORE_DELTA} dp while the footer is on screen turns the hint to
 * "release" and lifting the finger then loads; a tap on the footer loads too. Loading shows the
 * progress bar and calls {@link IXListViewListener#onLoadMore()} once, until {@link #stopLoadMore()}.
 */
public class MUListView extends ListView {

	/** 上拉超过此距离（dp）松开即加载更多 */
	public static final int PULL_LOAD_MORE_DELTA = 50;

	private View mFooterContent;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	private IXListViewListener mListener;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mReadyToLoad;
	/** y where the current pull-up started (re-anchored while the footer is off screen) */
	private float mStartY;
	private int mPullDelta;

	public MUListView(Context context) {
		super(context);
		initFooter(context);
	}

	public MUListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	/**
	 * The footer is added here, before the callers' setAdapter (addFooterView after setAdapter
	 * throws before API 19). It is not selectable, so item click listeners never see it.
	 */
	private void initFooter(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		mPullDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 显示/隐藏“加载更多”页脚。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			setReadyToLoad(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 结束加载状态，页脚恢复为“查看更多”。
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mProgressBar.setVisibility(View.GONE);
		mHintView.setVisibility(View.VISIBLE);
		setReadyToLoad(false);
	}

	/**
	 * Watches every touch (rows may consume them) and lets the list scroll as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			setReadyToLoad(false);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				setReadyToLoad(mStartY - ev.getY() > mPullDelta);
			} else {
				mStartY = ev.getY();
				setReadyToLoad(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mReadyToLoad) {
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setReadyToLoad(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setReadyToLoad(boolean ready) {
		if (ready != mReadyToLoad) {
			mReadyToLoad = ready;
			mHintView.setText(ready ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		setReadyToLoad(false);
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * 加载更多监听
	 */
	public interface IXListViewListener {
		public void onLoadMore();
	}
}
