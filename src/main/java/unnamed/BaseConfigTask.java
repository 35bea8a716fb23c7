package unnamed;

/** 应答不解析, 原样交给 onSuccess(String) 的请求 */
public abstract class BaseConfigTask extends BaseRequestTask<String> {

    public void start() {
        start(RequestMethod.GET);
    }

    public void start(int method) {
        start(method, String.class);
    }
}
