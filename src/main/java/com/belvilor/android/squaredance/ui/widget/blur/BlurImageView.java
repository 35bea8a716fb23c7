/*
 * Shows a blurred background image: doBlur decodes a resource or file at half size, passes it to
 * Blur.fastblur with 12 and displays the result, or else shows the bg_blur_small drawable.
 * setFrame keeps whatever drawable is shown scaled to the view's width from the top-left corner
 * through the image matrix.
 */
package com.belvilor.android.squaredance.ui.widget.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvilor.android.squaredance.R;

import java.io.File;

public class BlurImageView extends ImageView {
	
	@TargetApi(11)
	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    	setScaleType(ScaleType.MATRIX);
    }

	public BlurImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	setScaleType(ScaleType.MATRIX);
	}

	public BlurImageView(Context context) {
		super(context);
    	setScaleType(ScaleType.MATRIX);
	}

	@Override
    protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed;
        if (getDrawable() == null) {
        	changed = super.setFrame(l, t, r, b);
        } else {
            Matrix matrix = getImageMatrix();
            // Scale comes from width alone: a 270-wide drawable in a 540-wide frame gets scale 2
            // on both axes, so any extra height runs past the bottom edge.
            float scale = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
            matrix.setScale(scale, scale, 0, 0);
            setImageMatrix(matrix);
        	changed = super.setFrame(l, t, r, b);
        }
        return changed;
    }

	/**
	 * 模糊当前的图片
	 */
    public void doBlur(int resId) {
    	
    	// Only API 17 and later blur; older versions, a zero resource id and a failed decode all
    	// show the fallback drawable.
    	if (Build.VERSION.SDK_INT > 16 && resId != 0) {
    		BitmapFactory.Options options = new BitmapFactory.Options();
       	    // Decodes at half width and height, so 1080x1920 becomes 540x960 before blurring.
       	    options.inSampleSize = 2;
    		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId, options);
    		if (bitmap == null) {
    			setImageResource(R.drawable.bg_blur_small);
    		} else {
    			bitmap = Blur.fastblur(this.getContext(), bitmap, 12);
    			updateView(bitmap);
    		}
    	} else {
    		setImageResource(R.drawable.bg_blur_small);
    	}
    }
    
    public void doBlur(File file) {
    	// A missing file takes the same fallback as an old API level.
    	if (Build.VERSION.SDK_INT > 16 && file.exists()) {
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inSampleSize = 2;
    		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    		if (bitmap == null) {
    			setImageResource(R.drawable.bg_blur_small);
    		} else {
    			bitmap = Blur.fastblur(this.getContext(), bitmap, 12);
    			updateView(bitmap);
    		}
    	} else {
    		setImageResource(R.drawable.bg_blur_small);
    	}
    }
    
    /**
     * 更新视图
     */
    private void updateView(Bitmap bitmap) {
    	// The input bitmap is recycled right after this call, so callers must not use it
    	// afterwards.
    	Bitmap output = Bitmap.createScaledBitmap(bitmap,  bitmap.getWidth(), bitmap.getHeight(), false);
		bitmap.recycle();
    	setImageBitmap(output);
    }
}
