/*
 * Full-width dialog that shows a playlist's name and lets the user like it through
 * PlaylistLikeHelper or close it. Views are bound once, in init, from the constructor. showDialog
 * stores the playlist and refer string, fills in the title and shows the dialog; onClick later
 * passes the stored values on. Tapping the outer layout, the cancel text or the attention text
 * closes the dialog.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;

import unnamed.PlaylistLikeHelper;

/**
 * 关注播放列表Dialog
 */
public class AttentionPlDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mAttentionLayout;
    private TextView mPlTitleTv;
    private TextView mPlAttentionTv;
    private TextView mCancelTv;
    private PlayList mPlaylist;
    /**
     * Refer string sent with the like request; it stays empty until showDialog sets it.
     */
    private String mRefer = "";

    public AttentionPlDialog(Context context) {
        super(context, R.style.attention_pl_dialog_style);
        this.mContext = context;
        init();
    }

    public AttentionPlDialog(Context context, int theme) {
        super(context, R.style.attention_pl_dialog_style);
        this.mContext = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * setContentView must come before the findViewById calls, because they look up views in this
     * layout.
     */
    private void init() {
        setContentView(R.layout.layer_attention_pl_dialog);
        Window window = this.getWindow();
        // Clearing the decor padding and setting a MATCH_PARENT width lets the content span the
        // full window width, while the height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        mPlTitleTv = (TextView) findViewById(R.id.tv_pl_title);
        mPlAttentionTv = (TextView) findViewById(R.id.tv_pl_attention);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mAttentionLayout = (RelativeLayout) findViewById(R.id.layer_pl_attention);
        mAttentionLayout.setOnClickListener(this);
        mPlAttentionTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    /**
     * A null playlist returns without showing the dialog, so a dialog shown here always has a
     * playlist for onClick to use.
     */
    public void showDialog(PlayList playList, String refer) {
        if (playList == null) {
            return;
        }
        this.mPlaylist = playList;
        this.mRefer = refer;
        mPlTitleTv.setText(mPlaylist.name);
        show();
    }

    /**
     * Only the attention text sends a like, and the dialog closes right after the request starts.
     * The other handled views just close it.
     */
    @Override
    public void onClick(View v) {
        if (v == mPlAttentionTv) {
            PlaylistLikeHelper.likePlaylist(mContext, mPlaylist, mRefer, null, "");
            dismiss();
        } else if (v == mCancelTv || v == mAttentionLayout) {
            dismiss();
        }
    }
}
