/*
 * Action menu for one video whose rows depend on the refer set through setRefer. show calls
 * refreshItems, which rebuilds the base rows for that type, relabels them for plike and drops
 * login-only rows for logged-out users; the base class then displays the popup. A click shares the
 * video, deletes it from local storage or history, opens a tagged login prompt, or cancels the
 * playlist follow, and every click closes the menu. setVideo must come before a share or unsave
 * click, since both read the video.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.BaseTabActivity;
import com.belvilor.android.squaredance.ui.BlutoothShareActivity;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;

public class VideoActionMenu extends BaseVideoMenu implements View.OnClickListener{

    private Video video;

    private int position = 0;

    private AbsListAdapter adapter;


    public VideoActionMenu(Context context, AbsListAdapter adapter) {
        super(context);
        this.adapter = adapter;
        shareItem.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        keepItem.setOnClickListener(this);
        favorItem.setOnClickListener(this);
        unsaveItem.setOnClickListener(this);
    }

    public VideoActionMenu(Context context, int position) {
        super(context);
        this.position = position;
        shareItem.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        keepItem.setOnClickListener(this);
        favorItem.setOnClickListener(this);
        unsaveItem.setOnClickListener(this);
    }

    public void setAdapter(AbsListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * 引用来源
     * @param refer
     */
    public void setRefer(String refer) {
        // Stored as the base menuType, so it picks the row set on the next show and is passed as
        // the source to sharing and login.
        this.menuType = refer;
    }

    public void refreshItems() {
        try {
            buildItems();
            // buildItems has already added the rows to the container, so the removals below only
            // shrink menuItems; the removed views stay in the container as GONE children.
            if("plike".equals(menuType)){
                keepItem.setText("下载视频");
                deleteItem.setText("更新置顶并提醒");
                unsaveItem.setText("取消关注趣单");
                shareItem.setText("分享视频");
                if(!LoginGuard.getInstance().isLogin(context)){
                    menuItems.remove(deleteItem);
                }
            }

            // Logged-out users lose the keep and favor rows for every type, and for plike also the
            // delete row.
            if(!LoginGuard.getInstance().isLogin(context)){
                menuItems.remove(keepItem);//保留功能
                menuItems.remove(favorItem);//订阅功能
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * View onClick
     */
    @Override
    public void onClick(View v) {
        if(v == shareItem){
            Topic topic = video.getTopic();
            // Inside a tab, the share screen is started from the tab host's parent activity rather
            // than from the child.
            if(context instanceof BaseTabActivity){
                BlutoothShareActivity.invoke(((BaseTabActivity)context).getParent(), video, menuType, topic == null ? "" : topic.cid, 1);
            }else{
                BlutoothShareActivity.invoke(context, video, menuType, topic == null ? "" : topic.cid, 1);
            }
        } else if(v == deleteItem) {
            // For plike the delete row carries a different label and opens a login prompt tagged
            // qd_tip_on instead of deleting anything.
            if("plike".equals(menuType)) {
                LoginGuard.getInstance().login((BaseActivity) context, null, true, menuType, 2,context.getString(R.string.app_name),"qd_tip_on");
            } else {
                deleteVideo();
            }
        } else if(v == keepItem) {
            // The keep and favor rows differ only in their login tag, likv2 versus likv1; context
            // must be a BaseActivity for the cast.
            LoginGuard.getInstance().login((BaseActivity) context, null, true, menuType, 2,context.getString(R.string.app_name),"likv2");
        } else if(v == favorItem) {
            LoginGuard.getInstance().login((BaseActivity) context, null, true, menuType, 2,context.getString(R.string.app_name),"likv1");
        } else if(v == unsaveItem) {
            // Nothing happens when the video has no playlist.
            if(video.getPlayList() != null) {
                //取消订阅趣单
                PlaylistLikeHelper.cancelLikePlaylist(context, video.getPlayList(), menuType, null,"");
            }
        }
        dismiss();
    }

    @Override
    public void show() {
        refreshItems();
        super.show();
    }

    /**
     * 删除待播的视频
     */
    private void deleteVideo() {
        String categoryId = "";
        // Only the ZeromVideo path sets a category id, so only that deletion can be reported to
        // LocalVideoHelper, and only if the id is non-empty. A history video is just removed, and
        // other video types are left untouched.
        if (video instanceof ZeromVideo) {
            categoryId = LocalVideoHelper.getCategoryId();
            DaoFactory.getDao(ZeromVideoDao.class).delete((ZeromVideo)video);
        } else if (video instanceof HisVideo) {
            HistoryUpdater.removeHistory((HisVideo)video);
        }

        if (!TextUtils.isEmpty(categoryId)) {
            LocalVideoHelper.onVideoDeleted(video.wid, categoryId);
        }
    }
}
