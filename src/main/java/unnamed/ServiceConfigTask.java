package unnamed;

import com.belvilor.android.squaredance.content.ServiceConfigContent;

public class ServiceConfigTask extends BaseRequestTask {

	private String serverStartTime;

	@Override
	protected String generalUrl() {
		RequestParams params = new RequestParams();
		return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().serviceConfigUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {
	}

	@Override
	protected void onSuccess(Object o) {
		saveServiceConfig((ServiceConfigContent) o);
	}

	@Override
	protected void onError(int errorCode, ApiError error) {
	}

	public void start(Class cls) {
		super.start(cls);
	}

	protected void saveServiceConfig(ServiceConfigContent serviceConfigContent) {
		if (serviceConfigContent != null) {
			// A zero card size is treated as unset and replaced by 3, 5, 5, 5. The getters below
			// use the same defaults when nothing is stored, so keep the two in step.
			PreferenceUtils.putInt("sp_p_c", serviceConfigContent.card_mplaylist_size == 0 ? 3 : serviceConfigContent.card_mplaylist_size);
			PreferenceUtils.putInt("sp_z_v_c", serviceConfigContent.card_zvideo_size == 0 ? 5 : serviceConfigContent.card_zvideo_size);
			PreferenceUtils.putInt("sp_k_v_c", serviceConfigContent.card_mvideo_size == 0 ? 5 : serviceConfigContent.card_mvideo_size);
			PreferenceUtils.putInt("sp_r_t_c", serviceConfigContent.card_htopic_size == 0 ? 5 : serviceConfigContent.card_htopic_size);
			PreferenceUtils.putBoolean("sp_ad_switch", serviceConfigContent.ad_enable);
			PreferenceUtils.putString("sp_s_c_s_t", serverStartTime);
			// These values are stored as received, including zero and false.
			PreferenceUtils.putInt("play_i_t", serviceConfigContent.play_index_timeout);
			PreferenceUtils.putInt("sp_p_h_o_d", serviceConfigContent.pull_hour);
			PreferenceUtils.putBoolean("sp_search_show_switch", serviceConfigContent.ignore_search);
			PreferenceUtils.putString("sp_hot_tab_url", serviceConfigContent.hotTabUrl);
			// Up to two funcs fill the third and fourth tabs, and any further funcs are ignored.
			// Missing slots are cleared to "" so tabs from an earlier config don't remain.
			if (CollectionUtils.isEmpty(serviceConfigContent.funcs)) {
				PreferenceUtils.putString("tab_third_name", "");
				PreferenceUtils.putString("tab_third_url", "");
				PreferenceUtils.putString("tab_third_pic", "");
				PreferenceUtils.putString("tab_forth_name", "");
				PreferenceUtils.putString("tab_forth_url", "");
				PreferenceUtils.putString("tab_forth_pic", "");
			} else if (serviceConfigContent.funcs.length == 1) {
				PreferenceUtils.putString("tab_third_name", serviceConfigContent.funcs[0].fname);
				PreferenceUtils.putString("tab_third_url", serviceConfigContent.funcs[0].furl);
				PreferenceUtils.putString("tab_third_pic", serviceConfigContent.funcs[0].fpic);
				PreferenceUtils.putString("tab_forth_name", "");
				PreferenceUtils.putString("tab_forth_url", "");
				PreferenceUtils.putString("tab_forth_pic", "");
			} else {
				PreferenceUtils.putString("tab_third_name", serviceConfigContent.funcs[0].fname);
				PreferenceUtils.putString("tab_third_url", serviceConfigContent.funcs[0].furl);
				PreferenceUtils.putString("tab_third_pic", serviceConfigContent.funcs[0].fpic);
				PreferenceUtils.putString("tab_forth_name", serviceConfigContent.funcs[1].fname);
				PreferenceUtils.putString("tab_forth_url", serviceConfigContent.funcs[1].furl);
				PreferenceUtils.putString("tab_forth_pic", serviceConfigContent.funcs[1].fpic);
			}
		}
	}

	/**
	 * The default must match the zero fallback in saveServiceConfig.
	 */
	public static int getPlaylistCardSize() {
		return PreferenceUtils.getInt("sp_p_c", 3);
	}

	public static int getZvideoCardSize() {
		return PreferenceUtils.getInt("sp_z_v_c", 5);
	}

	public static int getMvideoCardSize() {
		return PreferenceUtils.getInt("sp_k_v_c", 5);
	}

	public static int getHtopicCardSize() {
		return PreferenceUtils.getInt("sp_r_t_c", 5);
	}
}
