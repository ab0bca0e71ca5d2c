package com.nornenix.MobileManager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 立体饼图：每个角度一块扇形，下方用阴影色画出厚度
 */
public class PieView extends View {

	private static final float RATIO = 0.6f; // 椭圆高宽比，显出俯视效果

	private int[] colors; // 扇形颜色
	private int[] shadeColors; // 厚度(侧面)颜色
	private int[] degrees; // 各扇形角度
	private int thickness = 0; // 厚度(像素)
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public PieView(Context context, int[] colors, int[] shadeColors, int[] degrees) {
		super(context);
		this.colors = colors;
		this.shadeColors = shadeColors;
		this.degrees = degrees;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
		// Thickness adds to the measured height, so a relayout is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Height is content width × 0.6, plus thickness and padding. For example, a 200 px content
		// width with thickness 10 gives 130 px plus padding.
		int h = (int) ((w - getPaddingLeft() - getPaddingRight()) * RATIO) + thickness
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom() - thickness;
		// The oval fits both the width and the height left after thickness. With w=200 and h=100,
		// ovalW=min(200, 166.7)=166.7 and ovalH=100.
		float ovalW = Math.min(w, h / RATIO), ovalH = ovalW * RATIO;
		float left = getPaddingLeft() + (w - ovalW) / 2;
		float top = getPaddingTop() + (h - ovalH) / 2;
		// 自下而上逐层画侧面，最后画顶面
		for (int i = thickness; i > 0; i--) {
			oval.set(left, top + i, left + ovalW, top + i + ovalH);
			drawSlices(canvas, shadeColors);
		}
		oval.set(left, top, left + ovalW, top + ovalH);
		drawSlices(canvas, colors);
	}

	private void drawSlices(Canvas canvas, int[] sliceColors) {
		// Slices start at -90 degrees (twelve o'clock) and run clockwise. Both color arrays need
		// at least degrees.length entries.
		float start = -90;
		for (int i = 0; i < degrees.length; i++) {
			paint.setColor(sliceColors[i]);
			canvas.drawArc(oval, start, degrees[i], true, paint);
			start += degrees[i];
		}
	}
}
