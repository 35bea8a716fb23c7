package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享的结果: 只记日志, 子类按需处理
 */
class ShareUiListener implements IUiListener {

	@Override
	public void onComplete(Object o) {
		ErrorLogger.log("qq share complete: " + o);
	}

	@Override
	public void onError(UiError e) {
		ErrorLogger.log("qq share error: " + e.errorCode + " " + e.errorMessage);
	}

	@Override
	public void onCancel() {
		ErrorLogger.log("qq share cancel");
	}
}
