/*
 * Turns a ListView into a pull-to-refresh, load-more list, with an optional fading top header.
 * Touch moves in onTouchEvent change the top padding of an inflated header and pick a state
 * through changeHeaderViewByState, which posts runnables that move the header and, once it
 * settles, call OnPullDownListener.onRefresh. The list's own scroll callbacks record the first
 * visible item and whether the end is reached; reaching the end, or tapping the footer, calls
 * onMore. mCurrentState, mIsFetchMoreing and mCanRefleashAtTime are shared between touch handling,
 * posted runnables and the public completion methods, so callers should report back through
 * refreshComplete and loadMoreComplete or loadCompleteMsg.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.MainTabActivity;
import com.belvilor.android.squaredance.ui.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;

public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states kept in mCurrentState; the gesture code moves DONE -> PULL_TO_REFRESH ->
     * RELEASE_TO_REFRESH, and on release AUTO_FLING -> REFRESHING, then back to DONE once
     * refreshComplete is called.
     */
    public final static int RELEASE_TO_REFRESH = 0;
    public final static int PULL_TO_REFRESH = 1;
    public final static int REFRESHING = 2;
    public final static int DONE = 3;
    public final static int LOADING = 4;
    public final static int ERROR = 5;
    public final static int AUTO_FLING = 6;

    /**
     * Divisor between finger travel and header padding, so the header moves at half the finger's
     * speed.
     */
    private final static int RATIO = 2;

    private ProgressBar progressBar;
    /**
     * True once startY has been taken for the current gesture; reset on up or cancel so the next
     * gesture measures from its own start.
     */
    private boolean isRecored;
    /**
     * Measured height of the pull header; a top padding of minus this value hides it fully above
     * the first row.
     */
    int headContentHeight;
    private RotateAnimation popAnimation;
    private RotateAnimation reverseAnimation;
    private ImageView arrowImageView;
    OnPullDownListener mOnPullDownListener;
    private OnTranslateListener mOnTranslateListener;

    private TextView tipsTextview;
    ViewGroup headView;
    View mHeadErrorLayout;
    View mHeadNormalLayout;
    private TextView mHeadErrorContentTxtView;
    private int mHeaderLayoutResId;

    ProgressBar mFooterLoadingView;
    TextView mFooterTextView;
    private RelativeLayout mFooterView;

    /**
     * Set when the pull passes the release threshold, so a later drop back to PULL_TO_REFRESH
     * plays the reverse arrow animation.
     */
    private boolean isBack;
    private boolean isScrollEnd;
    private int startY;
    private int firstItemIndex;

    /**
     * 用来设置是否显示头部的变量，初始化是否显示头部。false 没有，且不能下拉，true有，且可以下拉
     */
    private boolean mIsRefreshable = false;
    /**
     * Volatile because it is written both from touch handling and from runnables posted to the
     * header or the view.
     */
    volatile int mCurrentState;
    /**
     * Guards load-more so onMore is not called again until loadMoreComplete or loadCompleteMsg
     * clears it.
     */
    boolean mIsFetchMoreing;
    private boolean mHasFading = false;

    private OnListViewScrollListener mListViewScrollListener;
    private List<View> mHeaderViewList = new ArrayList<View>();
    Context mContext;
    private boolean isTouchScroll;
    private OnTouchScrollListener mTouchScrollListener;
    private OnScrollListener onScrollListener;

    /**
     * 是否允许在下拉结束后，立即拉一次数据。（默认false）
     */
    boolean mCanRefleashAtTime = false;

    static final int UPDATE_SUCCESS_ANIMATION_DURATION = 350;
    private View mSuperHeader;

    /**
     * 上一次触摸事件的位置
     */
    private int mLastY;
    /**
     * 下拉过程中是否拦截了触摸事件
     */
    private boolean mIsOnInterceptTouchEvent;

    /**
     * Only this constructor reads the styled attributes, so the fading header exists only for
     * views inflated from XML through it; the other two leave mHasFading false. Attribute index 0
     * is the fading flag and index 1 the header layout, which falls back to the default fading
     * header; both are read before init because init checks them.
     */
    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.ScrollOverListView);
        mHasFading = arr.getBoolean(0, false);
        mHeaderLayoutResId = arr.getResourceId(1,
                R.layout.include_fading_default_header);

        arr.recycle();
        init(context);
    }

    public ScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    public ScrollOverListView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * 获得整个头部的view
     *
     * @return
     */
    public View getPullHeaderView() {
        return headView;
    }

    /**
     * Builds the views in a fixed order: the optional fading header is added first, so it sits
     * above the pull header, then the pull header, the scroll listener, the arrow animations and
     * the footer; the state starts at DONE.
     */
    private void init(Context context) {
        setCacheColorHint(Color.TRANSPARENT);
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setScrollingCacheEnabled(false);

        if (mHasFading && mHeaderLayoutResId != 0) {
            mSuperHeader = LayoutInflater.from(context).inflate(mHeaderLayoutResId, null);
            addHeaderView(mSuperHeader, null, false);
        }

        headView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_down_header, null);
        mHeadNormalLayout = headView.findViewById(R.id.head_contentLayout);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        mHeadErrorLayout = headView.findViewById(R.id.head_error_layout);
        mHeadErrorContentTxtView = (TextView) headView.findViewById(R.id.head_errorTipsTextView);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
        // The header has not been laid out yet, so it is measured by hand to learn its height
        // before hiding it.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        // A negative top padding equal to its height tucks the header out of sight until a pull
        // drags it down.
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        addHeaderView(headView, null, false);
        // Registers this view as its own scroll listener, which keeps firstItemIndex and
        // isScrollEnd current for the pull and load-more logic.
        setOnScrollListener(this);
        setOnTouchListener(new ListViewTouchListener(this));

        popAnimation = AnimationUtils.createPopAnimation();
        popAnimation.setInterpolator(new LinearInterpolator());
        popAnimation.setDuration(250);
        popAnimation.setFillAfter(true);

        reverseAnimation = AnimationUtils.createReverseAnimation();
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        // set footer view
        initFooterViewAndListView(context);

        mCurrentState = DONE;
    }

    public boolean isFetchMoreing() {
        return mIsFetchMoreing;
    }

    public View getSuperHeader() {
        return mSuperHeader;
    }

    /**
     * Gesture handling for the pull header. Padding follows finger travel divided by RATIO. For
     * example, with a header 100 px high, a drag of 150 px gives padding -100 + 75 = -25, still
     * PULL_TO_REFRESH; a drag of 200 px reaches 100 >= 100 and switches to RELEASE_TO_REFRESH.
     * While the header is being dragged, the move is not passed on as a normal scroll.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int y = 0;
        boolean isHandled = false;
        int action = event.getAction();
        final int tmpY = (int) event.getRawY();

        // Drops any pending long press, so dragging the header never opens a row's long-press
        // action.
        cancelLongPress();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 列表在顶部时记录起始位置
                if (firstItemIndex == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                }
                mIsOnInterceptTouchEvent = false;
                mLastY = tmpY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a short pull collapses the header. Releasing past the threshold starts
                // AUTO_FLING and arms mCanRefleashAtTime, so onRefresh fires once the header
                // settles. A refresh or load already running is left alone.
                if (mCurrentState != REFRESHING && mCurrentState != LOADING) {
                    if (mCurrentState == PULL_TO_REFRESH) {
                        changeHeaderViewByState(DONE);
                    }
                    if (mCurrentState == RELEASE_TO_REFRESH) {
                        changeHeaderViewByState(AUTO_FLING);
                        mCanRefleashAtTime = true;
                    }
                }
                mIsOnInterceptTouchEvent = false;
                isRecored = false;
                isBack = false;

                break;
            case MotionEvent.ACTION_MOVE:
                y = (int) event.getY();
                // 允许下拉刷新时
                if (mIsRefreshable) {
                       /*有没有下拉过  没有下拉过，记录第一次下拉开始的Y坐标 并且列表上方为0*/
                    if (!isRecored && firstItemIndex == 0) {

                        isRecored = true;
                        startY = y;
                    }

                    // 刷新，根据下拉状态改变动画
                    if (mCurrentState != REFRESHING && mCurrentState != ERROR
                            && mCurrentState != AUTO_FLING && isRecored && mCurrentState != LOADING) {

                        // 松开刷新状态
                        if (mCurrentState == RELEASE_TO_REFRESH) {
                            // Holds the list at its first row while the header is stretched, so
                            // rows do not scroll under the finger.
                            setSelection(0);

                            if (((y - startY) / RATIO < headContentHeight)
                                    && (y - startY) > 0) {
                                changeHeaderViewByState(PULL_TO_REFRESH);
                            }
                            // 一下子移动到顶部
                            else if (y - startY <= 0) {
                                mCurrentState = DONE;
                                changeHeaderViewByState(DONE);
                            }
                        }

                        // 下拉刷新状态
                        if (mCurrentState == PULL_TO_REFRESH) {
                            setSelection(0);

                            // 下拉到距离顶部（标题） RATIO 倍，标题上移
                            if ((y - startY) / RATIO >= headContentHeight) {
                                isBack = true;
                                changeHeaderViewByState(RELEASE_TO_REFRESH);
                            }
                            // 一下子移动到顶部
                            else if (y - startY <= 0) {
                                mCurrentState = DONE;
                                changeHeaderViewByState(DONE);
                            }
                        }

                        // 从完成状态开始下拉
                        if (mCurrentState == DONE && (y - startY) > 0) {
                            changeHeaderViewByState(PULL_TO_REFRESH);
                        }

                        if (mCurrentState == PULL_TO_REFRESH) {
                            mIsOnInterceptTouchEvent = true;
                            headView.setPadding(0, -1 * headContentHeight + (y - startY) / RATIO, 0, 0);
                            // The list is given a cancel instead of this move, so it stops its own
                            // scrolling and pressed state while the header padding follows the
                            // finger.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return super.onTouchEvent(event);
                        }

                        if (mCurrentState == RELEASE_TO_REFRESH) {
                            mIsOnInterceptTouchEvent = true;
                            headView.setPadding(0, (y - startY) / RATIO - headContentHeight, 0, 0);
                            return true;
                        }
                        // Once a pull has taken over the gesture and then collapsed back to DONE,
                        // the rest of the moves are consumed so the list does not jump.
                        if (mIsOnInterceptTouchEvent && mCurrentState == DONE) {
                            return true;
                        }
                    }
                }

                if (getChildCount() == 0) {
                    return super.onTouchEvent(event);
                }

                break;
        }
        mLastY = tmpY;
        isHandled = super.onTouchEvent(event);
        return isHandled;
    }

    public boolean isScrollEnd() {
        return isScrollEnd;
    }

    /**
     * Besides forwarding to the optional listener, stores the first visible position used by the
     * pull logic. The end is reached when the visible rows finish the adapter; for example, first
     * 5 plus 10 visible equals a total of 15.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mListViewScrollListener != null) {
            mListViewScrollListener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        this.firstItemIndex = firstVisibleItem;
        isScrollEnd = firstVisibleItem + visibleItemCount == totalItemCount;
        if (mHasFading) {
            if (mSuperHeader != null) {
                calculateTranslate();
            }
        }

    }

    /**
     * When the list comes to rest at the end, load-more starts. A touch scroll that turns into a
     * fling reports onTouchScrollStop once, because isTouchScroll is cleared on the first fling.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 底部下拉
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isScrollEnd) {
            onListViewBottomMore();
        }
        // 是否有手指滑动操作
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isTouchScroll = true;
        }
        // 手指滑动后进入惯性滑动
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING && isTouchScroll) {
            isTouchScroll = false;
            if (mTouchScrollListener != null) {
                mTouchScrollListener.onTouchScrollStop();
            }
        }
    }

    /**
     * Works out how far the fading header has scrolled away. When it is still the first child, its
     * negative top is the distance. Once it has left the screen, its full height is used. An empty
     * list counts as zero and re-enables pulling.
     */
    private void calculateTranslate() {
        View c = getChildAt(0);
        if (c == null) {
            onNewScroll(0);
            setShowHeader();
            return;
        }

        if (c == mSuperHeader) {
            onNewScroll(-c.getTop());
        } else {
            onNewScroll(mSuperHeader.getHeight());
        }
    }

    /**
     * Maps the scroll distance to an alpha from 0 to 255 over the header height minus the title
     * bar height. For example, a 400 px header with a 120 px title bar gives total 280, and a
     * distance of 140 gives 140 / 280 * 255 = 127. Negative distances clamp to 0 and larger ones
     * to 280. Pulling is allowed only at alpha 0, that is, with the header fully shown.
     */
    private void onNewScroll(int value) {
        int total = mSuperHeader.getHeight() - getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int max = Math.max(value, 0);
        int min = Math.min(max, total);
        int alpha = (int) (min / (float) total * 255);
        if (alpha == 0) {
            setShowHeader();
        } else {
            setHideHeader();
        }
        if (mOnTranslateListener != null) {
            mOnTranslateListener.onTranslate(alpha);
        }
    }

    //计算自定义headView尺寸
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Width uses the layout params against a zero size; height is exact when a positive size
        // is set, otherwise unspecified, so the view reports its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    final void onRefreshComplete() {
        changeHeaderViewByState(DONE);
    }

    /**
     * Central state switch for the pull header. AUTO_FLING, REFRESHING, PULL_TO_REFRESH,
     * RELEASE_TO_REFRESH and ERROR set mCurrentState immediately or when their posted runnable
     * finishes; DONE sets it only when its runnable finishes, so during the collapse the old state
     * is still reported.
     */
    final void changeHeaderViewByState(final int state) {
        switch (state) {
            case AUTO_FLING:
                mHeadErrorLayout.setVisibility(View.INVISIBLE);
                mHeadNormalLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.INVISIBLE);
                tipsTextview.setText(mContext.getResources().getString(R.string.pull_to_refresh_refreshing_label));
                // Set before the runnable is posted, so touch moves are ignored while the header
                // moves toward padding 0; its finish action chains into REFRESHING.
                mCurrentState = state;
                UpdateSuccessAnimationRunnable autoFlingRunnable = new UpdateSuccessAnimationRunnable(this);
                // The runnable is handed the current top padding as the start and a target padding
                // of 0, the fully shown header.
                autoFlingRunnable.setAnimationPosition(headView.getPaddingTop(), 0);
                autoFlingRunnable.setFinishAction(new Runnable() {
                    @Override
                    public void run() {
                        changeHeaderViewByState(REFRESHING);

                    }
                });
                headView.post(autoFlingRunnable);
                break;
            case REFRESHING:
                mHeadErrorLayout.setVisibility(View.INVISIBLE);
                mHeadNormalLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.INVISIBLE);
                tipsTextview.setText(mContext.getResources().getString(R.string.pull_to_refresh_refreshing_label));
                UpdateSuccessAnimationRunnable refreshingRunnable = new UpdateSuccessAnimationRunnable(this);
                refreshingRunnable.setAnimationPosition(headView.getPaddingTop(), 0);
                // On finish the header is pinned at padding 0, and onRefresh is called only when a
                // refresh was armed by a release or update2RefreshStatus; clearing the flag first
                // stops a second call. Outside MainTabActivity the context must be a BaseActivity,
                // because it is cast to read the refer value for the analytics event.
                refreshingRunnable.setFinishAction(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           headView.setPadding(0, 0, 0, 0);
                                                           mCurrentState = state;
                                                           if (mCanRefleashAtTime) {
                                                               mCanRefleashAtTime = false;
                                                               if (mOnPullDownListener != null) {
                                                                   mOnPullDownListener.onRefresh();
                                                                   if (!(mContext instanceof MainTabActivity)) {
                                                                       Analytics.getInstance().event("refresh",
                                                                               new String[]{"refer:" + ((BaseActivity) mContext).getRefer()});
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   }

                );
                headView.post(refreshingRunnable);
                break;
            case DONE:
                UpdateSuccessAnimationRunnable doneRunnable = new UpdateSuccessAnimationRunnable(this);
                // The collapse target is minus the header height, which hides it again; the error
                // layout is swapped back only after the collapse.
                doneRunnable.setAnimationPosition(headView.getPaddingTop(), -headContentHeight);
                doneRunnable.setFinishAction(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     mHeadErrorLayout.setVisibility(View.INVISIBLE);
                                                     mHeadNormalLayout.setVisibility(View.VISIBLE);
                                                     mCurrentState = state;
                                                 }
                                             }
                );
                headView.post(doneRunnable);
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.INVISIBLE);
                tipsTextview.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);
                }
                tipsTextview.setText(mContext.getResources().getString(R.string.pull_to_refresh_pull_label));
                mCurrentState = state;
                break;
            case RELEASE_TO_REFRESH:
                mHeadErrorLayout.setVisibility(View.INVISIBLE);
                mHeadNormalLayout.setVisibility(View.VISIBLE);
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                tipsTextview.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                // popAnimation keeps its end rotation (fill after), so the arrow stays turned
                // until the state changes.
                arrowImageView.startAnimation(popAnimation);
                tipsTextview.setText(mContext.getResources().getString(R.string.pull_to_refresh_release_label));
                mCurrentState = state;
                break;
            case ERROR:
                // Shows the header at full height with the error layout in place of the normal
                // one; DONE later restores the normal layout.
                headView.setPadding(0, 0, 0, 0);
                mHeadErrorLayout.setVisibility(View.VISIBLE);
                mHeadNormalLayout.setVisibility(View.INVISIBLE);
                mCurrentState = state;
                break;
        }
    }

    /**
     * Extra touch listeners, each called on every ACTION_DOWN from dispatchTouchEvent before
     * normal dispatch.
     */
    List<OnTouchListener> mTouchListenerList = new ArrayList<OnTouchListener>();

    public void addTouchListener(OnTouchListener listener) {
        mTouchListenerList.add(listener);
    }

    /**
     * 当前点击和更多时候页面状态更新为刷新中
     */
    public void update2RefreshStatus() {
        if (mCurrentState != REFRESHING && mCurrentState != ERROR) {
            setSelection(0);
            mCanRefleashAtTime = true;
            changeHeaderViewByState(AUTO_FLING);
        }
    }

    /**
     * Ends a load-more and shows a message in place of the spinner; clearing mIsFetchMoreing
     * allows the next load.
     */
    public void loadCompleteMsg(String msg) {
        mIsFetchMoreing = false;
        mFooterView.setVisibility(View.VISIBLE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        mFooterTextView.setTextColor((mContext.getResources().getColor(R.color.gray)));
        mFooterTextView.setText(msg);

    }

    private void onRefreshMsg(String msg) {
        changeHeaderViewByState(ERROR);
        mHeadErrorContentTxtView.setText(msg);
        postDelayed(new Runnable() {
            public void run() {
                changeHeaderViewByState(DONE);
            }
        }, 2000);
    }

    /**
     * Ends a load-more and restores the footer prompt, so the next tap or end-of-list can call
     * onMore again.
     */
    public void loadMoreComplete() {
        mIsFetchMoreing = false;
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView.setTextColor((mContext.getResources().getColor(R.color.gray)));
        mFooterTextView.setText(mContext.getResources().getString(R.string.pull_or_click_load_more));
        mFooterLoadingView.setVisibility(View.GONE);
    }

    /**
     * Collapses the header after a 500 ms delay. It is skipped while the state is ERROR, so an
     * error header is not hidden here.
     */
    public void refreshComplete() {
        postDelayed(new Runnable() {
            public void run() {
                if (mCurrentState != ERROR) {
                    onRefreshComplete();
                }
            }
        }, 500);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    public void setOnTranslateListener(OnTranslateListener l) {
        mOnTranslateListener = l;
    }

    private void initFooterViewAndListView(Context context) {
        mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_down_footer, null);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
        // A tap on the footer starts a load only when none is running and a listener is set; the
        // spinner replaces the text until a completion method is called.
        mFooterView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!mIsFetchMoreing && mOnPullDownListener != null) {
                    mIsFetchMoreing = true;
                    mFooterTextView.setVisibility(View.INVISIBLE);
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    mOnPullDownListener.onMore();
                }
            }
        });

        addFooterView(mFooterView);
        // The footer starts hidden with a large negative top padding as well as GONE, so it takes
        // no space until setShowFooter.
        setHideFooter();
    }

    private boolean isFillScreenItem() {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();

        return ((last - getFooterViewsCount() - first + 1) < (getCount() - getFooterViewsCount()));
    }

    /**
     * Shared entry for load-more; returns true only if it actually called onMore, false when a
     * load is running or no listener is set.
     */
    public boolean onListViewBottomMore() {
        if (!mIsFetchMoreing && mOnPullDownListener != null) {
            mIsFetchMoreing = true;
            mOnPullDownListener.onMore();
            return true;
        }

        return false;
    }

    /**
     * Turns pulling off or on; both are also called from onNewScroll as the fading header scrolls.
     */
    public void setHideHeader() {
        mIsRefreshable = false;
    }

    public void setShowHeader() {
        mIsRefreshable = true;
    }

    public void setHideFooter() {
        mFooterView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.INVISIBLE);
        mFooterLoadingView.setVisibility(View.GONE);

        // The large negative padding keeps the footer from taking any height while hidden.
        mFooterView.setPadding(0, -10000, 0, 0);
    }

    public void setShowFooter() {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.setPadding(0, 0, 0, 0);
        mFooterTextView.setVisibility(View.INVISIBLE);
        mFooterLoadingView.setVisibility(View.VISIBLE);
    }

    public boolean isFooterShown() {
        return mFooterView.isShown();
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * Records every header, including the fading and pull headers added in init, so the
     * return-to-top methods can subtract the header count from list positions.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaderViewList.add(v);
        super.addHeaderView(v, data, isSelectable);
    }

    public interface OnPullDownListener {
        /**
         * Called when a pull-down refresh is triggered
         */
        public void onRefresh();

        /**
         * Called when more items should be loaded
         */
        public void onMore();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Keeps a reference so dispatchTouchEvent can report an idle state. Setting another listener
     * replaces this view's own one, and then firstItemIndex and isScrollEnd are no longer updated.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        super.setOnScrollListener(onScrollListener);
        this.onScrollListener = onScrollListener;
    }

    public interface OnTouchScrollListener {
        public void onTouchScrollStop();
    }

    public interface OnTranslateListener {
        void onTranslate(int alpha);
    }

    /**
     * 整个listview的滑动监听
     */
    public interface OnListViewScrollListener {
        void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public void setOnListViewScrollListener(OnListViewScrollListener listener) {
        mListViewScrollListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // Don't know why yet happens sometimes
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isHandled = false;
        try {

            // 非原点位置的ACTION_CANCEL时，通知滑动监听器进入空闲状态
            if (ev.getAction() == MotionEvent.ACTION_CANCEL && ((ev.getX() != 0) || (ev.getY() != 0))) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
                }
            }

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (!CollectionUtils.isEmpty(mTouchListenerList)) {
                    for (OnTouchListener listener : mTouchListenerList) {
                        listener.onTouch(this, ev);
                    }
                }
            }
            isHandled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return isHandled;
    }

    /**
     * 把listview 列表滑回到顶端
     *
     * @param keepConutItem 保留显示多少个item，自适应滑回到顶端
     * @param delayTimeMil  延时发起滑动回到顶部 单位ms
     * @param timeInterval  发起滑动后，隔多久准备回调
     */
    public void returnTopByPosition(final int keepConutItem, final int delayTimeMil, final int timeInterval) {
        // Positions are counted without headers. For example, with 2 headers, first visible 12 and
        // keep 3: tempInt is 10, so the list first scrolls smoothly to 7, then after the delay to
        // 0. After the delay plus the interval it jumps to the top if it still lies past the
        // headers. The block runs only when the first visible position is at least one below the
        // header count.
        final int headViewCount = mHeaderViewList.size();
        int tempInt = getFirstVisiblePosition() - headViewCount;
        if (tempInt + 1 >= 0) {
            final int realityPosition = (tempInt > keepConutItem) ? tempInt - keepConutItem : 0;
            smoothScrollToPosition(realityPosition);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(0);
                }
            }, delayTimeMil);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 开始滑动，序号大于0位置，则序号变为0
                    if (getFirstVisiblePosition() - headViewCount > 0) {
                        setSelection(0);
                    }
                }
            }, delayTimeMil + timeInterval);
        }
    }

    /**
     * 重载 returnTopByPosition(final int goTopPosition, final int delayTimeMil, final int timeInterval)， timeInterval默认为100
     *
     * @param goTopPosition
     * @param delayTimeMil
     */
    public void returnTopByPosition(final int goTopPosition, final int delayTimeMil) {
        // Uses a default interval of 100 ms before the final jump check.
        returnTopByPosition(goTopPosition, delayTimeMil, 100);
    }

    /**
     * 把listview 列表通过距离定位滑回到顶端
     *
     * @param delayDis       移动距离像素
     * @param goTopTimeMilli 滑回到顶部所需时间  单位ms
     * @param timeInterval   发起滑动后，隔多久准备回调数据
     */
    public void returnTopByDistance(final int delayDis, final int goTopTimeMilli, final int timeInterval) {
        // Scrolls up by the given pixels over the given time. Halfway through it switches to a
        // smooth scroll to position 0, then jumps if it is still past the headers. For example,
        // 2000 px over 400 ms with interval 100: the switch comes at 200 ms and the check at 300
        // ms. A distance of 0 does nothing.
        if (delayDis != 0) {
            final int headViewCount = mHeaderViewList.size();
            smoothScrollBy(-delayDis, goTopTimeMilli);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(0);
                }
            }, goTopTimeMilli / 2);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 开始滑动，序号大于0位置，则序号变为0
                    if (getFirstVisiblePosition() - headViewCount > 0) {
                        setSelection(0);
                    }
                }
            }, goTopTimeMilli / 2 + timeInterval);
        }
    }

    /**
     * 重载 returnTopByDistance(final int delayDis, final int goTopTimeMilli, final int timeInterval)， timeInterval默认为100
     *
     * @param delayDis
     * @param goTopTimeMilli
     */
    public void returnTopByDistance(final int delayDis, final int goTopTimeMilli) {
        // Uses a default interval of 100 ms before the final jump check.
        returnTopByDistance(delayDis, goTopTimeMilli, 100);
    }

    /**
     * 监控列表滑动的监听器，包括状态，拖动状态，惯性状态。
     *
     * @param listener
     */
    public void setOnTouchScrollListener(OnTouchScrollListener listener) {
        mTouchScrollListener = listener;
    }

}
