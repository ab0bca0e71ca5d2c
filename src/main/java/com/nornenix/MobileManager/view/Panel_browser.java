package com.nornenix.MobileManager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.nornenix.MobileManager.R;

/**
 * 浏览器悬浮条的抽屉面板：点把手(panelHandle)展开/收起内容(panelContent)
 */
public class Panel_browser extends LinearLayout {

	private View mHandle;
	private View mContent;
	private Drawable mOpenedHandle; // 展开时把手的图
	private Drawable mClosedHandle; // 收起时把手的图
	private int mDuration; // 提示动画时长

	public Panel_browser(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// Falls back to 300 ms when the layout does not set animationDuration.
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 300);
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated children must include panelHandle and panelContent, because both are used
		// right away below.
		mHandle = findViewById(R.id.panelHandle);
		mContent = findViewById(R.id.panelContent);
		mHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mContent.getVisibility() == View.VISIBLE) {
					isClose();
				} else {
					setOpen();
				}
			}
		});
		// Starting closed means the first tap on the handle opens the panel.
		isClose(); // 初始收起
	}

	/** 展开面板 */
	public void setOpen() {
		mContent.setVisibility(View.VISIBLE);
		// Without an opened-handle drawable, the handle keeps whatever background it already had.
		if (mOpenedHandle != null)
			mHandle.setBackgroundDrawable(mOpenedHandle);
	}

	/** 收起面板 */
	public void isClose() {
		mContent.setVisibility(View.GONE);
		if (mClosedHandle != null)
			mHandle.setBackgroundDrawable(mClosedHandle);
	}

	/** 把手向外弹一下再回来，提示用户可以拉开 */
	public void animation() {
		// The handle shifts right by half its width. Before layout the width is 0, so nothing
		// visibly moves.
		TranslateAnimation anim = new TranslateAnimation(0, mHandle.getWidth() / 2, 0, 0);
		anim.setDuration(mDuration);
		// One REVERSE repeat plays out and then back, taking 2 × mDuration in total, e.g. 600 ms
		// with the default.
		anim.setRepeatCount(1);
		anim.setRepeatMode(TranslateAnimation.REVERSE);
		mHandle.startAnimation(anim);
	}
}
