package unnamed;

/** 关注/取消关注趣单成功的回调 */
public interface PlaylistAttentionListener {

    void keepPlSuccess();

    void delPlSuccess();
}
