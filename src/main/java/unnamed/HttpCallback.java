package unnamed;

/** 异步请求的结果: 状态码(没有应答为 -1)和正文 */
public abstract class HttpCallback {
    public abstract void onComplete(int statusCode, String content);
}
