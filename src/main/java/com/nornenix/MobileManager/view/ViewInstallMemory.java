/*
 * Draws a horizontal bar that compares two sizes in megabytes: a black frame across the view's
 * width, a cyan fill for the first value's share, and each value as white text over its part.
 * setValue stores the two sizes, rescales the text and offset metrics, and then invalidates.
 * onDraw uses the width that onSizeChanged recorded.
 */
package com.nornenix.MobileManager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ViewInstallMemory extends View {
	
	/**
	 * Width in pixels, which stays 0 until onSizeChanged first runs, so any draw before that works
	 * from a zero width.
	 */
	private int mWidth=0;
	private float value1=100;
	private float value2=100;
	private int mar_left=15;
	private int z_height=40;
	private int textSize=35;
	
	private int num1=15;
	private int num2=20;
	private int num3=70;//左边数字居中时调节的x;
	private int num4=20;
	private int ins1=95;
	private int ins2=117;
	private int ins3=140;
	private int ins4=162;
	
	
	public ViewInstallMemory(Context context) {
		super(context);
	}
	
	public ViewInstallMemory(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public ViewInstallMemory(Context context,List<Integer> detail){
		super(context);
	}
	
	public void setValue(float valueSDCard,float valueInstall,float pixValue)
	{
		this.value1=valueSDCard;
		this.value2=valueInstall;
		// Each metric is its base value times pixValue/2, so pixValue 2 keeps the base values and
		// pixValue 1 halves them; for example, textSize 35 becomes 17.
		z_height=(int)(40*(pixValue/2));
		textSize=(int)(35*(pixValue/2));
		num1=(int)(15*(pixValue/2));
		num2=(int)(20*(pixValue/2));
		num3=(int)(70*(pixValue/2));
		ins1=(int)(95*(pixValue/2));
		ins2=(int)(117*(pixValue/2));
		ins3=(int)(140*(pixValue/2));
		ins4=(int)(162*(pixValue/2));
		// Densities of exactly 1 and 1.5 replace some offsets with larger bases before applying
		// the same scaling.
		if(pixValue==1)
		{
			num2=(int)(30*(pixValue/2));
			num4=(int)(20*(pixValue/2));
			ins1=(int)(110*(pixValue/2));
			ins2=(int)(130*(pixValue/2));
			ins3=(int)(150*(pixValue/2));
			ins4=(int)(175*(pixValue/2));
		}
		else if(pixValue==1.5)
		{
			num4=(int)(20*(pixValue/2));
			ins1=(int)(103*(pixValue/2));
			ins2=(int)(125*(pixValue/2));
			ins3=(int)(148*(pixValue/2));
			ins4=(int)(170*(pixValue/2));
		}
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setStyle(Paint.Style.FILL); 
        paint.setAntiAlias(true); 
        paint.setColor(Color.BLACK); 
        int left1=mWidth-mar_left;
        int right1=z_height; 
        RectF element1 = new RectF(mar_left, 0,left1,right1);
        canvas.drawRect(element1, paint);
        String text;
        // half is the pixel width of value2's share of the inner width. With width 500 and values
        // 300 and 100 it is 470*0.25 = 117, so left2 = 341 and the cyan fill ends at 367. If both
        // values are 0 the ratio is NaN, and the int cast gives 0.
        int half=(int)((mWidth-30)*((value2)/(value1+value2)));
        int left2=mWidth-half-30-6-6;
        int right2=right1-1;
    	paint.setColor(Color.parseColor("#17BCD9"));
        RectF element2 = new RectF(mar_left+1, 1,left2+26,right2);
        canvas.drawRect(element2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        // When the cyan part is narrow, the first label is pinned near the left edge rather than
        // placed by the centring offset.
        if(left2<120)
        {
        	text=value1+"MB";
        	canvas.drawText(text, num2, textSize, paint);
        }
        else
        {
        	text=value1+"MB";
        	canvas.drawText(text, num1+left2/2-num3, textSize, paint);
        }
        // 右边数字所需的宽度，按位数取值
        int ins=0;
        // Picks a reserved label width from the number of digits in value2; for 10000 and above,
        // ins stays 0.
        if(value2<10)
        {
        	ins=ins1;
        }
        else if(value2<100)
        {
        	ins=ins2;
        }
        else if(value2<1000)
        {
        	ins=ins3;
        }
        else if(value2<10000)
        {
        	ins=ins4;
        }
        // When the right-hand segment is narrower than the label, the label is placed flush
        // against the right edge.
        if(half<ins)
        {
        	text=value2+"MB";
        	canvas.drawText(text, mWidth-num1-ins,textSize, paint);
        }
        else
        {
        	text=value2+"MB";
        	
        	canvas.drawText(text, mWidth-(num1+half/2+num3), textSize, paint);
        }
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth=w;
	}
}
