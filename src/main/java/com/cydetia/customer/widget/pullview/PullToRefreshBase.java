package com.cydetia.customer.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.customer.R;

/**
 * 下拉刷新控件的基类：头部（header_pull_to_refresh_vertical）在上，可刷新的 View 在下。
 * <p>
 * The header sits above the wrapper's top edge (negative top padding of its fixed height). With
 * mode {@link Mode#PULL_FROM_START} and the inner view at its top ({@link #isReadyForPullStart()}),
 * a downward drag on the wrapper (DOWN, MOVEs past the touch slop, UP) scrolls the whole wrapper
 * down by half the finger's travel, showing the header with the "pull" label; past the header's
 * height the label turns to "release", and lifting the finger there keeps the header shown with a
 * spinner ("refreshing") and calls the {@link OnRefreshListener}. Lifting it earlier snaps back.
 * {@link #onRefreshComplete()} hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与头部移动距离之比 */
	static final float FRICTION = 2.0f;

	public static enum Mode {
		/** 不允许下拉 */
		DISABLED,
		/** 仅允许从顶部下拉刷新 */
		PULL_FROM_START
	}

	private static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private final T mRefreshableView;
	private final View mHeader;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final int mHeaderHeight;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;

	private boolean mIsBeingDragged;
	private float mInitialX;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = LayoutInflater.from(context).inflate(R.layout.header_pull_to_refresh_vertical, this, false);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		// The header layout has a fixed height, so it is known before the first layout
		// (setRefreshing is called from onCreate).
		mHeaderHeight = mHeader.getLayoutParams().height;
		addView(mHeader);

		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * 创建内部可刷新的 View。It gets no XML attributes and no id, so it never duplicates the
	 * wrapper's id, padding, background or visibility.
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * @return 内部 View 是否已在顶部，可以开始下拉
	 */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束：隐藏头部。不在刷新状态时什么也不做。
	 */
	public void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	/**
	 * 显示刷新状态（头部与进度），但不调用 OnRefreshListener：调用者自己加载，加载完再调用
	 * {@link #onRefreshComplete()}。May be called before the first layout.
	 */
	public void setRefreshing() {
		mIsBeingDragged = false;
		setState(State.REFRESHING);
	}

	private boolean isPullEnabled() {
		return mMode == Mode.PULL_FROM_START && mState != State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			mIsBeingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isReadyForPullStart()) {
				return false;
			}
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDragStart(ev);
			}
			if (mIsBeingDragged) {
				pullEvent(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH) {
					setState(State.REFRESHING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					setState(State.RESET);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * A drag starts once the finger has gone down by more than the touch slop (more than sideways)
	 * with the inner view at its top; while it is not at its top the start point follows the finger.
	 */
	private void checkDragStart(MotionEvent ev) {
		if (!isReadyForPullStart()) {
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			return;
		}
		float dy = ev.getY() - mInitialY;
		if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitialX)) {
			mIsBeingDragged = true;
		}
	}

	private void pullEvent(float y) {
		int offset = Math.round(Math.max(y - mInitialY, 0) / FRICTION);
		scrollTo(0, -offset);
		setState(offset >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void setState(State state) {
		if (state == mState) {
			return;
		}
		mState = state;
		switch (state) {
		case RESET:
			scrollTo(0, 0);
			// fall through: the header is back to "pull"
		case PULL_TO_REFRESH:
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImage.setRotation(90);
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
			mHeaderImage.setRotation(-90);
			break;
		case REFRESHING:
			scrollTo(0, -mHeaderHeight);
			mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 下拉刷新监听
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}
}
