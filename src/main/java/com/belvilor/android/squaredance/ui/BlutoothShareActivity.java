/*
 * Presents a bottom-sheet grid of share targets and sends a video, playlist, topic, plain URL or
 * the app itself to the chosen target. A caller fills the intent through one of the static invoke
 * overloads, or the activity is opened from a custom-scheme URI. initExtra decides the source type
 * and payload, and initView either shares at once (scheme launch) or fills the grid from getApps.
 * onItemClick turns the tapped label into a SHARE_TYPE_* code and passes it to the matching share
 * method. The shareType field carries that code to onActivityResult, so the activity stays open
 * for the SINA_WEIBO, QQ and QZONE targets and closes through closePage for the others.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.AnalyticsActivity;
import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.squaredance.ui.adapters.AppsAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ServerConfig;
import unnamed.TencentShareManager;
import unnamed.WeChatShare;
import unnamed.AppConstants;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.ErrorLogger;
import unnamed.NetworkUtils;
import unnamed.StringUtils2;

public class BlutoothShareActivity extends AnalyticsActivity implements AdapterView.OnItemClickListener {

    /**
     * URL templates are built once, when the class loads, from ServerConfig and AppConstants. Here
     * the first %s is the video wid and the second is the SHARE_TYPE_* target, so wid "abc" with
     * target 3 gives "...&wid=abc&appfrom=3&...".
     */
    private static String shareVideoUrl = ServerConfig.getInstance().baseUrl + "vshare/index.php?source=mobileclient&appname=" + AppConstants.APP_NAME + "&wid=%s&appfrom=%s&platform=" + AppConstants.PLATFORM;
    private static final String shareVideoImgUrl = ServerConfig.getInstance().getStaticUrl() + "is/img/";
    /**
     * Placeholders are the playlist id, the target code (joined into appfrom as
     * PLATFORM-APP_NAME-target) and a type string; every caller passes "playlist" as the type.
     */
    private static String sharePlaylistUrl = ServerConfig.getInstance().baseUrl + "vshare/playlist.php?source=mobileclient&playlistid=%s&appfrom=" + AppConstants.PLATFORM + "-" + AppConstants.APP_NAME + "-%s&type=%s&platform=" + AppConstants.PLATFORM;
    /**
     * Placeholders are the topic cid and the target code, which becomes the last part of appfrom.
     */
    private static String shareTopicUrl = ServerConfig.getInstance().getWebUrl() + "channel?source=mobileclient&cid=%s&appfrom=" + AppConstants.PLATFORM + "-" + AppConstants.APP_NAME + "-%s&platform=" + AppConstants.PLATFORM;
    /**
     * Formatted with AppConstants.APP_NAME and used as the preview image for the QQ and QZONE app
     * shares.
     */
    private static final String IMAGE_URL = ServerConfig.getInstance().baseUrl + "screen-apk/%s/1.jpg";
    /**
     * The single %s is the target code, so copying the link (target 10) gives
     * "...&appfrom=10&...".
     */
    private static final String SHARE_APP_URL = ServerConfig.getInstance().baseUrl + "appinfo.php?source=mobileclient&appname=" + AppConstants.APP_NAME + "&appfrom=%s&platform=" + AppConstants.PLATFORM;

    /**
     * Target codes. shareAppBy, commonShareUrl and shareByTopic accept only 0 to 4 and COPY_URL,
     * so their order matters; onItemClick and scheme URIs produce these values.
     */
    public static final int SHARE_TYPE_WX = 0;
    public static final int SHARE_TYPE_WX_FRIEND = 1;
    public static final int SHARE_TYPE_QQ = 2;
    public static final int SHARE_TYPE_SINA_WEIBO = 3;
    public static final int SHARE_TYPE_QZONE = 4;
    public static final int SHARE_TYPE_RENREN = 5;
    public static final int SHARE_TYPE_TENCENT_WEIBO = 6;
    public static final int SHARE_TYPE_BLUTOOTH = 7;
    public static final int SHARE_TYPE_TIEBA = 8;
    public static final int SHARE_TYPE_DOUBAN = 9;
    public static final int SHARE_TYPE_COPY_URL = 10;

    /**
     * 分享单个视频
     */
    public static final int SHARE_VIDEO_TYPE = 1;


    /**
     * 分享播单
     */
    public static final int SHARE_PLAYLIST_TYPE = 2;


    /**
     * 分享普通的url
     */
    public static final int SHARE_COMMON_TYPE = 3;

    /**
     * Source types, stored in mShareSourceType, choose which share method runs. The video,
     * playlist and topic values also pick which intent extra initExtra reads.
     */
    public static final int SHARE_TOPIC_TYPE = 4;

    /**
     * 分享专辑数据
     */
    public static final int SHARE_ALBUM_TYPE = 5;

    /**
     * Also the default read back for the share_type extra, so an intent without that extra shares
     * the app.
     */
    public static final int SHARE_APP_TYPE = 0;

    /**
     * Only 0 forces landscape in initView. Only the six-argument invoke sets it, and any other
     * launch keeps the default of 1.
     */
    private int mScreenMode = 1;

    /**
     * Holds the intent's share_type extra, which is the kind of content being shared and not the
     * target chosen in the grid.
     */
    private int mShareSourceType;
    private Video mVideo;
    private PlayList mPlayList;

    /**
     * getStringExtra returns null when the extra is absent, so mRefer and mChannelWid can become
     * null and then print as "null" in analytics strings.
     */
    private String mRefer = "";

    private String mChannelWid = "";

    public LinearLayout mShareLayout;
    public GridView mShareGridView;
    public AppsAdapter mAdapter;

    /**
     * The target picked last, kept so onActivityResult can route the result to the QQ or Sina
     * handler. It stays -1 until a target is chosen.
     */
    private int shareType = -1;
    private Topic mTopic;
    private String commonShareUrl = "";

    /**
     * Set only from a scheme URI's type parameter. When it is not -1, initView shares at once and
     * shows no grid.
     */
    private int schemeShareType = -1;

    /**
     * 分享视频
     *
     * @param screenMode 为0时横屏显示
     */
    public static void invoke(Context context, Video video, String refer, String channelWid, int shareType, int screenMode) {
        // The shareType argument is stored as share_type and read back as the source type, so
        // callers pass a SHARE_*_TYPE value here and not a SHARE_TYPE_* target.
        Intent intent = new Intent(context, BlutoothShareActivity.class);
        intent.putExtra("video", video);
        intent.putExtra("refer", refer);
        intent.putExtra("share_type", shareType);
        intent.putExtra("channelWid", channelWid);
        intent.putExtra("screen_mode", screenMode);
        context.startActivity(intent);
        // The exit animation of the calling activity is replaced by slide_hold, because a Context
        // that is not an Activity cannot override transitions.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, R.anim.slide_hold);
        }
    }

    /**
     * 分享视频
     */
    public static void invoke(Context context, Video video, String refer, String channelWid, int shareType) {
        Intent intent = new Intent(context, BlutoothShareActivity.class);
        intent.putExtra("video", video);
        intent.putExtra("refer", refer);
        intent.putExtra("share_type", shareType);
        intent.putExtra("channelWid", channelWid);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, R.anim.slide_hold);
        }
    }

    /**
     * 分享播单
     */
    public static void invoke(Context context, PlayList playlist, String refer, String channelWid, int shareType) {
        Intent intent = new Intent(context, BlutoothShareActivity.class);
        intent.putExtra("playlist", playlist);
        intent.putExtra("refer", refer);
        intent.putExtra("share_type", shareType);
        intent.putExtra("channelWid", channelWid);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, R.anim.slide_hold);
        }
    }

    /**
     * 分享专题
     */
    public static void invoke(Context context, Topic topic, String refer, int shareType) {
        Intent intent = new Intent(context, BlutoothShareActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("refer", refer);
        intent.putExtra("share_type", shareType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, R.anim.slide_hold);
        }
    }

    /**
     * 分享app
     */
    public static void invoke(Context context, String refer) {
        // With no share_type extra, initExtra falls back to SHARE_APP_TYPE, so this overload
        // always shares the app.
        Intent intent = new Intent(context, BlutoothShareActivity.class);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, R.anim.slide_hold);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableAnalytics(false);
        setContentView(R.layout.layer_blutooth_share);
        // initExtra must run before initView, because initView and getApps branch on the fields it
        // fills.
        initExtra();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the fixed page refer from getRefer together with the caller-supplied refer.
        Analytics.getInstance().pageView(new String[]{"refer:" + getRefer(), "source:" + mRefer});
    }

    /**
     * A URI in the intent takes priority, and in that case the extras are ignored. Only the custom
     * scheme is handled. A URI with another scheme or host leaves mShareSourceType at 0, which
     * means an app share.
     */
    private void initExtra() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                String strType = data.getQueryParameter("type");
                if ("waqu".equals(scheme)) {
                    if (!StringUtils2.isEmpty(strType)) {
                        // The type parameter must be a decimal integer, because Integer.valueOf
                        // throws NumberFormatException otherwise and nothing here catches it.
                        schemeShareType = Integer.valueOf(strType);
                    }
                    if ("share.url".equals(host)) {//分享url
                        mShareSourceType = SHARE_COMMON_TYPE;
                        // commonShareUrl is left null when the url parameter is missing.
                        // commonShareUrl(int) then treats it as empty and closes the page.
                        commonShareUrl = data.getQueryParameter("url");
                    } else if ("share.app".equals(host)) {//分享app
                        mShareSourceType = SHARE_APP_TYPE;
                    }
                }
            } else {
                mRefer = intent.getStringExtra("refer");
                mChannelWid = intent.getStringExtra("channelWid");
                mShareSourceType = intent.getIntExtra("share_type", SHARE_APP_TYPE);
                mScreenMode = intent.getIntExtra("screen_mode", 1);
                // Only the extra that matches the source type is read, so a mismatched extra
                // leaves mVideo, mPlayList or mTopic null and the share method does nothing.
                if (mShareSourceType == SHARE_VIDEO_TYPE) {
                    mVideo = (Video) intent.getSerializableExtra("video");
                } else if (mShareSourceType == SHARE_PLAYLIST_TYPE) {
                    mPlayList = (PlayList) intent.getSerializableExtra("playlist");
                } else if (mShareSourceType == SHARE_TOPIC_TYPE) {
                    mTopic = (Topic) intent.getSerializableExtra("topic");
                } else if (mShareSourceType == SHARE_ALBUM_TYPE) {
                }
            }
        }
    }

    /**
     * Scheme launches skip the view setup, so mShareLayout stays null. closePage depends on that
     * to call finish directly.
     */
    private void initView() {

        if (schemeShareType != -1) {
            shareType = schemeShareType;
            if (mShareSourceType == SHARE_COMMON_TYPE) {
                commonShareUrl(schemeShareType);
            } else if (mShareSourceType == SHARE_APP_TYPE) {
                shareAppBy(schemeShareType);
            }
            // The SINA_WEIBO, QQ and QZONE targets keep the activity alive so their result can
            // reach onActivityResult. The isFinishing check avoids a second close when
            // commonShareUrl has already closed the page.
            if (schemeShareType != SHARE_TYPE_SINA_WEIBO && schemeShareType != SHARE_TYPE_QQ && schemeShareType != SHARE_TYPE_QZONE && !isFinishing()) {
                closePage();
            }
        } else {
            if (mScreenMode == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mShareLayout = (LinearLayout) findViewById(R.id.layout_share_grid);
            mShareGridView = (GridView) findViewById(R.id.gv_share_view);
            mAdapter = new AppsAdapter(this);
            mShareGridView.setAdapter(mAdapter);
            // getApps reads mShareSourceType, so the grid content depends on initExtra having run.
            List<AppInfo> apps = getApps();
            if (!CollectionUtils.isEmpty(apps)) {
                mAdapter.setList(apps);
                mAdapter.notifyDataSetChanged();
            }
            registListener();

            // The slide-in is posted so it starts after the layout has been laid out, not during
            // onCreate.
            mShareLayout.post(new Runnable() {
                @Override
                public void run() {
                    Animation inAnimation = AnimationUtils.loadAnimation(BlutoothShareActivity.this, R.anim.slide_in_bottom);
                    mShareLayout.startAnimation(inAnimation);
                }
            });
        }
    }

    private void registListener() {
        mShareGridView.setOnItemClickListener(this);
        // A tap on the area around the grid dismisses the sheet the same way as the back key.
        findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reset first, so a label that matches none of the strings below leaves -1. With -1, the
        // switch in each share method matches no case.
        shareType = -1;
        // These label strings must match those built in getApps exactly, because the target is
        // chosen by string equality on the label.
        String label = mAdapter.getList().get(position).label;
        if (label.equals("微信好友")) {
            shareType = SHARE_TYPE_WX;
        } else if (label.equals("微信朋友圈")) {
            shareType = SHARE_TYPE_WX_FRIEND;
        } else if (label.equals("QQ")) {
            shareType = SHARE_TYPE_QQ;
        } else if (label.equals("新浪微博")) {
            shareType = SHARE_TYPE_SINA_WEIBO;
        } else if (label.equals("QQ空间")) {
            shareType = SHARE_TYPE_QZONE;
        } else if (label.equals("腾讯微博")) {
            shareType = SHARE_TYPE_TENCENT_WEIBO;
        } else if (label.equals("百度贴吧")) {
            shareType = SHARE_TYPE_TIEBA;
        } else if (label.equals("豆瓣")) {
            shareType = SHARE_TYPE_DOUBAN;
        } else if (label.equals("蓝牙邀请")) {
            shareType = SHARE_TYPE_BLUTOOTH;
        } else if (label.equals("复制链接")) {
            shareType = SHARE_TYPE_COPY_URL;
        }

        // SHARE_APP_TYPE is not tested here. It reaches shareAppBy through the final else, which
        // also catches any unknown source type.
        if (mShareSourceType == SHARE_VIDEO_TYPE) {
            shareVideoBy(shareType);
        } else if (mShareSourceType == SHARE_PLAYLIST_TYPE) {
            sharePlaylist(shareType);
        } else if (mShareSourceType == SHARE_COMMON_TYPE) {
            commonShareUrl(shareType);
        } else if (mShareSourceType == SHARE_TOPIC_TYPE) {
            shareByTopic(shareType);
        } else if (mShareSourceType == SHARE_ALBUM_TYPE) {

        } else {
            shareAppBy(shareType);
        }

        // Same rule as in initView: these three targets stay open until onActivityResult (QQ and
        // QZONE) or until the user leaves.
        if (shareType != SHARE_TYPE_SINA_WEIBO && shareType != SHARE_TYPE_QQ && shareType != SHARE_TYPE_QZONE) {
            closePage();
        }
    }

    /**
     * Static and tied to the application context, so it works after the activity has begun to
     * finish. Empty URLs are skipped without a toast, and the text is trimmed before it is placed
     * on the clipboard.
     */
    private static void copyUrl(String url) {
        if (!StringUtils2.isEmpty(url)) {
            ClipboardManager cmb = (ClipboardManager) WaquApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(url.trim());
            CollectionUtils.showToast(WaquApplication.getInstance(), "已复制到剪贴板", Toast.LENGTH_SHORT);
        }
    }

    /**
     * With no network, only a toast is shown and no analytics event is sent. Otherwise each target
     * gets the app name, the about text and SHARE_APP_URL formatted with that target's code. The
     * "sva" event is logged for any type, even one that matches no case.
     */
    private void shareAppBy(int type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CollectionUtils.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
        } else {
            switch (type) {
                case SHARE_TYPE_WX://微信好友
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    // The last argument is false for WX and true for WX_FRIEND; that flag is the
                    // only difference between the two cases.
                    WeChatShare.shareWebpageBitmap(getString(R.string.app_name), bitmap, getString(R.string.weixi_app_about), String.format(SHARE_APP_URL, type), false);
                    break;
                case SHARE_TYPE_WX_FRIEND://微信朋友圈
                    Bitmap WXbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    WeChatShare.shareWebpageBitmap(getString(R.string.app_name), WXbitmap, getString(R.string.weixi_app_about), String.format(SHARE_APP_URL, type), true);
                    break;
                case SHARE_TYPE_QQ://qq好友
                    TencentShareManager.getInstance().shareToQq(this, getString(R.string.app_name), getString(R.string.weixi_app_about), String.format(IMAGE_URL, AppConstants.APP_NAME), String.format(SHARE_APP_URL, type));
                    break;
                case SHARE_TYPE_SINA_WEIBO://新浪微博
                    SinaAuth.getInstance().sendMsgToSinaWeibo(this, getString(R.string.weixi_app_about) + String.format(SHARE_APP_URL, type));
                    break;
                case SHARE_TYPE_QZONE://qq空间
                    TencentShareManager.getInstance().shareToQzone(this, getString(R.string.app_name), getString(R.string.weixi_app_about), String.format(IMAGE_URL, AppConstants.APP_NAME), String.format(SHARE_APP_URL, type));
                    break;
                case SHARE_TYPE_BLUTOOTH://蓝牙
                    // checkBlutoothStatus already shows its own toast when no adapter exists, so
                    // in that case two toasts appear.
                    if (checkBlutoothStatus()) {
                        bluetoothInvite();
                        Analytics.getInstance().event("bsc", new String[0]);
                    } else {
                        CollectionUtils.showToast(this, "不支持蓝牙", Toast.LENGTH_SHORT);
                    }
                    break;
                case SHARE_TYPE_COPY_URL:
                    copyUrl(String.format(SHARE_APP_URL, type));
                    break;
            }
            Analytics.getInstance().event("sva", new String[]{"target:" + type});
        }
    }

    /**
     * 检查蓝牙
     * @return true 支持 false 不支持
     */
    public boolean checkBlutoothStatus() {
        // Returns true whenever BluetoothAdapter.getDefaultAdapter returns an adapter. Whether
        // Bluetooth is switched on is not checked.
        boolean supportBLE = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.blutooth_not_support, Toast.LENGTH_SHORT).show();
        } else {
            supportBLE = true;
        }
        return supportBLE;
    }

    //蓝牙分享
    private void bluetoothInvite() {

        // Sends this app's own installed package file, the APK at applicationInfo.sourceDir,
        // through an ACTION_SEND intent aimed straight at a Bluetooth handler. Any failure is
        // logged and swallowed, and nothing is sent.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String sourceFile = info.applicationInfo.sourceDir;
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sourceFile)));

            // Only activities matching the default category are listed. If none has "bluetooth" in
            // its package name, appInfo stays null and no activity starts.
            List<ResolveInfo> resInfoLists = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ApplicationInfo appInfo = null;
            ResolveInfo resInfo = null;
            // resInfo is set before the test, but appInfo becomes non-null only right before the
            // break. So when appInfo is non-null, resInfo is the Bluetooth match and not simply
            // the last entry.
            for (ResolveInfo resolveInfo : resInfoLists) {
                resInfo = resolveInfo;
                if (resInfo.activityInfo.packageName.contains("bluetooth")) {
                    appInfo = getPackageManager().getApplicationInfo(resInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                    break;
                }
            }

            if(appInfo != null){
                intent.setClassName(resInfo.activityInfo.packageName,resInfo.activityInfo.name);
                // onActivityResult forwards results only for the QQ, QZONE and SINA_WEIBO targets,
                // so the result for request code 10002 has no effect.
                this.startActivityForResult(intent, 10002);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getRefer() {
        // A fixed page identifier for analytics, sent together with the caller's refer in
        // onResume.
        return "psaaa";
    }

    /**
     * Builds the grid in display order. The social entries appear only when their app id or key
     * string resource is non-empty. Video and playlist sources add TIEBA and DOUBAN, the app
     * source adds Bluetooth, and copy-link always comes last.
     */
    public List<AppInfo> getApps() {
        // The capacity of 6 is only an initial size. A video or playlist source with every key set
        // yields 8 entries, and the list grows to fit.
        List<AppInfo> list = new ArrayList<AppInfo>(6);
        if (!StringUtils2.isEmpty(Application.getInstance().getString(R.string.weixin_appid))) {
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_wechat), "微信好友"));
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_friend), "微信朋友圈"));
        }
        if (!StringUtils2.isEmpty(Application.getInstance().getString(R.string.sina_wb_appkey))) {
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_weibo), "新浪微博"));
        }
        if (!StringUtils2.isEmpty(Application.getInstance().getString(R.string.tencent_hl_appid))) {
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_qq), "QQ"));
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_qzone), "QQ空间"));
        }
        if (mShareSourceType == SHARE_VIDEO_TYPE || mShareSourceType == SHARE_PLAYLIST_TYPE) {
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_sns_baidu), "百度贴吧"));
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_sns_douban), "豆瓣"));
        }
        if (mShareSourceType == SHARE_APP_TYPE) {
            list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_login_bluetooth), "蓝牙邀请"));
        }
        list.add(new AppInfo(getResources().getDrawable(R.drawable.ic_copy_url), "复制链接"));
        return list;
    }

    /**
     * 分享普通的url
     */
    private void commonShareUrl(int type) {
        // Accepts only targets 0 to 4 and COPY_URL. Any other target, or an empty commonShareUrl,
        // closes the page without sharing. Note that -1 also passes the range test and reaches the
        // switch, where it matches no case.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CollectionUtils.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
        } else if (!StringUtils2.isEmpty(commonShareUrl) && (type <= SHARE_TYPE_QZONE || type == SHARE_TYPE_COPY_URL)) {
            // Used as the preview image for the QQ and QZONE cases only. The WeChat cases use the
            // bundled app icon instead.
            String logoUrl = ServerConfig.getInstance().baseUrl + "new/img/logo.png";
            switch (type) {
                case SHARE_TYPE_WX://微信好友
                case SHARE_TYPE_WX_FRIEND://微信朋友圈
                    Bitmap wechatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    // One case serves both WeChat targets; the final flag is true only for
                    // WX_FRIEND.
                    WeChatShare.shareWebpageBitmap("示例应用", wechatBitmap, "量身定制的海量视频平台；不费手机流量；无广告骚扰", commonShareUrl, type == SHARE_TYPE_WX_FRIEND);
                    break;
                case SHARE_TYPE_QQ://qq好友
                    TencentShareManager.getInstance().shareToQq(this, "示例应用", "量身定制的海量视频平台；不费手机流量；无广告骚扰", logoUrl, commonShareUrl);
                    break;
                case SHARE_TYPE_SINA_WEIBO://新浪微博
                    SinaAuth.getInstance().sendMsgToSinaWeibo(this, "量身定制的海量视频平台；不费手机流量；无广告骚扰" + commonShareUrl);
                    break;
                case SHARE_TYPE_QZONE://qq空间
                    TencentShareManager.getInstance().shareToQzone(this, "示例应用", "量身定制的海量视频平台；不费手机流量；无广告骚扰", logoUrl, commonShareUrl);
                    break;
                case SHARE_TYPE_COPY_URL:
                    copyUrl(commonShareUrl);
                    break;
            }
            // Sent after any accepted target, including one that matched no case in the switch.
            Analytics.getInstance().event("svurl", new String[]{
                    "url:" + commonShareUrl,
                    "refer:" + mRefer,
                    "target:" + type
            });
        } else {
            closePage();
        }
    }

    private void shareByTopic(int type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CollectionUtils.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
        } else if (mTopic != null) {
            // Targets above QZONE other than COPY_URL, such as TIEBA or DOUBAN, close the page and
            // send no analytics event. getApps never offers these for a topic anyway.
            if (type > SHARE_TYPE_QZONE && type != SHARE_TYPE_COPY_URL) {
                closePage();
            } else {
                String title = "这里有好多" + mTopic.name + "视频，赶紧来看吧！";

                // topicImageUrl is a template filled with the cid. The same URL is the cache key
                // for the WeChat bitmap and the image link for QQ and QZONE.
                String icon = String.format(ServerConfig.getInstance().topicImageUrl, mTopic.cid);

                String shareUrl = String.format(shareTopicUrl, mTopic.cid, type);
                switch (type) {
                    case SHARE_TYPE_WX://微信好友
                    case SHARE_TYPE_WX_FRIEND://微信朋友圈
                        // Only an image already in ImageLoader's cache is used, with no download;
                        // on a miss the app icon is shared instead.
                        Bitmap wechatBitmap = ImageLoader.getCachedBitmap(icon);
                        if (wechatBitmap == null) {
                            wechatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        }
                        WeChatShare.shareWebpageBitmap(title, wechatBitmap, "示例应用,量身定制的海量视频平台；不费手机流量；无广告骚扰", shareUrl, type == SHARE_TYPE_WX_FRIEND);
                        break;
                    case SHARE_TYPE_QQ://qq好友
                        TencentShareManager.getInstance().shareToQq(this, title, "示例应用,量身定制的海量视频平台；不费手机流量；无广告骚扰", icon, shareUrl);
                        break;
                    case SHARE_TYPE_SINA_WEIBO://新浪微博
                        SinaAuth.getInstance().sendMsgToSinaWeibo(this, "示例应用,量身定制的海量视频平台；不费手机流量；无广告骚扰" + shareUrl);
                        break;
                    case SHARE_TYPE_QZONE://qq空间
                        TencentShareManager.getInstance().shareToQzone(this, title, "示例应用,量身定制的海量视频平台；不费手机流量；无广告骚扰", icon, shareUrl);
                        break;
                    case SHARE_TYPE_COPY_URL:
                        copyUrl(shareUrl);
                        break;
                }
                Analytics.getInstance().event("svt", new String[]{
                        "tid:" + mTopic.cid,
                        "refer:" + mRefer,
                        "target:" + type
                });
            }
        }
    }

    /**
     * Each target gets the video title and a link to shareVideoUrl built from the wid and target
     * code. With no network, or when mVideo is null, nothing is shared and no analytics event is
     * sent.
     */
    private void shareVideoBy(int type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CollectionUtils.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
        } else if (mVideo != null) {
            switch (type) {
                case SHARE_TYPE_WX://微信好友
                case SHARE_TYPE_WX_FRIEND://微信朋友圈
                    Bitmap wechatBitmap = ImageLoader.getCachedBitmap(mVideo.imgUrl);
                    if (wechatBitmap == null) {
                        wechatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    }
                    // Passing type != SHARE_TYPE_WX sets the flag for WX_FRIEND; only these two
                    // targets reach this case.
                    WeChatShare.shareWebpageBitmap(mVideo.title, wechatBitmap, getString(R.string.weixi_app_about), String.format(shareVideoUrl, mVideo.wid, type), type != SHARE_TYPE_WX);
                    break;
                case SHARE_TYPE_QQ://qq好友
                    // The preview image URL is shareVideoImgUrl with the wid appended.
                    TencentShareManager.getInstance().shareToQq(this, mVideo.title, getString(R.string.weixi_app_about), shareVideoImgUrl + mVideo.wid, String.format(shareVideoUrl, mVideo.wid, type));
                    break;
                case SHARE_TYPE_SINA_WEIBO://新浪微博
                    SinaAuth.getInstance().sendMsgToSinaWeibo(this, mVideo.title + String.format(shareVideoUrl, mVideo.wid, type));
                    break;
                case SHARE_TYPE_QZONE://qq空间
                    TencentShareManager.getInstance().shareToQzone(this, mVideo.title, getString(R.string.weixi_app_about), shareVideoImgUrl + mVideo.wid, String.format(shareVideoUrl, mVideo.wid, type));
                    break;
                case SHARE_TYPE_TIEBA:
                    Message tbmessage = new Message();
                    tbmessage.title = "百度贴吧";
                    // TIEBA and DOUBAN open a web page carrying a share-service URL from
                    // getVideoShareUrl, not a native share.
                    tbmessage.url = getVideoShareUrl(mVideo, type, "tieba");
                    TieBaWebviewActivity.invoke(this, tbmessage);
                    break;
                case SHARE_TYPE_DOUBAN:
                    Message dbMessage = new Message();
                    dbMessage.title = "豆瓣";
                    dbMessage.url = getVideoShareUrl(mVideo, type, "douban");
                    CommonWebviewActivity.invoke(this, dbMessage);
                    break;
                case SHARE_TYPE_COPY_URL:
                    copyUrl(String.format(shareVideoUrl, mVideo.wid, type));
                    break;
            }
            // tid carries the channel wid passed in by the caller, not a topic id.
            Analytics.getInstance().event("sv", new String[]{
                    "wid:" + mVideo.wid,
                    "tid:" + mChannelWid,
                    "refer:" + mRefer,
                    "target:" + type
            });
        }
    }

    /**
     * 根据图片和文字生成新的bitmap
     */
    public Bitmap getNewBitMap(String text, Bitmap bmp, boolean isSmall) {
        // Returns the app icon when the input is null or recycled. Otherwise it returns a
        // same-size ARGB_8888 copy with a play icon centred on it and a text strip along the
        // bottom. Example: a 200x120 image, not small, gets a 60-px icon at (70,30), a strip from
        // y=84 to 120, and text at x=10 with its baseline at y=110.
        Bitmap newBitmap;
        if (bmp == null || bmp.isRecycled()) {
            newBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        } else {
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bmp, 0, 0, null);
            canvas.save();
            int icoSize = isSmall ? 30 : 60;
            // The play icon is decoded and scaled on every call: 30 px when small, 60 px
            // otherwise.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_player), icoSize, icoSize, true);
            Paint paintT = new Paint();
            paintT.setStyle(Paint.Style.STROKE); //设置不填充
            paintT.setAlpha(200);
            canvas.drawBitmap(scaledBitmap, (w - icoSize) / 2, (h - icoSize) / 2, paintT);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(isSmall ? 13 : 18);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(5);
            Rect rect = new Rect(0, isSmall ? h - 30 : h - 36, w, h);
            // Clipping before drawColor limits the translucent fill to the bottom strip, which is
            // 30 px high when small and 36 px otherwise. The text is drawn inside that clip too.
            canvas.clipRect(rect);
            canvas.drawColor(getResources().getColor(R.color.transparent_mid));
            canvas.drawText(text, 10, h - 10, paint);
        }
        return newBitmap;
    }

    /**
     * 拼装视频的百度分享url
     */
    private String getVideoShareUrl(Video mVideo, int shareType, String to) {

        // Each value is URL-encoded before it is added, so the inner share URL keeps its own query
        // string intact. "to" names the target platform that the caller passes in.
        String str = "http://s.share.baidu.com/?click=1&url=" + getEncodeContent(String.format(shareVideoUrl, mVideo.wid, shareType));

        str += "&ie=utf-8&to=" + to;
        str += "&type=text";
        //分享的数据中图片资源的url
        str += "&pic=" + getEncodeContent(shareVideoImgUrl + mVideo.wid);
        str += "&title=" + getEncodeContent(mVideo.title);
        //开启签名
        str += "&sign=on";
        //分享的数据的描述
        str += "&desc=" + getEncodeContent(getString(R.string.weixi_app_about));
        //分享的评论
        str += "&comment=" + getEncodeContent(getString(R.string.weixi_app_about));
        str += "&apiType=0&buttonType=0";
        //share时间戳
        str += "&firstime=" + System.currentTimeMillis();
        ErrorLogger.log("douban ----> share url = " + str);
        return str;
    }

    /**
     * Empty input, as judged by StringUtils2.isEmpty, is returned unchanged. The catch is not
     * reached in practice, because every Java platform supports UTF-8.
     */
    private static String getEncodeContent(String content) {
        if (!StringUtils2.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.log(e);
                content = "";
            }
        }
        return content;
    }

    /**
     * Works the same way as shareVideoBy, but the link is the playlist template and the image goes
     * through a fallback chain. With no network, or when mPlayList is null, nothing is shared.
     */
    private void sharePlaylist(int type) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CollectionUtils.showToast(this, R.string.net_error, Toast.LENGTH_SHORT);
        } else if (mPlayList != null) {
            // The playlist's own image wins, then the first video's image, and finally an empty
            // string. The empty string gives a cache miss, so the WeChat cases fall back to
            // ic_headline.
            String url = mPlayList.image;
            if (StringUtils2.isEmpty(url) && !CollectionUtils.isEmpty(mPlayList.videos)) {
                url = mPlayList.videos.get(0).imgUrl;
            }
            if (StringUtils2.isEmpty(url)) {
                url = "";
            }
            switch (type) {
                case SHARE_TYPE_WX://微信好友
                case SHARE_TYPE_WX_FRIEND://微信朋友圈
                    Bitmap wechatBitmap = ImageLoader.getCachedBitmap(url);
                    if (wechatBitmap == null) {
                        wechatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_headline);
                    }
                    // The third template argument, "playlist", fills the type parameter.
                    WeChatShare.shareWebpageBitmap(mPlayList.name, wechatBitmap, getString(R.string.weixi_app_about), String.format(sharePlaylistUrl, mPlayList.id, type, "playlist"), type != SHARE_TYPE_WX);
                    break;
                case SHARE_TYPE_QQ://qq好友
                    TencentShareManager.getInstance().shareToQq(this, mPlayList.name, getString(R.string.weixi_app_about), url, String.format(sharePlaylistUrl, mPlayList.id, type, "playlist"));
                    break;
                case SHARE_TYPE_SINA_WEIBO://新浪微博
                    SinaAuth.getInstance().sendMsgToSinaWeibo(this, mPlayList.name + String.format(sharePlaylistUrl, mPlayList.id, type, "playlist"));
                    break;
                case SHARE_TYPE_QZONE://qq空间
                    TencentShareManager.getInstance().shareToQzone(this, mPlayList.name, getString(R.string.weixi_app_about), url, String.format(sharePlaylistUrl, mPlayList.id, type, "playlist"));
                    break;
                case SHARE_TYPE_TIEBA:
                    Message message = new Message();
                    message.title = "百度贴吧";
                    message.url = getPlaylistShareUrl(mPlayList, type, "tieba");
                    TieBaWebviewActivity.invoke(this, message);
                    break;
                case SHARE_TYPE_DOUBAN:
                    Message dbMessage = new Message();
                    dbMessage.title = "豆瓣";
                    dbMessage.url = getPlaylistShareUrl(mPlayList, type, "douban");
                    CommonWebviewActivity.invoke(this, dbMessage);
                    break;
                case SHARE_TYPE_COPY_URL:
                    copyUrl(String.format(sharePlaylistUrl, mPlayList.id, type, "playlist"));
                    break;
            }
            Analytics.getInstance().event("svqd", new String[]{
                    "qdid:" + mPlayList.id,
                    "refer:" + mRefer,
                    "target:" + type
            });
        }
    }

    /**
     * Uses the same image fallback as sharePlaylist without the final empty-string step. An empty
     * result is passed unchanged by getEncodeContent.
     */
    private String getPlaylistShareUrl(PlayList playList, int shareType, String to) {
        String url = playList.image;
        if (StringUtils2.isEmpty(url) && !CollectionUtils.isEmpty(playList.videos)) {
            url = playList.videos.get(0).imgUrl;
        }
        String str = "http://s.share.baidu.com/?click=1&url=" + getEncodeContent(String.format(sharePlaylistUrl, playList.id, shareType, "playlist"));

        str += "&ie=utf-8&to=" + to;
        str += "&type=text";
        //分享的数据中图片资源的url
        str += "&pic=" + getEncodeContent(url);
        str += "&title=" + getEncodeContent(playList.name);
        //开启签名
        str += "&sign=on";
        //分享的数据的描述
        str += "&desc=" + getEncodeContent(getString(R.string.weixi_app_about));
        //分享的评论
        str += "&comment=" + getEncodeContent(getString(R.string.weixi_app_about));
        str += "&apiType=0&buttonType=0";
        //share时间戳
        str += "&firstime=" + System.currentTimeMillis();
        ErrorLogger.log("playlist share ----> share url = " + str);
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing depends on the shareType left by the last pick, not on requestCode. QQ and QZONE
        // results are forwarded and then close the page, while Sina results are forwarded and the
        // page stays open.
        if (shareType == SHARE_TYPE_QQ || shareType == SHARE_TYPE_QZONE) {
            TencentShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            if (!isFinishing()) {
                closePage();
            }
        } else if (shareType == SHARE_TYPE_SINA_WEIBO) {
            SinaAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Plays the slide-out animation and finishes in onAnimationEnd, so the sheet is hidden before
     * the activity exits.
     */
    final void closePage() {
        // 通过scheme启动时分享面板未初始化
        if (mShareLayout == null) {
            finish();
            return;
        }
        Animation outAnimation = AnimationUtils.loadAnimation(BlutoothShareActivity.this, R.anim.slide_out_bottom);
        // Clears any running slide-in first, so a fast dismiss starts the slide-out at once.
        mShareLayout.clearAnimation();
        mShareLayout.startAnimation(outAnimation);
        // The listener is attached after startAnimation, which still works because onAnimationEnd
        // fires when the animation completes in a later frame.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShareLayout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the animated close instead of an immediate finish.
        closePage();
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so that both sides use slide_hold and the system's default
        // close animation does not play after the sheet's own slide-out.
        overridePendingTransition(R.anim.slide_hold, R.anim.slide_hold);
    }
}
