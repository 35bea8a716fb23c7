/*
 * Overlays a list or page with one load state at a time: a progress bar while loading, an image
 * with a message and an optional action button for empty, network-error and data-error results, or
 * nothing once loading completes. Callers drive it through setStatus with a Status code and a
 * refer string. setStatus first hides everything through loadCompletion and then reveals only the
 * parts the new state needs. For the empty state, the refer string picks the message and decides
 * whether the extra tip block shows. Taps on the action button go to an OnLoadErrorListener
 * according to the last status set.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

/**
 * 数据加载状态view（加载中、数据错误、网络错误、数据为空的状态处理）
 */
public class LoadStatusView extends RelativeLayout implements OnClickListener {

    /**
     * Page key from the last setStatus call. Only the empty state reads it, to choose its message;
     * the initial empty value matches no key, so it falls to the generic case.
     */
    private String mRefer = "";
    private RelativeLayout mLoadingBarRlayout;
    private RelativeLayout mLoadStatusRlayout;
    private LinearLayout mLoadStatusTipLayout;
    private TextView mErrorTipTv;
    private ImageView mLoadStatusIv;
    private TextView mLoadStatusDesTv;
    private TextView mLoadStatusConfirmTv;
    /**
     * Last status passed to setStatus, which onClick reads to pick a listener method. It is public
     * and writable, so assigning it directly changes click routing without redrawing anything.
     */
    public int mLoadStatus = Status.STATUS_COMPLETION;
    private OnLoadErrorListener mLoadErrorListener;

    public LoadStatusView(Context context) {
        super(context);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates the shared layout straight into this view, so each findViewById below searches
        // that tree. A missing id yields null and the setOnClickListener calls below then throw
        // NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.include_load_status, this);
        mLoadingBarRlayout = (RelativeLayout) findViewById(R.id.pb_loading);
        mLoadStatusRlayout = (RelativeLayout) findViewById(R.id.rlayout_load_status);
        mLoadStatusIv = (ImageView) findViewById(R.id.iv_load_status);
        mLoadStatusDesTv = (TextView) findViewById(R.id.tv_load_status_des);
        mLoadStatusConfirmTv = (TextView) findViewById(R.id.tv_load_status_do);

        mLoadStatusTipLayout = (LinearLayout) findViewById(R.id.layout_load_status_tip);
        mErrorTipTv = (TextView) findViewById(R.id.tv_error_tip);

        // Both the whole status area and the button get this listener, but onClick acts only for
        // the button. Taps elsewhere on the area are consumed without any callback.
        mLoadStatusRlayout.setOnClickListener(this);
        mLoadStatusConfirmTv.setOnClickListener(this);

        // The view starts fully hidden, because COMPLETION reveals nothing after loadCompletion.
        setStatus(Status.STATUS_COMPLETION, mRefer);
    }

    /**
     * Status and refer are stored before drawing so that onClick and showEmptyStatusView see the
     * new values. Everything is hidden first, then the switch reveals only what the state needs;
     * an unknown code leaves the view fully hidden. Example: STATUS_NET_ERROR hides the bar,
     * status area and tip, then shows the status area with the no-network image and the refresh
     * text.
     */
    public void setStatus(int status, String refer) {
        mLoadStatus = status;
        mRefer = refer;

        loadCompletion();

        switch (status) {
            // Loading shows only the progress bar; loadCompletion has already hidden the tip
            // block.
            case Status.STATUS_LOADING:
                mLoadStatusRlayout.setVisibility(View.GONE);
                mLoadingBarRlayout.setVisibility(View.VISIBLE);
                break;
            case Status.STATUS_EMPTY:
                showEmptyStatusView();
                break;
            case Status.STATUS_NET_ERROR:
                showNetErrorView();
                break;
            case Status.STATUS_COMPLETION:
                loadCompletion();
                break;
            case Status.STATUS_DATA_ERROR:
                showDataErrorView();
                break;
        }
    }

    /**
     * 显示数据错误状态页
     */
    private void showDataErrorView() {
        mLoadStatusRlayout.setVisibility(View.VISIBLE);
        mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
        mLoadStatusIv.setImageResource(R.drawable.ic_data_error);
        // The data-error and network-error screens differ only in image and message. Both show the
        // refresh text, which onClick maps to onError.
        setLoadStatusTv(getContext().getString(R.string.load_data_error), getContext().getString(R.string.go_to_refresh));
    }

    /**
     * 显示网络错误状态页
     */
    private void showNetErrorView() {
        mLoadStatusRlayout.setVisibility(View.VISIBLE);
        //重新加载按钮
        mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
        mLoadStatusIv.setImageResource(R.drawable.ic_no_net);
        setLoadStatusTv(getContext().getString(R.string.load_net_error), getContext().getString(R.string.go_to_refresh));
    }

    /**
     * 显示数据为空时的状态页
     */
    private void showEmptyStatusView() {
        mLoadStatusRlayout.setVisibility(View.VISIBLE);
        //跳转按钮
        mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
        mLoadStatusIv.setImageResource(R.drawable.ic_no_data);
        // Each refer key picks a message. The button's final visibility comes from the second
        // argument to setLoadStatusTv, which runs after each branch's own visibility call: null
        // hides the button and a string shows it. Example: for "phis" the button ends hidden; for
        // "pplays" it ends shown with the refresh text.
        if ("pplays_lv".equals(mRefer)) {
            // The tip block shows only for this key; loadCompletion hid it at the start of every
            // setStatus call.
            mLoadStatusTipLayout.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), getContext().getString(R.string.go_to_refresh));
        } else if ("phis".equals(mRefer)) {
            //历史记录
            setLoadStatusTv(getContext().getString(R.string.has_no_his_video), null);
        } else if ("etopic".equals(mRefer)) {
            //关注的舞团
            setLoadStatusTv(getContext().getString(R.string.has_no_like_channel), null);
        } else if ("psresult_all".equals(mRefer)
                || "psresult_v".equals(mRefer)
                || "psresult_pl".equals(mRefer)) {
            //搜索结果
            setLoadStatusTv(getContext().getString(R.string.has_no_search_result), getContext().getString(R.string.go_to_refresh));
        } else if ("pplays".equals(mRefer)) {
            mLoadStatusConfirmTv.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), getContext().getString(R.string.go_to_refresh));
        } else if ("pplays_re_pl".equals(mRefer)) {
            mLoadStatusConfirmTv.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
        } else if ("ptopic_h".equals(mRefer)) {
            mLoadStatusConfirmTv.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), getContext().getString(R.string.go_to_refresh));
        } else if ("phome".equals(mRefer)) {
            mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), getContext().getString(R.string.go_to_refresh));
        } else if ("plf".equals(mRefer)) {
            mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_search_playlist_result), getContext().getString(R.string.go_to_refresh));
        } else if ("pqudan_re_zhuanji".equals(mRefer)) {
            //趣单暂无专辑信息
            mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.na_album_of_playlist), getContext().getString(R.string.go_to_refresh));
        } else if ("plike".equals(mRefer) || "plike_qu".equals(mRefer)) {
            mLoadStatusConfirmTv.setVisibility(View.GONE);
            setLoadStatusTv(getContext().getString(R.string.no_attention_playlist), getContext().getString(R.string.go_to_refresh));
        } else if ("pcollect".equals(mRefer)) {
            //收藏专辑无数据
            setLoadStatusTv(getContext().getString(R.string.no_favorite_album), getContext().getString(R.string.go_to_refresh));
        } else {
            // Any other refer, including the empty default, gets the generic no-data message with
            // a refresh button.
            mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
            setLoadStatusTv(getContext().getString(R.string.has_no_data), getContext().getString(R.string.go_to_refresh));
        }
    }

    /**
     * A null argument hides the matching TextView instead of showing it blank, so passing null for
     * the second argument removes the button from the screen.
     */
    public void setLoadStatusTv(String desStr, String conformStr) {
        if (mLoadStatusDesTv != null) {
            if (desStr == null) {
                mLoadStatusDesTv.setVisibility(View.GONE);
            } else {
                mLoadStatusDesTv.setText(desStr);
                mLoadStatusDesTv.setVisibility(View.VISIBLE);
            }
        }

        if (mLoadStatusConfirmTv != null) {
            if (conformStr == null) {
                mLoadStatusConfirmTv.setVisibility(View.GONE);
            } else {
                mLoadStatusConfirmTv.setText(conformStr);
                mLoadStatusConfirmTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 数据加载完成，隐藏状态view
     */
    public void loadCompletion() {
        // setStatus calls this before drawing any state, so views from an earlier state never stay
        // on screen alongside the new one.
        mLoadingBarRlayout.setVisibility(View.GONE);
        mLoadStatusRlayout.setVisibility(View.GONE);
        mLoadStatusTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only button taps with a listener set are handled. EMPTY goes to onEmptyError, and
        // DATA_ERROR and NET_ERROR go to onError; LOADING and COMPLETION fire nothing.
        if (mLoadStatusConfirmTv == v && mLoadErrorListener != null) {
            if (mLoadStatus == Status.STATUS_EMPTY) {
                mLoadErrorListener.onEmptyError();
            } else if (mLoadStatus == Status.STATUS_DATA_ERROR || mLoadStatus == Status.STATUS_NET_ERROR) {
                mLoadErrorListener.onError();
            }
        }
    }

    public void setLoadErrorListener(OnLoadErrorListener loadErrorListener) {
        this.mLoadErrorListener = loadErrorListener;
    }

    public interface OnLoadErrorListener {

        public void onError();

        public void onEmptyError();

    }

    /**
     * Integer codes accepted by setStatus; any other value leaves the view hidden.
     */
    public class Status {

        public static final int STATUS_LOADING = 0;
        public static final int STATUS_EMPTY = 1;
        public static final int STATUS_NET_ERROR = 2;
        public static final int STATUS_COMPLETION = 3;
        public static final int STATUS_DATA_ERROR = 4;

    }

}
