package unnamed;

/** 反馈提交结束(成败都算)的回调 */
public interface FeedbackListener {
    void feedBackCompletion();
}
