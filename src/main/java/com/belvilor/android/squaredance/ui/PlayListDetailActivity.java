/*
 * Screen showing one playlist's videos as a paged, scrollable list with a fading action bar and
 * follow/pin controls. onCreate reads the Intent extras written by the invoke overloads, builds
 * the header and listeners, then starts a RequestDataTask. Each task fetches a page of 10 and, on
 * success, splices the cards (with ads inserted by AdManager) into the adapter and widens the
 * mStartPos/mLastPos window. Pull-down asks for the page before mStartPos, reaching the footer
 * asks for the page from mLastPos, and scroll offsets drive the action bar alpha and the pinned
 * sticky header. Follow changes are reported back to the caller through setResult when leaving.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.FadingActionBar;
import com.belvilor.android.squaredance.ui.extendviews.ListStickyView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnListViewScrollListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;

import unnamed.LoginGuard;
import unnamed.FlagListener;
import unnamed.PlaylistLikeHelper;
import unnamed.PlaylistAttentionListener;
import unnamed.AdPositionStore;
import unnamed.AdManager;
import unnamed.DateFormatter;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;
import unnamed.DensityUtils;
import unnamed.StringUtils2;

/**
 * 播放列表详情页（显示列表中的视频）
 */
public class PlayListDetailActivity extends SwipeBackActivity
        implements FlagListener, PlaylistAttentionListener, AdPositionStore, View.OnClickListener, OnItemClickListener, OnLoadErrorListener, OnListViewScrollListener, OnPullDownListener {

    /**
     * Load types. RequestDataTask compares its mLoadType against the raw values 1, 2 and 3, so
     * these numbers must stay in step with it.
     */
    private static final int REQUEST_DEFAULT = 1;
    private static final int REQUEST_PRE = 2;
    private static final int REQUEST_NEXT = 3;
    FadingActionBar mActionBar;
    LoadStatusView mLoadStatusView;
    ScrollOverListView mListView;
    HomeAdapter mAdapter;
    ScanVideo mLastWatchVideo;
    PlayList mPlayList;
    /**
     * Latest server response. Each task overwrites it, even with null, and onMore,
     * getLocateVideoPos and the task's helpers read it.
     */
    CardContent mPlaylistVideosContent;
    String mWid;
    /**
     * Server position of the first loaded item. Pre-loads lower it with Math.min, and onRefresh
     * treats 0 or below as already being at the first page.
     */
    int mStartPos;
    /**
     * Server position after the last loaded item. -1, or a value equal to qudan.total, means
     * nothing further; onMore and setHeaderAndFooter both check this.
     */
    int mLastPos;
    ListStickyView mStickyLayout;
    ListStickyView mTopStickyLayout;
    private String mSourceRefer;
    private String mSourceCateCid;
    private String mSpos;
    private LinearLayout mFirstHeaderLayout;
    private ImageButton mHeaderPlPinnedBtn;
    private TextView mHeaderPlLikeBtn;
    private Drawable mActionBarBgDrawable;
    /**
     * Ad objects keyed by adapter position, filled through setNativeResponseByPosition; cleared
     * before a pre-load prepends cards.
     */
    ArrayMap<Integer, IBaseAd> mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();
    /**
     * Set as soon as the user taps follow or unfollow, whether or not the request later succeeds;
     * onBackPressed turns it into RESULT_OK.
     */
    private boolean mIsLikeChange;

    /**
     * Extras use the same keys that getExtra reads; this overload carries a category id under
     * "sinfo" but no wid.
     */
    public static void invoke(Context context, PlayList playList, String source, String cid) {
        Intent intent = new Intent(context, PlayListDetailActivity.class);
        intent.putExtra("extra_playlist", playList);
        intent.putExtra("source", source);
        intent.putExtra("sinfo", cid);
        context.startActivity(intent);
    }

    /**
     * Only overload that passes "wid"; getWid uses it only when the source refer is
     * "pplay_detail".
     */
    public static void invoke(Context context, String wid, PlayList data, String refer) {
        Intent intent = new Intent(context, PlayListDetailActivity.class);
        intent.putExtra("extra_playlist", data);
        intent.putExtra("source", refer);
        intent.putExtra("wid", wid);
        context.startActivity(intent);
    }

    /**
     * Same as the first overload, plus "spos", which onResume reports as is (null when absent).
     */
    public static void invoke(Context context, PlayList playList, String source, String cid, String spos) {
        Intent intent = new Intent(context, PlayListDetailActivity.class);
        intent.putExtra("extra_playlist", playList);
        intent.putExtra("source", source);
        intent.putExtra("sinfo", cid);
        intent.putExtra("spos", spos);
        context.startActivity(intent);
    }

    @Override
    public String getRefer() {
        return "pqudan";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view with the refer, the playlist ctag and id, and the source extras.
        // An empty ctag or sinfo is sent as "". Relies on mPlayList being non-null, which onCreate
        // guards by finishing when it is null.
        Analytics.getInstance().pageView(new String[]{"refer:" + getRefer(),
                "ctag:" + (StringUtils2.isEmpty(mPlayList.ctag) ? "" : mPlayList.ctag),
                "rseq:" + getReferSeq(),
                "info:" + mPlayList.id,
                "source:" + mSourceRefer,
                "sinfo:" + (StringUtils2.isEmpty(mSourceCateCid) ? "" : mSourceCateCid),
                "spos:" + mSpos});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar = false;
        enableAnalytics(false);
        setContentView(R.layout.layer_play_list_detail);
        // Must run before the null check and initView, since both read mPlayList from the extras.
        getExtra();
        if (mPlayList == null) {
            finish();
            return;
        }
        // Views must exist before setListener wires them and before loadData, whose task callbacks
        // touch mListView and mAdapter.
        initView();
        setListener();
        loadData();
        AdManager.getInstance().refreshAds(getRefer());
    }

    private void getExtra() {
        Intent intent = getIntent();
        mSourceRefer = intent.getStringExtra("source");
        mSourceCateCid = intent.getStringExtra("sinfo");
        mSpos = intent.getStringExtra("spos");
        mWid = intent.getStringExtra("wid");
        mPlayList = (PlayList) intent.getSerializableExtra("extra_playlist");
    }

    private void initView() {
        mActionBar = (FadingActionBar) findViewById(R.id.fad_action_bar);
        mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
        mListView = (ScrollOverListView) findViewById(R.id.slv_playlist_detail);
        mAdapter = new HomeAdapter(this, getRefer(), this);
        mListView.setAdapter(mAdapter);

        setActionBarInfo();
        setHeaderInfo();

        updateLikedBtn(mPlayList.liked);
    }

    private void setActionBarInfo() {
        mActionBarBgDrawable = getResources().getDrawable(R.drawable.ic_blue);
        mActionBar.setBackgroundDrawable(mActionBarBgDrawable);
        // The first action button is hidden for logged-out users; updateTitleStyle later changes
        // only its icon, not its visibility.
        if (!LoginGuard.getInstance().isLogin(mContext)) {
            mActionBar.mFirstBtn.setVisibility(View.GONE);
        } else {
            mActionBar.mFirstBtn.setVisibility(View.VISIBLE);
        }
        mActionBar.mSecondBtn.setVisibility(View.VISIBLE);
    }

    private void setHeaderInfo() {
        View mHeaderView = mListView.getSuperHeader();
        View mHeaderBg = findViewById(R.id.img_header_bg);
        View mEmptyView = findViewById(R.id.llayout_bottom_of_header);

        //头部高度为屏幕宽度的274/750
        int mHeight = (DensityUtils.getScreenWidth(this) * 274) / 750;
        // On a 1080-pixel-wide screen the height above is 1080 * 274 / 750 = 394 after integer
        // division. The background and the spacer below the header share this one LayoutParams
        // object, so both get that height.
        ViewGroup.LayoutParams layoutParams = mHeaderBg.getLayoutParams();
        layoutParams.height = mHeight;
        mHeaderBg.setLayoutParams(layoutParams);
        mEmptyView.setLayoutParams(layoutParams);

        mFirstHeaderLayout = (LinearLayout) mHeaderView.findViewById(R.id.rlayout_pl_header_top);
        mStickyLayout = (ListStickyView) mHeaderView.findViewById(R.id.v_pl_sticky_view);
        mTopStickyLayout = (ListStickyView) findViewById(R.id.v_pl_detail_sticky);
        mHeaderPlLikeBtn = (TextView) mHeaderView.findViewById(R.id.tv_pl_attention);
        mHeaderPlPinnedBtn = (ImageButton) mHeaderView.findViewById(R.id.ib_pl_pinned);
        // Filled from the Intent's PlayList. The first successful default load replaces the sticky
        // views' playlist with the server's qudan.
        if (mPlayList != null) {
            //设置置顶、头部的粘性布局
            mStickyLayout.setPlayList(mPlayList);
            mTopStickyLayout.setPlayList(mPlayList);
            //headerView填充内容
            mActionBar.mCenterTv.setText((mPlayList.favCount + "关注"));

            TextView mPLNameTv = (TextView) mHeaderView.findViewById(R.id.tv_playlist_name);
            mPLNameTv.setText(mPlayList.name);

            TextView mPLInfoTv = (TextView) mHeaderView.findViewById(R.id.tv_playlist_info);
            // Total is formatted with CollectionUtils.formatCount and the update timestamp with
            // DateFormatter, then both go into the pl_detail_play_count_time string along with
            // favCount.
            mPLInfoTv.setText(String.format(getString(R.string.pl_detail_play_count_time), CollectionUtils.formatCount(mPlayList.total), String.valueOf(mPlayList.favCount), DateFormatter.format(String.valueOf(mPlayList.update))));
        }
    }

    /**
     * 根据是否已关注该列表，更新关注、置顶按钮
     */
    final void updateLikedBtn(boolean ifKeep) {
        // When makeQudan is set, the follow area is hidden and no other button is touched.
        if (mPlayList.makeQudan) {
            //用户自己创建的列表不显示关注按钮
            findViewById(R.id.rlayout_pl_attention).setVisibility(View.GONE);
        } else {
            // Followed: the pinned button is visible only when logged in and its icon reflects
            // isPinned, and both follow buttons take the attended text and selected background.
            // Not followed: the pinned button is hidden and both buttons show the attend state.
            // The null checks cover calls made before the action bar or header button is found.
            if (ifKeep) {
                if (LoginGuard.getInstance().isLogin(mContext)) {
                    mHeaderPlPinnedBtn.setVisibility(View.VISIBLE);
                } else {
                    mHeaderPlPinnedBtn.setVisibility(View.GONE);
                }
                mHeaderPlPinnedBtn.setImageResource(mPlayList.isPinned ? R.drawable.ic_message_sel : R.drawable.ic_message_nor);
                if (mActionBar != null && mActionBar.mThirdBtn != null) {
                    //如果用户已经关注了这个列表
                    mActionBar.mThirdBtn.setText(R.string.app_btn_attended);
                    mActionBar.mThirdBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
                }
                if (mHeaderPlLikeBtn != null) {
                    mHeaderPlLikeBtn.setText(R.string.app_btn_attended);
                    mHeaderPlLikeBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
                }
            } else {
                //如果用户还没有关注这个列表
                mHeaderPlPinnedBtn.setVisibility(View.GONE);
                if (mActionBar != null && mActionBar.mThirdBtn != null) {
                    mActionBar.mThirdBtn.setText(R.string.app_btn_attend);
                    mActionBar.mThirdBtn.setBackgroundResource(R.drawable.bg_attention_btn);
                }
                if (mHeaderPlLikeBtn != null) {
                    mHeaderPlLikeBtn.setText(R.string.app_btn_attend);
                    mHeaderPlLikeBtn.setBackgroundResource(R.drawable.bg_attention_btn);
                }
            }
        }
    }

    /**
     * The list, the load-status view, both sticky views and the action-bar and header buttons all
     * report back to this activity; clicks are dispatched on view id in onClick.
     */
    private void setListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnPullDownListener(this);
        mListView.setOnListViewScrollListener(this);
        mLoadStatusView.setLoadErrorListener(this);
        mStickyLayout.setClickListener(this);
        mTopStickyLayout.setClickListener(this);
        mActionBar.mFirstBtn.setOnClickListener(this);
        mActionBar.mSecondBtn.setOnClickListener(this);
        mActionBar.mFirstBtn.setContentDescription(getString(R.string.action_keep));
        mActionBar.mSecondBtn.setContentDescription(getString(R.string.action_share));
        mActionBar.mThirdBtn.setOnClickListener(this);
        mHeaderPlLikeBtn.setOnClickListener(this);
        mHeaderPlPinnedBtn.setOnClickListener(this);
    }

    private void loadData() {
        // First load with REQUEST_DEFAULT, locating around getWid() when it is non-empty.
        new RequestDataTask(this, REQUEST_DEFAULT, getWid()).start(CardContent.class);
    }

    @Override
    public void onClick(View v) {
        // The header follow button and the action bar's third button both toggle the follow state.
        // The first and pinned buttons both go through LoginGuard.login, with different numeric
        // codes and tags.
        switch (v.getId()) {
            case R.id.tv_pl_attention:
            case R.id.imgbtn_third_action:
                likePlaylist();
                break;
            case R.id.imgbtn_fisrt_action:
                LoginGuard.getInstance().login(this, null, true, getRefer(), 6, mPlayList == null ? "" : mPlayList.name, "bd_qd");
                break;
            case R.id.imgbtn_second_action:
                if (mPlayList != null) {
                    Topic tpc = mPlayList.getTopic();
                    // Shares with the topic cid, or with "" when the playlist has no topic.
                    BlutoothShareActivity.invoke(this, mPlayList, getRefer(), tpc == null ? "" : tpc.cid, 2);
                }
                break;
            case R.id.llayout_topic:
                TopicHomeActivity.invoke(this, mPlayList.getTopic(), getRefer());
                break;
            case R.id.tv_more_pl:
                RelatePlayListActivity.invoke(this, mPlayList);
                break;
            case R.id.ib_pl_pinned:
                LoginGuard.getInstance().login(this, null, true, getRefer(), 7, mPlayList == null ? "" : mPlayList.name, "qd_tip_on");
                break;
        }
    }

    private void likePlaylist() {
        if (mPlayList != null) {
            // Marked before the request, so a back press reports a change even if the helper call
            // does not succeed. This activity is passed as the helper's listener argument.
            mIsLikeChange = true;
            // lastVideoWid gets the same conditional wid that getWid returns.
            mPlayList.lastVideoWid = getWid();
            if (mPlayList.liked) {
                PlaylistLikeHelper.cancelLikePlaylist(this, mPlayList, getRefer(), this, "");
            } else {
                PlaylistLikeHelper.likePlaylist(this, mPlayList, getRefer(), this, "");
            }
        }
    }

    private String getWid() {
        // Returns mWid only when the activity was opened from "pplay_detail". Any other or missing
        // source gives "", so requests send an empty wid.
        return StringUtils2.isNotEmpty(mSourceRefer) && "pplay_detail".equals(mSourceRefer) ? mWid : "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }
            // Adapter indices exclude header rows, so the header count is subtracted; with one
            // header, list position 3 maps to adapter item 2. Any exception here, such as a tap
            // outside the adapter range, is logged instead of propagating.
            int index = position - mListView.getHeaderViewsCount();
            Object obj = mAdapter.getList().get(index);
            //点击的是视频
            if (obj instanceof Video) {
                // Playable videos open PlayActivity with their adapter index; other videos go
                // through the login flow carrying the video.
                if (LoginGuard.getInstance().canPlay(mContext, (Video) obj)) {
                    PlayActivity.invoke(mContext, (Video) obj, index, getRefer());
                } else {
                    LoginGuard.getInstance().login(this, (Video) obj, true, getRefer(), 5, mPlayList == null ? "" : mPlayList.name, "ldwc");
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    final void showLoadStatus(int status, String msg) {
        mLoadStatusView.setStatus(status, msg);
    }

    @Override
    public void onRefresh() {
        // At or before position 0 there is nothing earlier, so the header is hidden, the refresh
        // ends at once and a toast is shown. Otherwise a REQUEST_PRE task fetches the previous
        // page.
        if (mStartPos <= 0) {
            mListView.setHideHeader();
            mListView.refreshComplete();
            CollectionUtils.showToast(this, "已经是第一页了", Toast.LENGTH_SHORT);
        } else {
            new RequestDataTask(this, REQUEST_PRE, "").start(CardContent.class);
        }
    }

    @Override
    public void onMore() {
        // The footer is shown first. It is hidden again when there is no content or no qudan, or
        // when mLastPos is -1 or equals qudan.total (for example, 30 loaded of a total of 30).
        mListView.setShowFooter();
        if (mPlaylistVideosContent == null || mPlaylistVideosContent.qudan == null || mLastPos == mPlaylistVideosContent.qudan.total || mLastPos == -1) {
            mListView.loadMoreComplete();
            mListView.setHideFooter();
        } else {
            new RequestDataTask(this, REQUEST_NEXT, "").start(CardContent.class);
        }
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first visible child shows how far the header has moved. onNewScroll receives that
        // offset, capped at the top header block's height once the pinned sticky copy should
        // appear.
        View topView = view.getChildAt(0);
        if (topView == null) {
            mTopStickyLayout.setVisibility(View.GONE);
            onNewScroll(0);
        } else if (topView == mListView.getSuperHeader()) {
            int topHeight = mActionBar.getHeight();
            int realTopBottom = -topView.getTop();
            // Example: action bar 120 px, top header block 400 px, header top at -300. Then 300 +
            // 120 = 420 >= 400, so the pinned sticky copy appears and the full 400 is passed on.
            if (realTopBottom + topHeight >= mFirstHeaderLayout.getHeight()) {
                mTopStickyLayout.setVisibility(View.VISIBLE);
                onNewScroll(mFirstHeaderLayout.getHeight());
            } else {
                mTopStickyLayout.setVisibility(View.GONE);
                onNewScroll(-topView.getTop());
            }
        } else {
            // The header has scrolled out of view entirely, so the pinned copy stays and the full
            // offset is used.
            mTopStickyLayout.setVisibility(View.VISIBLE);
            onNewScroll(mFirstHeaderLayout.getHeight());
        }
    }


    /***********************************滑动渐变逻辑*****************************************/

    private void onNewScroll(int t) {
        // 最大滑动距离 = 头部高度 - 标题栏高度 - 粘性布局高度
        int maxScrollY = mListView.getSuperHeader().getHeight()
                - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                - mStickyLayout.getHeight();
        //滑动距离
        float scrollY = t;
        // Clamps scrollY to [0, maxScrollY] and scales it to 0-255. Header 600, title bar 120 and
        // sticky 80 give maxScrollY 400, so t = 200 yields 200 / 400 * 255 = 127.5, truncated to
        // 127 by the cast.
        float lerp = Math.min(Math.max(scrollY, 0), maxScrollY) / maxScrollY * 255;
        onTranslate((int) lerp);
    }

    /**
     * Only a fully opaque value (255) selects the non-white style, with center text and gray
     * icons; any lower alpha keeps the white style. The same value sets the action bar
     * background's alpha.
     */
    public void onTranslate(int t) {
        //最顶端为白色title，其他状态（滑动、测量情况）下为深色
        if (t == 255) {
            updateTitleStyle(false);
        } else {
            updateTitleStyle(true);
        }

        if (mActionBarBgDrawable != null) {
            mActionBarBgDrawable.setAlpha(t);
        }
    }

    /**
     * @param isWhiteStyle 是否是白色style
     */
    private void updateTitleStyle(boolean isWhiteStyle) {
        // The third button is hidden in white style. In the other style it is hidden only for
        // makeQudan playlists. FadingActionBar.setTitleStyle receives the same flag afterwards.
        if (isWhiteStyle) {
            //（顶部无滑动）隐藏中间text，第一个、第二个按钮变成白色
            mActionBar.mCenterTv.setVisibility(View.GONE);
            mActionBar.mFirstBtn.setImageResource(R.drawable.ic_save_white);
            mActionBar.mSecondBtn.setImageResource(R.drawable.ic_share_white);
            mActionBar.mThirdBtn.setVisibility(View.GONE);
        } else {
            //（滑动后）显示中间text，第一个、第二个按钮变成灰色
            mActionBar.mCenterTv.setVisibility(View.VISIBLE);
            mActionBar.mFirstBtn.setImageResource(R.drawable.ic_save_gray);
            mActionBar.mSecondBtn.setImageResource(R.drawable.ic_share_gray);
            if (mPlayList.makeQudan) {
                //自己创建的列表，去掉关注
                mActionBar.mThirdBtn.setVisibility(View.GONE);
            } else {
                mActionBar.mThirdBtn.setVisibility(View.VISIBLE);
            }
        }
        mActionBar.setTitleStyle(isWhiteStyle);
    }

    @Override
    public void onError() {
        // Both load-error callbacks retry the initial REQUEST_DEFAULT load with the same
        // conditional wid.
        new RequestDataTask(this, REQUEST_DEFAULT, getWid()).start(CardContent.class);
    }

    @Override
    public void onEmptyError() {
        new RequestDataTask(this, REQUEST_DEFAULT, getWid()).start(CardContent.class);
    }

    @Override
    public void openFlagSuccess() {
        // Pin toggles redraw only the icon; mPlayList.isPinned is not changed here.
        mHeaderPlPinnedBtn.setImageResource(R.drawable.ic_message_sel);
    }

    @Override
    public void closeFlagSuccess() {
        mHeaderPlPinnedBtn.setImageResource(R.drawable.ic_message_nor);
    }

    /**
     * 定位到mWid（没有时为上次观看的视频）对应的位置
     */
    final int getLocateVideoPos() {
        // Builds a probe Video from mWid, or else from the response's last_watch_wid, and looks it
        // up with the adapter list's contains/indexOf, so matching follows Video's equality. If
        // found, the result is the adapter index plus the header count (index 7 with one header
        // gives 8). If not found, or with no id, it is the header count, the first item's row.
        Video video = null;
        if (StringUtils2.isNotEmpty(mWid)) {
            video = new Video(mWid);
        } else if (mPlaylistVideosContent != null && StringUtils2.isNotEmpty(mPlaylistVideosContent.last_watch_wid)) {
            video = new Video(mPlaylistVideosContent.last_watch_wid);
        }
        return video == null ? mListView.getHeaderViewsCount() : (mAdapter.getList().contains(video) ?
                (mAdapter.getList().indexOf(video) + mListView.getHeaderViewsCount()) : mListView.getHeaderViewsCount());
    }

    /*****************************************百度广告************************************************/

    @Override
    public void setNativeResponseByPosition(int position, IBaseAd nativeResponse) {
        // Ignored once the activity is finishing. The map is recreated if null, and a later put at
        // the same position replaces the earlier ad.
        if (!isFinishing()) {
            if (mBaiduAdMap == null) {
                mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();
            }
            mBaiduAdMap.put(position, nativeResponse);
        }
    }

    @Override
    public IBaseAd getNativeResponseByPosition(int position) {
        // An absent position yields null.
        if (mBaiduAdMap != null && !mBaiduAdMap.isEmpty() && mBaiduAdMap.containsKey(position)) {
            return mBaiduAdMap.get(position);
        }
        return null;
    }

    @Override
    public void keepPlSuccess() {
        updateLikedBtn(true);
    }

    @Override
    public void delPlSuccess() {
        updateLikedBtn(false);
    }

    /**
     * 关注状态有变化时，返回RESULT_OK
     */
    @Override
    public void onBackPressed() {
        // Tells the caller that follow state may have changed.
        if (mIsLikeChange) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

	/**
	 * One page request bound to the activity. mLoadType picks the start parameter and how the
	 * response is merged, and mLocateWid is sent as the wid parameter. Callbacks write straight
	 * into the activity's fields and views.
	 */
	static class RequestDataTask extends BaseRequestTask<CardContent>
	{
	  final PlayListDetailActivity activity;
	  private int mLoadType;
	  private String mLocateWid;

	  RequestDataTask(PlayListDetailActivity activity, int loadType, String locateWid)
	  {
	    this.activity = activity;
	    this.mLoadType = loadType;
	    this.mLocateWid = locateWid;
	  }

	  @Override
	  protected void onAuthFailure(int errorCode)
	  {
	  }

	  @Override
	  protected void onError(int errorCode, ApiError error)
	  {
	    // The pull-down spinner is stopped only for pre-loads, and load-more state is always
	    // cleared. loadEnd then shows the error state for an initial load or hides the footer for
	    // a next-page load.
	    if (this.mLoadType == 2)
	      this.activity.mListView.refreshComplete();
	    this.activity.mListView.loadMoreComplete();
	    loadEnd();
	  }

	  @Override
	  protected void onPreExecute()
	  {
	    // Only the initial load shows the full-screen loading state; paged loads use the list's
	    // own header and footer indicators.
	    if (this.mLoadType == 1)
	      this.activity.showLoadStatus(LoadStatusView.Status.STATUS_LOADING, this.activity.getRefer());
	  }

	  @Override
	  protected void onSuccess(CardContent content)
	  {
	    // Stored even when null; the checks below guard against that.
	    this.activity.mPlaylistVideosContent = content;
	    if (this.activity.mPlaylistVideosContent != null)
	      TopicHelper.saveTopics(this.activity.mPlaylistVideosContent.topics, false);
	    // For the initial load, the server's liked and isPinned override the Intent copy, and the
	    // buttons and sticky views are redrawn.
	    if (this.mLoadType == 1)
	    {
	      this.activity.showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION, this.activity.getRefer());
	      if ((this.activity.mPlaylistVideosContent != null) && (this.activity.mPlaylistVideosContent.qudan != null))
	      {
	        this.activity.mPlayList.liked = this.activity.mPlaylistVideosContent.qudan.liked;
	        this.activity.mPlayList.isPinned = this.activity.mPlaylistVideosContent.qudan.isPinned;
	        this.activity.updateLikedBtn(this.activity.mPlayList.liked);
	        this.activity.mStickyLayout.setPlayList(this.activity.mPlaylistVideosContent.qudan);
	        this.activity.mTopStickyLayout.setPlayList(this.activity.mPlaylistVideosContent.qudan);
	      }
	    }
	    else if (this.mLoadType == 2)
	    {
	      this.activity.mListView.refreshComplete();
	    }
	    this.activity.mListView.loadMoreComplete();
	    // Only a response with cards goes through these steps. smoothScroll must follow
	    // refreshContentView because it locates items in the list just filled, and
	    // setHeaderAndFooter reads the new positions. Missing or empty cards fall through to
	    // loadEnd.
	    if ((this.activity.mPlaylistVideosContent != null) && (!CollectionUtils.isEmpty(this.activity.mPlaylistVideosContent.cards)))
	    {
	      setLastWatchFlag();
	      refreshContentView();
	      smoothScroll();
	      setHeaderAndFooter();
	      return;
	    }
	    loadEnd();
	  }

	  private void setLastWatchFlag()
	  {
	    try
	    {
	      // Only the initial load marks the last-watched video. Exceptions are logged, so a
	      // failure here does not stop the rest of onSuccess.
	      if ((this.mLoadType == 1) && (StringUtils2.isNotEmpty(this.activity.mPlaylistVideosContent.last_watch_wid)))
	      {
	        this.activity.mLastWatchVideo = new ScanVideo(this.activity.mPlaylistVideosContent.last_watch_wid);
	        this.activity.mAdapter.setLastWatchVideo(this.activity.mLastWatchVideo);
	      }
	    }
	    catch (Exception e)
	    {
	      ErrorLogger.log(e);
	    }
	  }

	  private void refreshContentView()
	  {
	    // Pre-load: the ad map is cleared, ads are inserted, and the new cards go to the front.
	    // The selection then moves to position list.size(), near the item that was first before.
	    if (this.mLoadType == 2)
	    {
	      this.activity.mBaiduAdMap.clear();
	      List list = AdManager.getInstance().insertAdCards(this.activity.mPlaylistVideosContent.cards, true, this.activity.mAdapter, this.activity.mBaiduAdMap.size(), this.activity.mPlaylistVideosContent.flowPage);
	      this.activity.mAdapter.getList().addAll(0, list);
	      this.activity.mAdapter.notifyDataSetChanged();
	      this.activity.mListView.setSelection(list.size());
	    }
	    else
	    {
	      // Initial and next loads append. insertAdCards' flag is true only for the initial load,
	      // and the current ad-map size is passed in.
	      this.activity.mAdapter.getList().addAll(AdManager.getInstance().insertAdCards(this.activity.mPlaylistVideosContent.cards, this.mLoadType == 1, this.activity.mAdapter, this.activity.mBaiduAdMap.size(), this.activity.mPlaylistVideosContent.flowPage));
	      this.activity.mAdapter.notifyDataSetChanged();
	    }
	    // Window update. Pre-load keeps the smaller start; next-load keeps the larger last_pos
	    // unless the server sends -1, which marks the end; the initial load takes both as sent.
	    // Example: mLastPos 20 and last_pos 30 give 30.
	    if (this.mLoadType == 2)
	      this.activity.mStartPos = Math.min(this.activity.mStartPos, this.activity.mPlaylistVideosContent.start_pos);
	    else if (this.mLoadType == 3)
	      this.activity.mLastPos = (-1 == this.activity.mPlaylistVideosContent.last_pos ? -1 : Math.max(this.activity.mLastPos, this.activity.mPlaylistVideosContent.last_pos));
	    else
	    {
	      this.activity.mStartPos = this.activity.mPlaylistVideosContent.start_pos;
	      this.activity.mLastPos = this.activity.mPlaylistVideosContent.last_pos;
	    }
	  }

	  private void loadEnd()
	  {
	    if (this.mLoadType == 1)
	    {
	      // Initial-load failure shows a data error when the network is available and a network
	      // error otherwise, then empties the adapter.
	      this.activity.mLoadStatusView.setStatus(NetworkUtils.isNetworkAvailable(this.activity.mContext) ? LoadStatusView.Status.STATUS_DATA_ERROR : LoadStatusView.Status.STATUS_NET_ERROR, this.activity.getRefer());
	      this.activity.mAdapter.clean();
	      this.activity.mAdapter.notifyDataSetChanged();
	    }
	    else if (this.mLoadType == 3)
	    {
	      this.activity.mListView.setHideFooter();
	    }
	  }

	  private void smoothScroll()
	  {
	    // Only the initial load with a wid or last-watch id scrolls. Positions of 3 or less are
	    // left as they are; larger ones are placed below the action bar and sticky view. After 400
	    // ms, AutoLoadMoreRunnable calls onMore if the footer is then shown.
	    if ((this.mLoadType == 1) && ((StringUtils2.isNotEmpty(this.activity.mWid)) || (StringUtils2.isNotEmpty(this.activity.mPlaylistVideosContent.last_watch_wid))))
	    {
	      int i = this.activity.getLocateVideoPos();
	      if (i > 3)
	        this.activity.mListView.setSelectionFromTop(i, this.activity.mActionBar.getHeight() + this.activity.mStickyLayout.getHeight());
	      this.activity.mListView.postDelayed(new AutoLoadMoreRunnable(this), 400L);
	    }
	  }

	  private void setHeaderAndFooter()
	  {
	    // A negative start_pos hides the pull header. The footer is hidden when qudan is missing,
	    // or when last_pos is -1 or equals total, the same stop test as onMore.
	    if (this.activity.mPlaylistVideosContent.start_pos < 0)
	      this.activity.mListView.setHideHeader();
	    else
	      this.activity.mListView.setShowHeader();
	    if ((this.activity.mPlaylistVideosContent.qudan == null) || (this.activity.mPlaylistVideosContent.last_pos == this.activity.mPlaylistVideosContent.qudan.total) || (this.activity.mPlaylistVideosContent.last_pos == -1))
	    {
	      this.activity.mListView.setHideFooter();
	      return;
	    }
	    this.activity.mListView.setShowFooter();
	  }

	  @Override
	  protected String generalUrl()
	  {
	    RequestParams params = new RequestParams();
	    // Page size is 10. The start parameter is empty for the initial load. For pre-loads it is
	    // 10 before mStartPos, floored at 0 (mStartPos 25 gives 15, 5 gives 0). For next loads it
	    // is mLastPos, with 0 replaced by 10.
	    params.put("qdid", this.activity.mPlayList.id);
	    params.put("size", 10);
	    if (this.mLoadType == 1)
	      params.put("start", "");
	    else if (this.mLoadType == 2)
	      params.put("start", Math.max(0, this.activity.mStartPos - 10));
	    else
	      params.put("start", this.activity.mLastPos == 0 ? 10 : this.activity.mLastPos);
	    params.put("wid", this.mLocateWid);
	    // makeQudan playlists send posByHistory false; others send the liked flag as posByHistory.
	    // Both build on playListVideosUrl.
	    if (this.activity.mPlayList.makeQudan)
	    {
	      params.put("isMakeQudan", "true");
	      params.put("posByHistory", "false");
	      return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().playListVideosUrl);
	    }
	    params.put("isMakeQudan", "false");
	    params.put("posByHistory", String.valueOf(this.activity.mPlayList.liked));
	    return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().playListVideosUrl);
	  }
	}
}
