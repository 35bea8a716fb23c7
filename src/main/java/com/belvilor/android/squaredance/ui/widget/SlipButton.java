/*
 * Draws a toggle switch from three bitmaps: an on or off background chosen by mCurrentX, and a
 * slider at the left edge when unchecked or the right edge when checked. The view is its own touch
 * listener: it records move positions and flips the state on release through setChecked, which
 * also notifies the OnChangedListener. setCheckedNoCallback sets the same state without notifying,
 * and onDraw reads the state fields after each invalidate.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvilor.android.squaredance.R;

public class SlipButton extends View
  implements View.OnTouchListener
{
  private Bitmap mBgOff;
  private Bitmap mBgOn;
  private Bitmap mBgSlip;
  private OnChangedListener mChangeListener;
  private float mCurrentX;
  private boolean mCurrentStats;
  private boolean mIsOnSlip;
  private boolean isNeedSwitch = true;
  private Rect mOff;
  private Rect mOn;
  private boolean flag;
  
  public SlipButton(Context context)
  {
    super(context);
    init();
  }

  public SlipButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  private void init()
  {
    this.mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sb_on);
    this.mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sb_off);
    this.mBgSlip = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sb_alpha);
    // mOn marks the slider's spot at the left edge and mOff its spot at the right edge of the off
    // background; onDraw uses only their left values.
    this.mOn = new Rect(0, 0, this.mBgSlip.getWidth(), this.mBgSlip.getHeight());
    this.mOff = new Rect(this.mBgOff.getWidth() - this.mBgSlip.getWidth(), 0, this.mBgOff.getWidth(), this.mBgSlip.getHeight());
    setOnTouchListener(this);
  }
  
  /**
   * When false, onTouch ignores every gesture, so the user cannot toggle, while setChecked still
   * works from code.
   */
  public void isNeedSwitch(boolean isNeedSwitch) {
	  this.isNeedSwitch = isNeedSwitch;
  }

  public boolean getCurrentState() {
	  return this.mCurrentStats;
  }

  public void setChecked(boolean checked)
  {
    if (checked)
    {
      this.flag = true;
      this.mCurrentStats = true;
      // Integer division: an on bitmap 101 pixels wide gives 50, which is exactly onDraw's
      // threshold, so the on background is drawn.
      this.mCurrentX = (this.mBgOn.getWidth() / 2);
    }
    else 
    {
      this.flag = false;
      this.mCurrentStats = false;
      this.mCurrentX = 0.0F;
    }
    invalidate();
    if (this.mChangeListener != null)
      this.mChangeListener.onChanged(this, this.mCurrentStats);
  }
  
  /**
   * Same state change as setChecked but the listener is not called.
   */
  public void setCheckedNoCallback(boolean checked) {
	    if (checked) {
	      this.flag = true;
	      this.mCurrentStats = true;
	      this.mCurrentX = (this.mBgOn.getWidth() / 2);
	    } else  {
	      this.flag = false;
	      this.mCurrentStats = false;
	      this.mCurrentX = 0.0F;
	    }
	    invalidate();
	  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    
    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    
    // Once after setChecked(true), puts mCurrentX back to half width, undoing any move position
    // recorded before this draw.
    if (flag) {
    	mCurrentX = mBgOn.getWidth() / 2;
    	flag = false;
    }
    
    // Example: with an on bitmap 100 wide, mCurrentX 49 shows the off background and 50 or more
    // shows the on one.
    if (this.mCurrentX < this.mBgOn.getWidth() / 2) {
      canvas.drawBitmap(this.mBgOff, matrix, paint);
    } else {
      canvas.drawBitmap(this.mBgOn, matrix, paint);
    }
  
    float f;
    if (this.mIsOnSlip) {	
      if (this.mCurrentX >= this.mBgOn.getWidth()) {
        f = this.mBgOn.getWidth() - this.mBgSlip.getWidth() / 2;
      } else {
        f = this.mCurrentX - this.mBgSlip.getWidth() / 2;
      }
    } else {
    	if (this.mCurrentStats) {
    		f = mOff.left;
    	} else {
    		f = mOn.left;
    	}
    }

    // Keeps the slider inside the background, e.g. between 0 and 60 for a 100-wide background and
    // a 40-wide slider.
    if (f < 0.0F) {
      f = 0.0F;
    } else if (f > this.mBgOn.getWidth() - this.mBgSlip.getWidth()) {
      f = this.mBgOn.getWidth() - this.mBgSlip.getWidth();
    } 
    
    canvas.drawBitmap(this.mBgSlip, f, 0.0F, paint);
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
	  if (isNeedSwitch) {
		  switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			  break;
		  case MotionEvent.ACTION_MOVE:
			  this.mCurrentX = event.getX();
			  break;
		  case MotionEvent.ACTION_UP:
			  boolean bool = !this.mCurrentStats;
			  setChecked(bool);
			  break;
		  }
	  }  
    // Returning true claims the gesture so MOVE and UP events keep arriving, even when switching
    // is turned off.
    return true;
  }
  
  public void setOnChangedListener(OnChangedListener listener)
  {
    this.mChangeListener = listener;
  }

  public interface OnChangedListener
  {
    void onChanged(View view, boolean isChecked);
  }
}
