package com.belvilor.android.squaredance.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import unnamed.ImageLoader;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Constructor CustomDialog.
	 * @param context the context wants to show the dialog.
	 */
	public CustomDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
	}

    /**
     * A second show while the dialog is visible does nothing. The empty BitmapDrawable draws
     * nothing, so the window's default background is not shown behind the layout.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
            super.show();
        }
    }
	
	/**
	 * This is used to build a CustomDialog.
	 * Default we have two cancel buttons and we can use custom message. 
	 */
	public static class Builder {
		private Context context;
		private boolean cancelable = true;
		private boolean cancelOnTouch = true;
		private String title;
		private String message;
		private String leftButtonText;
		private String rightButtonText;
		private String dialogBgUrl;
		private String dialogIconUrl;
		/**
		 * 0 means no icon resource. create uses this value only when it is greater than 0 and no
		 * icon URL is set.
		 */
		private int dialogIconResId;
		private View contentView;
		
		DialogInterface.OnClickListener leftBtnClickListener;
		DialogInterface.OnClickListener rightBtnClickListener;
		
		/**
		 * Constructor Builder.
		 * @param context the context.
		 */
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Set the CustomDialog bg pic url.
		 * @param dialogBgUrl the dialog bg pic url.
		 */
		public Builder setBgUrl(String dialogBgUrl){
			this.dialogBgUrl = dialogBgUrl;
			return this;
		}
		
		/**
		 * Set the CustomDialog icon pic url.
		 * @param dialogIconUrl the dialog icon pic url.
		 */
		public Builder setIconUrl(String dialogIconUrl){
			this.dialogIconUrl = dialogIconUrl;
			return this;
		}
		
		/**
         * Set the CustomDialog icon resource.
         * @param dialogIconResId the dialog icon res id.
         */
        public Builder setIconResId(int dialogIconResId){
            this.dialogIconResId = dialogIconResId;
            return this;
        }

		/**
		 * Set the CustomDialog default message.
		 * @param message the message.
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		/**
		 * Set the CustomDialog default message.
		 * @param resId the message res id.
		 */
		public Builder setMessage(int resId) {
			// getText returns a CharSequence. The String cast holds only for plain resource
			// strings; a styled string would throw ClassCastException here. The same applies to
			// the int overloads of setTitle and the button setters.
			this.message = (String) context.getText(resId);
			return this;
		}
	
		/**
		 * Sets the view resource to use as the body of the dialog.
		 * @param v the view resource to use as the body of the dialog.
		 */
		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}
	
		/**
		 * Set the CustomDialog title from resource.
		 * @param title the title's res id.
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
	
		/**
		 * Set the CustomDialog title from String.
		 * @param title the title.
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
	
		/**
		 * Whether the dialog is cancelable or not.  Default is true.
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		/**
		 * Whether the dialog is cancelable when touch other place or not. 
		 * Default is true, dismiss when touch other place.
		 */
		public Builder setCanceledOnTouchOutside(boolean cancelOutside) {
			this.cancelOnTouch = cancelOutside;
			return this;
		}
	
		/**
		 * Set the Left button resource and it's listener
		 * @param leftButtonTextId the text res id for the left button
		 * @param listener the {@link DialogInterface.OnClickListener}
		 * 			to use for the left button
		 */
		public Builder setLeftButton(int leftButtonTextId, DialogInterface.OnClickListener listener) {
			this.leftButtonText = (String) context.getText(leftButtonTextId);
			this.leftBtnClickListener = listener;
			return this;
		}

		public Builder setLeftButton(String leftButtonText, DialogInterface.OnClickListener listener) {
			this.leftButtonText = leftButtonText;
			this.leftBtnClickListener = listener;
			return this;
		}
		
		/**
		 * Set the Right button resource and it's listener
		 * @param rightButtonTextId the text res id for the right positive button
		 * @param listener the {@link DialogInterface.OnClickListener}
		 * 			to use for the right positive button
		 */
		public Builder setRightButton(int rightButtonTextId, DialogInterface.OnClickListener listener) {
			this.rightButtonText = (String) context.getText(rightButtonTextId);
			this.rightBtnClickListener = listener;
			return this;
		}

		public Builder setRightButton(String rightButtonText, DialogInterface.OnClickListener listener) {
			this.rightButtonText = rightButtonText;
			this.rightBtnClickListener = listener;
			return this;
		}
		
		/**
		 * Each call builds a new dialog from the current builder values.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog_force_recomm);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelOnTouch);

			View layout = inflater.inflate(R.layout.dialog_custom, null);
			TextView titleTextView = (TextView) layout.findViewById(R.id.title);
			TextView msgTextView = (TextView) layout.findViewById(R.id.message);
			TextView leftBtnTextView = (TextView) layout.findViewById(R.id.btn_left);
			TextView rightBtnTextView = (TextView) layout.findViewById(R.id.btn_right);
			ImageView mDialogIcon = (ImageView) layout.findViewById(R.id.dialog_icon);
			ImageView mDialogBg = (ImageView) layout.findViewById(R.id.dialog_bg);
			LinearLayout mContentTv = (LinearLayout) layout.findViewById(R.id.content);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// A null title leaves the title view empty rather than hidden.
			titleTextView.setText(title);
			
			// Both buttons are always visible. Without a listener, a button reads action_cancel
			// and only dismisses.
			if (leftBtnClickListener != null) {
				leftBtnTextView.setVisibility(View.VISIBLE);
				leftBtnTextView.setText(leftButtonText);
				if (leftBtnClickListener != null) {
					leftBtnTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The left button reports BUTTON_NEUTRAL and the right one
							// BUTTON_POSITIVE. The dialog is dismissed after the listener returns.
							leftBtnClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
							dialog.dismiss();
						}
					});
				}
			} else {
				leftBtnTextView.setVisibility(View.VISIBLE);
				leftBtnTextView.setText(R.string.action_cancel);
				leftBtnTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
	
			if (rightBtnClickListener != null) {
				rightBtnTextView.setVisibility(View.VISIBLE);
				rightBtnTextView.setText(rightButtonText);
				if (rightBtnClickListener != null) {
					rightBtnTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							rightBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				rightBtnTextView.setVisibility(View.VISIBLE);
				rightBtnTextView.setText(R.string.action_cancel);
				rightBtnTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			
			// A message takes priority: if both a message and a view are set, the view is ignored.
			// An added view must not already have a parent, since addView rejects it.
			if (message != null) {
				msgTextView.setText(message);
			} else if (contentView != null) {
				mContentTv.removeAllViews();
				mContentTv.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// The background image is loaded only when a URL is given.
			if(!TextUtils.isEmpty(dialogBgUrl)){
				ImageLoader.display(dialogBgUrl, mDialogBg);
			}
			// An icon URL takes priority over a resource id. With neither, the icon is hidden.
			if(!TextUtils.isEmpty(dialogIconUrl)){
				ImageLoader.display(dialogIconUrl, mDialogIcon);
			}else if(dialogIconResId > 0){
			    mDialogIcon.setBackgroundResource(dialogIconResId);
			}else{
				mDialogIcon.setVisibility(View.GONE);
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
		
	}
}
