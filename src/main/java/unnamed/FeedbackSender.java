package unnamed;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.Feedback;

import java.util.List;

/**
 * 把库里存着的反馈(FeedbackDao)一次发给服务器; 服务器收下后从库里删掉, 没发出去的留到下次.
 * 发完告诉监听者.
 */
public class FeedbackSender {
    private static final FeedbackSender INSTANCE = new FeedbackSender();

    private FeedbackListener mListener;

    public static FeedbackSender getInstance() {
        return INSTANCE;
    }

    public void setListener(FeedbackListener listener) {
        mListener = listener;
    }

    public void submit() {
        final List<Feedback> feedbacks = DaoFactory.getDao(FeedbackDao.class).getAll();
        if (CollectionUtils.isEmpty(feedbacks)) {
            completion();
            return;
        }
        new BaseConfigTask() {
            @Override
            protected String generalUrl() {
                return ServerConfig.getInstance().buildUrl(null, ServerConfig.getInstance().feedbackUrl);
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("feedbacks", JsonUtil.toJson(feedbacks));
                return params;
            }

            @Override
            protected void onSuccess(String result) {
                FeedbackDao dao = DaoFactory.getDao(FeedbackDao.class);
                for (Feedback feedback : feedbacks) {
                    dao.delete(feedback);
                }
                completion();
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
                completion();
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                completion();
            }
        }.start(RequestMethod.POST);
    }

    private void completion() {
        if (mListener != null) {
            mListener.feedBackCompletion();
        }
    }
}
