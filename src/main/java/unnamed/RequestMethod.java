package unnamed;

/** 请求方式, 即 BaseRequestTask.start(int method, ..) 的 method */
public class RequestMethod {
    public static final int GET = 0;
    public static final int POST = 1;
}
