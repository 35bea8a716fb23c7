/*
 * Launch point for a web view screen that passes a Message to CommonWebviewActivity as the
 * "extra_message" extra; onCreate adds nothing to the inherited setup.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.model.Message;

public class TieBaWebviewActivity extends CommonWebviewActivity implements View.OnClickListener {

	/**
	 * Uses startActivity rather than startActivityForResult, so no result comes back to the
	 * caller.
	 */
	public static void invoke(Context context, Message message) {
		Intent intent = new Intent(context, TieBaWebviewActivity.class);
		intent.putExtra("extra_message", message);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
