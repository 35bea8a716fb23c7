package com.belvilor.android.squaredance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.content.LiveContent;

import unnamed.LiveRecommendTask;
import unnamed.RecommendLivesListener;

/**
 * 直播Tab
 */
public class UserMainLiveActivity extends BaseTabActivity implements RecommendLivesListener, AdapterView.OnItemClickListener {

	private GridView mLiveGridView;
	private ImageView mEmptyRecommendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_main_live);
		mLiveGridView = (GridView) findViewById(R.id.gv_recommend_live);
		mEmptyRecommendView = (ImageView) findViewById(R.id.empty_recommend_live);
		mLiveGridView.setOnItemClickListener(this);
		new LiveRecommendTask(this, "", "", this).start(LiveContent.class);
	}

	@Override
	public void onTabRefreshView() {
		if (canTabRefresh()) {
			new LiveRecommendTask(this, "", "", this).start(LiveContent.class);
		}
	}

	@Override
	public void onGetRecommendLivesSuccess(LiveContent content) {
		if (content != null) {
			RecommendLiveGvAdapter adapter = new RecommendLiveGvAdapter(this, this);
			adapter.setRefer(getRefer(), this);
			adapter.setList(content.lives);
			mLiveGridView.setAdapter(adapter);
			mLiveGridView.setVisibility(View.VISIBLE);
			mEmptyRecommendView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetRecommendLivesFail() {
		mLiveGridView.setVisibility(View.GONE);
		mEmptyRecommendView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadApkManager.getInstance().downLoadWaquApp(mContext, getRefer());
	}

	@Override
	public String getRefer() {
		return "plive_tab";
	}
}
