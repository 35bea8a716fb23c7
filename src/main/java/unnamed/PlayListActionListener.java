package unnamed;

/** 趣单菜单的删除、更多点击 */
public interface PlayListActionListener {

    void onDeleteClick();

    void onMoreClick();
}
