/*
 * Draws a circular progress indicator: a full ring in one color underneath, with an arc in a
 * second color on top whose sweep is current progress as a share of total progress. Stroke widths,
 * colors and radius come from styled attributes when the view is built. setProgress stores new
 * values and triggers a redraw. onDraw paints the full ring before the arc so the arc stays
 * visible. onMeasure sizes the view to the circle's diameter plus padding, capped by the parent's
 * limit.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.squaredance.R;

public class ProgressCircleView extends View {

	private float mCircleWidth;  
	private float mInnerStrokeWidth; 
	private float mOuterStrokeWidth;
	private int mInnerCircleColor;
	private int mOuterCircleColor;
	private float mRadius;
	private int mTotalPro; //总进度
	private int mCurrentPro;//当前进度
	
	private static final String  DEFAULT_COLOR = "#dddddd";
	
	public ProgressCircleView(Context context) {
		this(context,null);
	}

	public ProgressCircleView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read by index from the progress_cirle styleable, each with a fallback
		// when unset: 0 and 1 are the outer and inner colors, 2 and 3 the outer and inner stroke
		// widths, and 4 the radius.
		TypedArray attribute = getContext().obtainStyledAttributes(attrs, R.styleable.progress_cirle);
		mOuterStrokeWidth = attribute.getDimension(2, 6.0f);
		mInnerStrokeWidth = attribute.getDimension(3, 6.0f);
		int defColor = Color.parseColor(DEFAULT_COLOR);
		mOuterCircleColor = attribute.getColor(0, defColor);
		mInnerCircleColor = attribute.getColor(1, defColor);
		mRadius = attribute.getDimension(4, 26.0f);
		// The diameter is used only by onMeasure to work out the wanted size.
		mCircleWidth = mRadius * 2;
		attribute.recycle();
		
		mTotalPro = 100;
		mCurrentPro = 0;
	}
	
	/**
	 * 设置进度点,内部判断当前进度和设置的当前进度是否有变化
	 * 
	 * @param totalProgress
	 * @param currentProgress
	 */
	public void setProgress(int totalProgress, int currentProgress) {
		// Only a change in the current value updates and redraws; a call with the same current
		// value but a new total leaves the stored total as it was.
		if(currentProgress != mCurrentPro) {
			mTotalPro = totalProgress;
			mCurrentPro = currentProgress;
			invalidate();
		}
	}
	
	public int getCurrentPro(){
		return mCurrentPro;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		//先画内圈，再画外环
		drawInnerArc(canvas); 
		drawOuterCircle(canvas);
	}

	/**
	 * 画外部空心进度圈
	 * @param canvas
	 */
	private void drawOuterCircle(Canvas canvas) {
		//画内切矩形 
		RectF oval = new RectF();
		// Insetting by the full stroke width plus padding keeps the thick stroke inside the view
		// bounds.
		oval.left = mOuterStrokeWidth + getPaddingLeft();
		oval.top = mOuterStrokeWidth + getPaddingTop();
		oval.right = getWidth() - mOuterStrokeWidth - getPaddingRight();
		oval.bottom = getHeight() - mOuterStrokeWidth - getPaddingBottom();
		
		Paint p = new Paint();
		p.setStrokeWidth(mOuterStrokeWidth); 
		p.setStyle(Paint.Style.STROKE);
		p.setColor(mOuterCircleColor); 
		p.setAntiAlias(true);// 设置画笔的锯齿效果
		// The sweep starts at 0 degrees (3 o'clock) and uses integer math: 25 of 100 gives
		// 25*360/100 = 90 degrees, while 1 of 7 gives 360/7 = 51, truncated.
		canvas.drawArc(oval, 0, mCurrentPro * 360/mTotalPro, false, p);
	}

	/**
	 * 内切内圈
	 * @param canvas
	 */
	private void drawInnerArc(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(mInnerCircleColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mInnerStrokeWidth);
		
		RectF oval = new RectF();
		oval.top = mInnerStrokeWidth + getPaddingTop();
		oval.left = mInnerStrokeWidth + getPaddingLeft();
		oval.right = getWidth() - mInnerStrokeWidth - getPaddingRight();
		oval.bottom = getHeight() - mInnerStrokeWidth - getPaddingBottom();
		// A full 360-degree sweep in STROKE style draws a closed ring that serves as the
		// background track.
		canvas.drawArc(oval, 0, 360, true, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int requestWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int requestHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The wanted size is diameter plus padding: the default radius of 26 gives 52, or 60 with
		// 4 px padding on each side. Under an EXACTLY or AT_MOST limit of 40 the result is 40;
		// under UNSPECIFIED it stays 60.
		int width = (int) mCircleWidth + getPaddingLeft() + getPaddingRight();
		int height = (int) mCircleWidth + getPaddingTop() + getPaddingBottom();
		if (requestWidth == MeasureSpec.EXACTLY || requestWidth == MeasureSpec.AT_MOST) {
			width = Math.min(sizeWidth, width);
		}
		if (requestHeight == MeasureSpec.EXACTLY || requestHeight == MeasureSpec.AT_MOST) {
			height = Math.min(sizeHeight, height);
		}
		setMeasuredDimension(width, height);
	}
}
