/*
 * Handles taps on the app's own advert cards (mCard.waquAdvert). doWaquAdvertAction first logs an
 * "adcli" event. Then, if a network is available, it either opens the advert's url in
 * CommonWebviewActivity or starts an APK download through DownloadApkManager. Whether a download
 * starts at once, after a confirmation dialog or not at all depends on the app status from
 * SystemUtil, the advert's action and its isDownloadTip flag.
 */
package com.belvilor.android.squaredance.ui.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.CommonWebviewActivity;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.StringUtils2;

public abstract class AbstractWaquAdCard<T>  extends AbstractCard<T> {

    public int mPosition;
    /**
     * Reported as the pic field of the click event; subclasses may change it from 1.
     */
    protected int adType = 1;

    public AbstractWaquAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractWaquAdCard(Context context, String mRefer) {
        super(context, mRefer);
    }

    protected void doWaquAdvertAction() {
        if (mCard != null && mCard.waquAdvert != null) {
            // The click is logged before the network check, so a tap while offline is still
            // counted. The refer here is mRefer joined to the advert's source, not getCardRefer.
            Analytics.getInstance().event("adcli", new String[]{
                    "title:" + mCard.waquAdvert.title, "pic:" + adType, "type:" + String.valueOf(mCard.waquAdvert.action),
                    "pos:" + mPosition, "adid:" + mCard.waquAdvert.adid, "refer:" + mRefer + "_" + mCard.waquAdvert.source,
                    "rseq:" + (mContext instanceof BaseActivity ? ((BaseActivity) mContext).getReferSeq() : System.currentTimeMillis())});

            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                CollectionUtils.showToast(mContext, mContext.getString(R.string.net_error), Toast.LENGTH_SHORT);
                return;
            }
            // For action 1 adverts with a package name, status 3 only shows a "Downloading..."
            // toast, and any other non-zero status starts the download with no dialog. Status 0
            // falls through to the action check below.
            if (StringUtils2.isNotEmpty(mCard.waquAdvert.packageName)) {
                int status = SystemUtil.getAppStatus(mContext, mCard.waquAdvert);
                if (mCard.waquAdvert.action == 1) {
                    if (status == 3) {
                        CollectionUtils.showToast(mContext, "正在下载...", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (status != 0) {
                        downLoadApp();
                        return;
                    }

                }
            }
            // Action 2 opens the advert url in the in-app web page, with refer "pgamedetail" and
            // the card refer as source. Every other action goes to checkDownApp.
            if (mCard.waquAdvert.action == 2) {
                Message msg = new Message();
                msg.url = mCard.waquAdvert.url;
                msg.title = mCard.waquAdvert.title;
                msg.refer = "pgamedetail";
                msg.source = getCardRefer();
                msg.info = mCard.waquAdvert.adid;
                CommonWebviewActivity.invoke(mContext, msg);
                return;
            } else {
                checkDownApp();
            }

        }
    }

    /**
     * Starts the download service before queuing the advert, and does nothing when no advert is
     * bound.
     */
    final void downLoadApp() {
        if (mCard != null && mCard.waquAdvert != null) {
            DownloadApkManager.startApkDownLoadService();
            DownloadApkManager.getInstance().startApkDownLoad(mCard.waquAdvert);
        }
    }

    private void checkDownApp() {
        // When isDownloadTip is set, the user confirms first. On a mobile network the dialog warns
        // about mobile data; otherwise it names the app, using the title when appName is empty.
        if (mCard.waquAdvert.isDownloadTip) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("温馨提示");
            if (NetworkUtils.isMobileNetwork()) {
                builder.setMessage("当前是移动网络,确认下载吗?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity may finish while the dialog is open; in that case the
                        // confirmation is ignored and nothing is downloaded.
                        if (mContext.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        downLoadApp();
                    }
                });
            } else {
                builder.setMessage("确认下载" + (TextUtils.isEmpty(mCard.waquAdvert.appName) ? mCard.waquAdvert.title : mCard.waquAdvert.appName) + "？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContext.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        downLoadApp();
                    }
                });
            }
            // A finishing activity gets no dialog at all.
            if (mContext.isFinishing()) {
                return;
            }
            builder.show();
        } else {
            downLoadApp();
        }
    }

}
