package com.nornenix.MobileManager.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.nornenix.MobileManager.listener.OnViewChangeListener;

/**
 * 横向分页布局：每个子View占一屏(本布局的宽)，左右滑动切换，停在某页时通知监听
 */
public class ScrollLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600; // 快速滑动的速度阈值(像素/秒)

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurView = 0; // 当前页
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mDragging = false;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly this layout's size, so each page is one screen wide.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit side by side, so page i starts at i * width. snapToView and the drag
			// limit rely on this.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.forceFinished(true);
		// Realigns to the current page at the new width, e.g. page 2 at width 480 gives scrollX
		// 960.
		scrollTo(mCurView * w, 0);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	/**
	 * 滚动到指定页并通知监听
	 */
	public void snapToView(int whichView) {
		// Clamps to 0..childCount-1. With no children the result is 0.
		whichView = Math.max(0, Math.min(whichView, getChildCount() - 1));
		int dx = whichView * getWidth() - getScrollX();
		if (dx != 0) {
			// Duration is twice the distance in ms, capped at 500: 120 px takes 240 ms, 400 px
			// takes 500 ms.
			mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
			invalidate();
		}
		// The listener fires when the position or the page index changes, and stays silent when
		// already settled on the same page.
		if (dx != 0 || whichView != mCurView) {
			mCurView = whichView;
			if (mOnViewChangeListener != null)
				mOnViewChangeListener.OnViewChange(mCurView);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller position and asks for another frame until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running animation is taken over at once, so the user can catch the
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值且大于纵向移动时才接管，竖向列表照常滚动
			if (!mDragging && Math.abs(x - mLastMotionX) > mTouchSlop
					&& Math.abs(x - mLastMotionX) > Math.abs(y - mLastMotionY)) {
				mDragging = true;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// Dragging is limited to the first and last page, with no overscroll.
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		// On release, a fling faster than SNAP_VELOCITY moves one page. Otherwise the nearest page
		// wins, e.g. width 480 and scrollX 700 give (700+240)/480 = page 1.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The unit is 1000 ms, so the velocity is in pixels per second, the same unit as
			// SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurView > 0) {
				snapToView(mCurView - 1); // 向右快滑，上一页
			} else if (velocityX < -SNAP_VELOCITY && mCurView < getChildCount() - 1) {
				snapToView(mCurView + 1); // 向左快滑，下一页
			} else {
				// 拖过半屏停到相邻页，不足半屏回到原页
				snapToView((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker lives for one gesture; the next event obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Always consumes the event so later events of the same gesture arrive here.
		return true;
	}
}
