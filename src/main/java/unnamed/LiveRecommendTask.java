package unnamed;

import android.content.Context;

import com.belvilor.android.squaredance.content.LiveContent;

/**
 * Requests recommended lives for an anchor and stream id. Success and failure both go to the
 * listener, which may be null.
 */
public class LiveRecommendTask extends BaseRequestTask {
	
	private Context context;
	private String anchorId;
	private String lsid;
	
	private RecommendLivesListener listener;
	
	@Override
	protected void onSuccess(Object o) {
		notifyLiveSuccess((LiveContent) o);
	}

	public LiveRecommendTask(Context context, String anchorId,
			String lsid, RecommendLivesListener listener) {
		this.context = context;
		this.anchorId = anchorId;
		this.lsid = lsid;
		this.listener = listener;
		
	}

	@Override
	protected String generalUrl() {
		RequestParams parmas = new RequestParams();
		parmas.put("anchorid", anchorId);
		parmas.put("lsid", lsid);
		
		return ServerConfig.getInstance().buildUrl(parmas.build(),
				ServerConfig.getInstance().recommendLivesUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {
	}

	@Override
	protected void onError(int errorCode, ApiError error) {
		if (listener != null) {
			listener.onGetRecommendLivesFail();
		}
	}
	
	protected void notifyLiveSuccess(LiveContent liveContent) {
		if (listener != null) {
			listener.onGetRecommendLivesSuccess(liveContent);
		}
	}
}
