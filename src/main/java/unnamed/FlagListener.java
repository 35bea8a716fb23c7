package unnamed;

/** 趣单标记(更新提醒、置顶)设置成功的回调 */
public interface FlagListener {

    void openFlagSuccess();

    void closeFlagSuccess();
}
