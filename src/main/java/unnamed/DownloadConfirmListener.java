package unnamed;

import android.content.DialogInterface;

/**
 * 片头广告: 确认下载广告的应用(移动网络下也是这个)
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final PreviewAdController controller;

    DownloadConfirmListener(PreviewAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.startDownload();
    }
}
