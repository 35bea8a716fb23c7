package unnamed;

/** 请求失败的原因: 错误码(HTTP 状态码, 或下面两种)和说明 */
public class ApiError {
    /** 没有网络或连不上服务器 */
    public static final int NO_RESPONSE = -1;
    /** 应答不是要的 JSON */
    public static final int BAD_CONTENT = -2;

    public int code;
    public String msg;

    public ApiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
