/*
 * Action menu for a playlist that shows only a share row. show replaces whatever rows the base
 * class built with that single share row. A share click opens the share screen for the stored
 * playlist, using the topic id of the stored video. Delete and the other rows forward to the
 * listener, and every click closes the popup.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.ui.BlutoothShareActivity;

public class PlayListActionMenu extends BaseVideoMenu implements View.OnClickListener{

    private Video video;

    private PlayList playList;

    private int index = 0;

    private String source = "";

    private TextView moreItem;

    private PlayListActionListener listener;


    public PlayListActionMenu(Context context, String refer) {
        super(context);
        source = refer;
        shareItem.setOnClickListener(this);
    }

    /**
     * Runs from the base constructor, so it only wires the delete row and adds no rows; show fills
     * the container later.
     */
    @Override
    protected void buildItems() {
        deleteItem.setOnClickListener(this);
    }

    @Override
    public void show() {
        showShareOnly();
        super.show();
    }

    private void showShareOnly(){
        menuItems.clear();
        menuItems.add(shareItem);
        menuContainer.removeAllViews();
        for (View v : menuItems) {
            v.setVisibility(View.GONE);
            menuContainer.addView(v);
        }
    }

    /**
     * View onClick
     */
    @Override
    public void onClick(View v) {
        if(v == shareItem){
            Topic topic = video.getTopic();
            // The topic id falls back to an empty string when the video has no topic; the trailing
            // 2 differs from the 1 passed by VideoActionMenu.
            BlutoothShareActivity.invoke(context, playList, source, topic == null ? "" : topic.cid, 2);
        } else if(v == moreItem) {
            if(listener != null)
                listener.onMoreClick();
        } else if(v == deleteItem) {
            if(listener != null)
                listener.onDeleteClick();
        }
        dismiss();
    }

    public void setIndex(int position) {
        this.index = position;
    }

    public int getIndex() {
        return this.index;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setPlayList(PlayList video) {
        this.playList = video;
    }

    public void setListener(PlayListActionListener listener){
        this.listener = listener;
    }
}
