package unnamed;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;

import java.util.List;

/**
 * 拉取的通知: 要提醒的视频和它们的话题
 */
public class PullNoticeContent extends BaseContent {

	@Expose
	public List<Topic> topics;
	@Expose
	public List<Video> videos;
}
