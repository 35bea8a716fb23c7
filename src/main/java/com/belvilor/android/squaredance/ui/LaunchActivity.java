package com.belvilor.android.squaredance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belvilor.android.squaredance.R;

/**
 * 启动页: 显示片刻后进入主界面, 把收到的参数(refer, 通知等)交给主界面
 */
public class LaunchActivity extends BaseActivity {
	private static final long SPLASH_TIME = 1500;

	public static void invoke(BaseActivity context, String refer) {
		Intent intent = new Intent(context, LaunchActivity.class);
		intent.putExtra("refer", refer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initTitleBar = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_launch);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					Intent intent = new Intent(LaunchActivity.this, MainTabActivity.class);
					intent.putExtras(getIntent());
					startActivity(intent);
					finish();
				}
			}
		}, SPLASH_TIME);
	}

	@Override
	public String getRefer() {
		return "plaunch";
	}
}
