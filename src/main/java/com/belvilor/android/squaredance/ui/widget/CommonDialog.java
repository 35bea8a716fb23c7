/*
 * Title-and-message dialog with up to two buttons whose text and listeners are set before display.
 * setTitle and setMessage only store strings. showDialog or showHtmlDialog copies them into the
 * views, hides any part that is empty, and shows the dialog only when the context is an Activity
 * that is not finishing. hidDialog dismisses under the same check.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import unnamed.StringUtils2;

public class CommonDialog extends Dialog {

	private TextView mTitleTv;
	private TextView mMsgTv;
	private TextView mPositiveTv;
	private TextView mCancelTv;
	/**
	 * Pending title, applied at show time; a null or empty title hides the title view.
	 */
	private String mTitle;
	private String mMessage;
	private Context mContext;
	
	public CommonDialog(Context context) {
		super(context, R.style.dialog_style);
		init(context);
	}

	public CommonDialog(Context context, int theme) {
		super(context, R.style.dialog_style);
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		setContentView(R.layout.layer_common_dialog);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mMsgTv = (TextView) findViewById(R.id.tv_msg);
		mPositiveTv = (TextView) findViewById(R.id.btn_sure);
		mCancelTv = (TextView) findViewById(R.id.btn_cancel);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
	 * comes here and is stored, while a CharSequence argument goes to the platform method and
	 * never reaches mTitleTv.
	 */
	public void setTitle(String title){
		this.mTitle = title;
	}
	
	public void setMessage(String message){
		this.mMessage = message;
	}
	
	/**
	 * The text is always set from resId. The button is made visible and wired only for a non-null
	 * listener; otherwise its visibility stays as the layout defines it.
	 */
	public void setPositiveListener(int resId, android.view.View.OnClickListener l){
		mPositiveTv.setText(resId);
		if(l != null){
			mPositiveTv.setVisibility(View.VISIBLE);
			mPositiveTv.setOnClickListener(l);
		}
	}
	
	/**
	 * A null or empty string keeps the button's current text, and a null listener leaves the
	 * button as it is.
	 */
	public void setPositiveListener(String string, android.view.View.OnClickListener l){
		if(StringUtils2.isNotEmpty(string)){
			mPositiveTv.setText(string);
		}
		if(l != null){
			mPositiveTv.setVisibility(View.VISIBLE);
			mPositiveTv.setOnClickListener(l);
		}
	}

	public void setCancelListener(int resId, android.view.View.OnClickListener l){
		mCancelTv.setText(resId);
		if(l != null){
			mCancelTv.setVisibility(View.VISIBLE);
			mCancelTv.setOnClickListener(l);
		}
	}
	
	
	/**
	 * Same rules as the String overload for the positive button, applied to the cancel button.
	 */
	public void setCancelListener(String string, android.view.View.OnClickListener l){
		if(StringUtils2.isNotEmpty(string)){
			mCancelTv.setText(string);
		}
		if(l != null){
			mCancelTv.setVisibility(View.VISIBLE);
			mCancelTv.setOnClickListener(l);
		}
	}
	
	public void showDialog(){
		if(StringUtils2.isEmpty(mTitle)){
			mTitleTv.setVisibility(View.GONE);
		} else {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(mTitle);
		}
		if(StringUtils2.isEmpty(mMessage)){
			mMsgTv.setVisibility(View.GONE);
		} else {
			mMsgTv.setVisibility(View.VISIBLE);
			mMsgTv.setText(mMessage);
		}
		
		// If the context is not an Activity, or the Activity is finishing, the views are updated
		// but the dialog is not shown.
		if(mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()){
			show();
		}
		
	}
	
	public void hidDialog(){
        if (mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()){
            dismiss();
        }

	}
    /**
     * Same as showDialog, except the message is parsed as HTML through Html.fromHtml before it is
     * displayed.
     */
    public void showHtmlDialog(){
        if(StringUtils2.isEmpty(mTitle)){
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitle);
        }
        if(StringUtils2.isEmpty(mMessage)){
            mMsgTv.setVisibility(View.GONE);
        } else {
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(Html.fromHtml(mMessage));
        }

        if(mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()){
            show();
        }

    }
}
