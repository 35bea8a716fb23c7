/*
 * Plays a pre-roll advertisement in an overlay above the main player and then hands playback back
 * to it. The constructor sizes and attaches the overlay. start hides the main video view and
 * registers for surface events, and surfaceCreated prepares a MediaPlayer asynchronously.
 * startVideo runs only after both onPrepared and a non-zero onVideoSizeChanged have arrived,
 * whichever comes second. Completion, errors, skipping and most ad clicks end in finishAndResume,
 * which releases the player, removes the overlay and resumes the main video. SkipCountdownHandler
 * reads several package-visible fields to draw the countdown.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.content.PreLiveVideoContent;
import com.belvilor.android.squaredance.ui.CommonWebviewActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;
import com.belvilor.android.squaredance.ui.widget.PlayView;

public class PreviewAdController implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,View.OnClickListener {
    private PlayActivity activity;
    private RelativeLayout previewLayout;
    private PlayView playView;
    /**
     * Package-visible, like countdownText, content, skippable and msgCountdown, because
     * SkipCountdownHandler reads them. It is null whenever no ad player exists, and that also
     * stops the countdown loop.
     */
    MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private int viewWidth;
    private int viewHeight;
    /**
     * True from start until removePreview. Pause and resume act only while it is set, and overlay
     * taps are ignored once it is cleared.
     */
    private boolean active;
    /**
     * Set by onVideoSizeChanged, while prepared is set by onPrepared; startVideo needs both, and
     * resetState clears both for each new player.
     */
    private boolean videoSizeKnown;
    private boolean prepared;
    //预览广告
    private ImageView loadingView;
    TextView countdownText;
    private Video video;
    PreLiveVideoContent content;
    private ViewGroup container;
    private SurfaceView surfaceView;
    /**
     * Taken from the login state each time start runs. It decides both the countdown label and
     * whether tapping the countdown skips the ad.
     */
    boolean skippable;
    final int msgCountdown = 1001;
    private SkipCountdownHandler countdownHandler;
    private RelativeLayout agentLayout;
    private CircularImage agentAvatar;
    private TextView agentName;

    public PreviewAdController(PlayActivity activity, PlayView playView, PreLiveVideoContent content,
                               Video curVideo) {
        super();
        this.activity = activity;
        this.playView = playView;
        this.content = content;
        video = curVideo;

        countdownHandler = new SkipCountdownHandler(this, activity);

        //初始化基础视图
        container = (ViewGroup)this.playView.getActivity().getWindow().findViewById(android.R.id.content);
        previewLayout = (RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.include_video_preview, null);
        countdownText = (TextView)previewLayout.findViewById(R.id.tv_pre_video_time);
        agentLayout = (RelativeLayout) previewLayout.findViewById(R.id.rl_agent);
        agentAvatar = (CircularImage) previewLayout.findViewById(R.id.cir_iv_agent);
        agentName = (TextView) previewLayout.findViewById(R.id.tv_agent_name);

        viewWidth = DensityUtils.getScreenWidth(this.activity);
        // The overlay matches the player area: on a 1080 px wide screen with an aspect ratio of
        // 0.5625, the height is (int) 607.5 = 607.
        viewHeight = (int) (DensityUtils.getScreenWidth(this.playView.getContext()) * this.playView.getAspectRatio());
        container.addView(previewLayout, new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        surfaceView = (SurfaceView)previewLayout.findViewById(R.id.surface_ad);

        loadingView = (ImageView)previewLayout.findViewById(R.id.iv_ad_preview_loading);


        previewLayout.setOnClickListener(this);
        countdownText.setOnClickListener(this);
    }

    public void start() {
        skippable = LoginGuard.getInstance().isLogin(activity);

        surfaceHolder = surfaceView.getHolder();
        // With the callback registered, surfaceCreated starts preparation once the surface exists,
        // since the player cannot be given a display before that.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        active = true;
        setLoading(true);
        // The main video view is hidden while the ad plays; removePreview makes it visible again
        // with the same null checks.
        if (playView != null && playView.getPlayer() != null && playView.getPlayer().getVideoView() != null) {
            playView.getPlayer().getVideoView().setVisibility(View.GONE);
        }

        // Any play mode other than 0 is mapped to mode 1.
        if (activity.getPlayMode() == 0) {
            playView.switchPlayMode(0, false);
        }else {
            playView.switchPlayMode(1, false);
        }
        applyAutoRotate();
    }

    /**
     * This is the shared exit for completion, errors, skip and most click paths. removePreview
     * runs first, so the main video view is visible again before insertPlay is called.
     */
    private void finishAndResume() {
        removePreview(false);

        //需要插入点击播放逻辑
        playView.insertPlay();
    }

    public void removePreview(boolean isBacking) {
        // Cleared before the player is released, so later pause, resume or click calls see the
        // preview as finished.
        active = false;
        releasePlayer();
        container.removeView(previewLayout);
        if(playView != null && playView.getPlayer() != null && playView.getPlayer().getVideoView() != null){
            playView.getPlayer().getVideoView().setVisibility(View.VISIBLE);
        }
        applyAutoRotate();
    }

    private void applyAutoRotate() {
        // A UserInfoException from the calls below skips the orientation change and is only
        // logged. The preference defaults to true when it has never been set, and sensor
        // orientation is requested only if the activity is not already using it.
        try {
            UserInfo user = Session.getInstance().getUserInfo();
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    && PreferenceUtils.getBoolean("flag_pre_auto_rotate", true)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (UserInfoException e) {
            ErrorLogger.log(e);
        }
    }

    public void pausePreview(){
        // Releases the player but leaves active set, so resumePreview knows to restart the ad with
        // a fresh player from the beginning.
        if (active) releasePlayer();
    }

    public void resumePreview(){
        if (active){
            start();
            // If the surface survived the pause, surfaceCreated will not fire again, so
            // preparation is started here directly; otherwise the callback registered by start
            // does it.
            if (surfaceView.getHolder().getSurface().isValid()) preparePlayer();
        }
    }

    private void preparePlayer() {
        // Clears the readiness flags, so the new player must report both prepared and a valid size
        // before startVideo runs. Any exception during setup is logged and ends the preview.
        resetState();

        try {
            player = new MediaPlayer();
            player.setDataSource(content.preurl);
            player.setDisplay(surfaceHolder);
            player.prepareAsync();
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);
            // The ad id is empty when there is no content, content.adid when there is no nested
            // advert, and the nested advert's own adid otherwise.
            String adid = content == null ? "" : content.waquAdvert == null ? content.adid : content.waquAdvert.adid;
            String refer;
            // The refer gets the suffix _gpre only when a nested advert exists and _pre otherwise;
            // for example, refer home becomes home_gpre.
            if (content == null) {
                refer = activity.getRefer() + "_pre";
            } else if (content.waquAdvert == null) {
                refer = activity.getRefer() + "_pre";
            } else {
                refer = activity.getRefer() + "_gpre";
            }

            Analytics.getInstance().event("addis",
                    new String[]{
                            "seq:" + (activity.getCurVideo() == null ? "" : activity.getCurVideo().sequenceId),
                            "adid:" + adid,
                            "ctag:" + (StringUtils2.isEmpty(content.ctag) ? "" : content.ctag),
                            "refer:" + refer,
                            "rseq:" + activity.getReferSeq(),
                            "wid:" + (video == null ? "" : video.wid)});
        } catch (Exception e) {
            ErrorLogger.log(e);
            finishAndResume();
        }
    }

    private void startVideo() {
        try {
            surfaceHolder.setFixedSize(viewWidth, viewHeight);

            // After the player starts, the loading indicator is hidden and the one-second
            // countdown loop begins. That loop keeps rescheduling itself until the player is
            // released or the activity finishes.
            player.start();
            setLoading(false);

            //开始倒计时
            countdownHandler.sendEmptyMessage(msgCountdown);

            //将经纪人信息展示
            if (content != null && content.broker != null) {
                // The broker avatar and name appear only when the content carries a broker.
                agentLayout.setVisibility(View.VISIBLE);
                //加载广告界面的经纪人头像
                ImageLoader.display(content.broker.picAddress, agentAvatar);
                agentName.setText(content.broker.nickName);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            finishAndResume();
        }
    }

    private void releasePlayer() {
        resetState();

        // Nulling the player also stops the countdown loop and makes the skip and click events
        // report position 0.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void resetState() {
        viewWidth = 0;
        viewHeight = 0;
        prepared = false;
        videoSizeKnown = false;
    }

    public boolean isActive() {
        return active;
    }

    public void resizeViews(int width, int height) {
        // A zero dimension is ignored rather than collapsing the overlay.
        if (width == 0 || height == 0) {
            return;
        }

        ErrorLogger.log("-------width = " + width + ", height = " + height);

        //设置尺寸
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Both layout params objects are changed in place, so the surface and the overlay always
        // get the same size.
        layoutParams.width = width;
        layoutParams.height = height;

        ViewGroup.LayoutParams previewParams = previewLayout.getLayoutParams();
        previewParams.width = width;
        previewParams.height = height;
    }
    /**
     * View onClick
     */
    @Override
    public void onClick(View v) {
        if (v == previewLayout) {
            // Taps count only while the ad is active and content exists; of the two ad types, only
            // the advert type with a nested advert is acted on.
            if (active && content != null) {
                if ("waqu_live".equals(content.adType) && content.live != null) {
                } else if ("waqu_ad".equals(content.adType) && content.waquAdvert != null) {
                    handleAdClick();
                }
            }
        } else if (v == countdownText) {
            // Without login, the countdown is only a label and tapping it does nothing.
            if (skippable) {
                Video video = activity.getCurVideo();
                String adid = content == null ? "" : content.waquAdvert == null ? content.adid : content.waquAdvert.adid;
                String refer;
                if (content == null) {
                    refer = activity.getRefer() + "_pre";
                } else if (content.waquAdvert == null) {
                    refer = activity.getRefer() + "_pre";
                } else {
                    refer = activity.getRefer() + "_gpre";
                }
                // The login prompt opens and the skip is logged with the current playback position
                // before the preview ends. finishAndResume releases the player, after which the
                // position would read as 0.
                LoginGuard.getInstance().login(activity, video, true, refer, 8, video == null ? "" : video.title, "adskip");
                Analytics.getInstance().event(
                        "adskip",
                        new String[]{
                                "seq:" + (activity.getCurVideo() == null ? "" : activity.getCurVideo().sequenceId),
                                "type:video_pre",
                                "adid:" + adid,
                                "wid:" + (this.video == null ? "" : this.video.wid),
                                "refer:" + refer,
                                "sd:" + (player == null ? 0 : player.getCurrentPosition())});
                finishAndResume();
            }
        }
    }


    /**
     * 处理广告点击事件
     */
    protected void handleAdClick() {
        // The click is reported before the network check, so it is counted even when nothing else
        // happens.
        reportAdClick();
        // Without a network connection the preview keeps playing and only a toast is shown.
        if(!NetworkUtils.isNetworkAvailable(activity)){
            CollectionUtils.showToast(activity,activity.getString(R.string.net_error), Toast.LENGTH_SHORT);
            return;
        }

        //判断是否正在下载
        if(SystemUtil.isAppDownloading(content.waquAdvert.url)){
            CollectionUtils.showToast(activity,"正在下载...", Toast.LENGTH_SHORT);
            finishAndResume();
            return;
        }
        //是否已经安装
        if(StringUtils2.isNotEmpty(content.waquAdvert.packageName)) {
            int status = SystemUtil.getAppStatus(activity, content.waquAdvert);
            if(content.waquAdvert.action == 1) {
                if (SystemUtil.isAppDownloading(content.waquAdvert.url)) {
                    CollectionUtils.showToast(activity, "正在下载...", Toast.LENGTH_SHORT);
                    finishAndResume();
                    return;
                }
                if (status != 0) {
                    startDownload();
                    return;
                }
            }
        }
        // Action 2 opens the advert URL in a web page and ends the preview; every other action
        // goes to the download dialog.
        if(content.waquAdvert.action == 2) {
            Message message = new Message();
            message.url = content.waquAdvert.url;
            message.title = content.waquAdvert.title;
            message.refer = "pgamedetail";
            message.source = activity.getRefer() + "_gpre";
            CommonWebviewActivity.invoke(activity, message);
            finishAndResume();
        }else{
            showDownloadDialog();
        }
    }
    private void reportAdClick() {
        if (content != null && content.waquAdvert != null) {
            Analytics.getInstance().event("adcli",
                    new String[]{
                            "seq:" + (activity.getCurVideo() == null ? "" : activity.getCurVideo().sequenceId),
                            "type:video_pre",
                            "adid:" + content.waquAdvert.adid,
                            "ctag:" + (StringUtils2.isEmpty(content.ctag) ? "" : content.ctag),
                            "wid:" + (video == null ? "" : video.wid),
                            "refer:" + activity.getRefer() + "_gpre",
                            "title:" + content.waquAdvert.title,
                            "rseq:" + activity.getReferSeq(),
                            "sd:" + (player == null ? 0 : player.getCurrentPosition())});
        }
    }
    /**
     * 展示下载对话框
     */
    private void showDownloadDialog(){
        // When isDownloadTip is off, the download starts immediately. Otherwise the dialog text
        // depends on whether the network is mobile, and the app name falls back to the advert
        // title when it is empty. Neither dialog branch ends the preview itself.
        if(content.waquAdvert.isDownloadTip) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("温馨提示");
            if (NetworkUtils.isMobileNetwork()) {
                builder.setMessage("当前是移动网络,确认下载吗?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DownloadConfirmListener(this));
            } else {
                builder.setMessage("确认下载" + (TextUtils.isEmpty(content.waquAdvert.appName)?content.waquAdvert.title:content.waquAdvert.appName) + "？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DownloadConfirmListener(this));
            }
            if(!activity.isFinishing())
                builder.show();
        }else{
            startDownload();
        }
    }

    /**
     * Starts the download service, queues the nested advert for download, then ends the preview.
     */
    final void startDownload(){
        DownloadApkManager.startApkDownLoadService();
        DownloadApkManager.getInstance().startApkDownLoad(content.waquAdvert);
        finishAndResume();
    }

    private void emptyHook() {
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        finishAndResume();
        // The event is sent after the preview has ended. It uses content.adid even when a nested
        // advert exists, and the refer always gets the _gpre suffix.
        Analytics.getInstance().event("adst", new String[]{"seq:" + (activity.getCurVideo() == null ? "" : activity.getCurVideo().sequenceId), "type:video_pre", "adid:" + (content == null ? "" : content.adid), "wid:" + (video == null ? "" : video.wid), "refer:" + activity.getRefer() + "_gpre"});
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Whichever of onPrepared and onVideoSizeChanged arrives second starts playback. For
        // example, if the size arrives first, videoSizeKnown is already true and this call starts
        // the video.
        prepared = true;

        if (videoSizeKnown) {
            startVideo();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // A width or height of 0 means no usable video size; it is logged and the flag stays
        // false, so playback keeps waiting.
        if (width == 0 || height == 0) {
            ErrorLogger.log("invalid video width(" + width + ") or height(" + height + ")");

            return;
        }

        videoSizeKnown = true;

        if (prepared) {
            startVideo();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and finishAndResume runs only once.
        finishAndResume();
        return true;
    }

    private void setLoading(boolean isLoading) {
        // The loading animation is borrowed from the play view and detached when loading ends.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loadingView.setAnimation(isLoading ? playView.mLoadingAnim : null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preparation waits for this callback because setDisplay needs a live surface holder.
        preparePlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
