/*
 * Gson response model pairing kept videos with topics, on top of the play-card data inherited from
 * AbstractPlayCardContent.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class KeptVideoContent extends AbstractPlayCardContent {

	@Expose
	public List<Topic> topics;
	@Expose
	public List<KeepVideo> videos;
}
