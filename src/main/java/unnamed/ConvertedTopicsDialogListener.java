package unnamed;

import android.content.DialogInterface;

/**
 * “频道已转为趣单”对话框的按钮: 清掉 sync_tran_pl, 对话框只弹一次
 */
public class ConvertedTopicsDialogListener implements DialogInterface.OnClickListener {
    public ConvertedTopicsDialogListener(ConvertedTopicsPresenter presenter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtils.remove("sync_tran_pl");
    }
}
