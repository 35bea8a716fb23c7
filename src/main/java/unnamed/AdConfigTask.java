package unnamed;

import com.belvilor.android.squaredance.content.BaiduAdConfigContent;

public class AdConfigTask extends BaseConfigTask {

	@Override
	protected String generalUrl() {
		RequestParams params = new RequestParams();
		return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().adConfigUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {

	}

	@Override
	protected void onSuccess(String o) {
		handleResponse((String) o);
	}

	@Override
	protected void onError(int errorCode, ApiError error) {

	}

	/**
	 * The raw response is always stored, as an empty string when missing. The config is applied
	 * and "pinit" launch ads are loaded only if no earlier config with a dataFlow is held.
	 */
	protected void handleResponse(String json) {
		PreferenceUtils.putString("ad_controller_response", StringUtils2.isEmpty(json) ? "" : json);
		if (!StringUtils2.isEmpty(json)) {
			BaiduAdConfigContent content = JsonUtil.fromJson(json, BaiduAdConfigContent.class);
			if (content != null && content.adConfig != null) {
				BaiduAdConfigContent lastContent = AdManager.getInstance().getAdConfigContent();
				if (lastContent == null || lastContent.adConfig == null || lastContent.adConfig.dataFlow == null) {
					AdManager.getInstance().setAdConfigContent(content);
					AdManager.getInstance().loadOnLaunch("pinit");
				}
			}
		}
	}
}
