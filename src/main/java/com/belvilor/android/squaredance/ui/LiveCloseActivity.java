/*
 * Shows the screen that follows the end of a live broadcast. It reads the closed live, a reason
 * and a broker flag from the launching intent, then asks a recommendation task for other lives.
 * The results fill a grid, or an empty-state image appears when there are none. The download
 * button, the recommended-anchor row and every grid item all start the same app download, tagged
 * with this screen's refer value.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.content.LiveContent;

import unnamed.LiveRecommendTask;
import unnamed.RecommendLivesListener;
import unnamed.CollectionUtils;

public class LiveCloseActivity extends BaseActivity implements RecommendLivesListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These intent extra keys are shared by invoke and initView, so renaming one side breaks the
     * read.
     */
    public static final String LIVE = "live";
    public static final String REASON = "rWaqueason";
    public static final String IS_BROKER = "isBroker";
    private GridView mRecommendGridView;
    private TextView mDescription;
    private ImageView mEmptyRecommendView;

    private Live live;
    private boolean isBroker;
    private String mReason;

    /**
     * Live must be Serializable, because initView reads it back with getSerializableExtra.
     */
    public static void invoke(Context context, Live live, boolean isBroker, String reason) {
        Intent i = new Intent(context, LiveCloseActivity.class);
        i.putExtra(LIVE, live);
        i.putExtra(REASON, reason);
        i.putExtra(IS_BROKER, isBroker);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_live_close_view);
        // initView must run after setContentView, since findViewById needs the inflated layout,
        // and before initData, so the grid and empty view exist when the task calls back.
        initView();
        initData();
    }

    private void initData() {
        LiveRecommendTask recommendLiveTask;
        // This activity is the listener, so the result lands in onGetRecommendLivesSuccess or
        // onGetRecommendLivesFail.
        recommendLiveTask = new LiveRecommendTask(mContext, "", "", this);
        recommendLiveTask.start(LiveContent.class);
    }

    private void initView() {
        live = (Live) getIntent().getSerializableExtra(LIVE);
        mReason = getIntent().getStringExtra(REASON);
        // If the extra is missing, the flag defaults to false.
        isBroker = getIntent().getBooleanExtra(IS_BROKER, false);

        mRecommendGridView = (GridView) findViewById(R.id.gv_recommend_live);
        mDescription = (TextView) findViewById(R.id.live_close_description);
        mEmptyRecommendView = (ImageView) findViewById(R.id.empty_recommend_live);
        
        findViewById(R.id.rl_recommend_anchor).setOnClickListener(this);
        findViewById(R.id.btn_download_apk).setOnClickListener(this);
      
        mRecommendGridView.setOnItemClickListener(this);
    }

    @Override
    public String getRefer() {
    	// This refer tag is passed to downloads and to the adapter for its stored view events.
    	return "plive_end";
    }

	@Override
    public void onClick(View view) {
        switch (view.getId()) {
  
            // Both ids fall through to the same download call.
            case R.id.btn_download_apk:
            case R.id.rl_recommend_anchor:
                    DownloadApkManager.getInstance().downLoadWaquApp(mContext, getRefer());

                break;
  
        }
    }

    @Override
    public void onGetRecommendLivesSuccess(LiveContent content) {
        // A null content and an empty list are handled the same way as a failed request.
        if (content == null || CollectionUtils.isEmpty(content.lives)) {
            mRecommendGridView.setVisibility(View.GONE);
            mEmptyRecommendView.setVisibility(View.VISIBLE);
        } else {
            mRecommendGridView.setVisibility(View.VISIBLE);
            // A new adapter replaces any earlier one on each success. The activity is passed as
            // the Context too, which the adapter's analytics needs when it casts the context to
            // BaseActivity.
            RecommendLiveGvAdapter adapter = new RecommendLiveGvAdapter(LiveCloseActivity.this, LiveCloseActivity.this);
            adapter.setRefer(getRefer(), mContext);
            adapter.setList(content.lives);
            mRecommendGridView.setAdapter(adapter);

            mEmptyRecommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetRecommendLivesFail() {
        mRecommendGridView.setVisibility(View.GONE);
        mEmptyRecommendView.setVisibility(View.VISIBLE);
    }

    @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	  // Position and id are ignored, so every item starts the same download.
    	  DownloadApkManager.getInstance().downLoadWaquApp(mContext, getRefer());
    }

}
