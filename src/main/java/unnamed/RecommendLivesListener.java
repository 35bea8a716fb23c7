package unnamed;

import com.belvilor.android.squaredance.content.LiveContent;

/**
 * Receives LiveRecommendTask results. The failure callback carries no error detail.
 */
public interface RecommendLivesListener {

	void onGetRecommendLivesSuccess(LiveContent liveContent);
	void onGetRecommendLivesFail();
}
