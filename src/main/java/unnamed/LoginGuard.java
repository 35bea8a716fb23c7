package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.belvilor.android.framework.store.model.Video;

/**
 * 强推应用的入口(ForceInstallHelper): 强推应用已装上时, 播放、收藏、订阅等操作交给它去做;
 * 只下好了安装包时弹框提示安装; 都没有时不出现这些入口
 */
public class LoginGuard {

    private static final LoginGuard instance = new LoginGuard();

    public static LoginGuard getInstance() {
        return instance;
    }

    /**
     * 强推应用能用: 已装上, 或安装包已下好
     */
    public boolean isLogin(Context context) {
        return ForceInstallHelper.isInstalled(context, true) || ForceInstallHelper.hasAvailableApk();
    }

    /**
     * 在本应用里播放视频(关注趣单): 强推应用没装上时才行
     *
     * @param target 视频或趣单
     */
    public boolean canPlay(Context context, Object target) {
        return !ForceInstallHelper.isInstalled(context, true);
    }

    /**
     * 强推应用已装上时打开它(带上视频); 只下好了安装包时弹框提示安装
     *
     * @param video   要看的视频, 没有为null
     * @param showTip 是否提示
     * @param refer   发起的页面
     * @param code    入口
     * @param title   提示框的标题(视频、趣单名等)
     * @param source  操作
     */
    public void login(final Activity activity, Video video, boolean showTip, String refer, int code, String title, String source) {
        if (ForceInstallHelper.isInstalled(activity, true)) {
            ForceInstallHelper.launchForceRecommend(activity, video);
        } else if (ForceInstallHelper.hasAvailableApk()) {
            DialogUtils.showDialog(activity, title, "安装包已下载好, 安装后即可观看", "安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ForceInstallHelper.installDownloadedApk(activity);
                }
            }, "取消", null);
        }
    }
}
