/*
 * Binds playlist rows, each showing a name, a cover image and a video count. The cover height is
 * derived from the screen width when a row is inflated. When the adapter's refer is "pkeepedpl",
 * each row shows an action icon. Tapping it records the row position on a single shared menu popup
 * and shows it; callers reach that popup through getMenuPopupWindow.
 */
package com.belvilor.android.squaredance.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;

public class RelatePlaylistAdapter extends AbsListAdapter<Playlist> {
    /**
     * One popup serves every row; setClickPos tells it which row was tapped before it is shown.
     */
    private PlaylistMenuPopupWindow mMenuPopupWindow;
    /**
     * Fixed per adapter, so every row either takes the action-icon branch in getView or none does.
     */
    private String mRefer;

    class ViewHolder {
        TextView titleTv;
        TextView totalTv;
        ImageView playlistIv;
        ImageView actionIv;
    }

    public RelatePlaylistAdapter(Context context, String refer) {
        super(context);
        mRefer = refer;
        mMenuPopupWindow = new PlaylistMenuPopupWindow(context, refer);
    }

    public PlaylistMenuPopupWindow getMenuPopupWindow() {
        return mMenuPopupWindow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Playlist pl = mList.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_relate_playlist, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
            holder.playlistIv = (ImageView) convertView.findViewById(R.id.iv_play_list);
            holder.actionIv = (ImageView) convertView.findViewById(R.id.img_item_action);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Integer arithmetic evaluated left to right: a 1080 px screen gives (1080-60)=1020,
            // /2=510, *7=3570, /16=223 px. It is set only at inflation, and recycled rows keep it.
            params.height = (ScreenUtil.getScreenWidth(mContext) - 60) / 2 * 7 / 16;
            holder.playlistIv.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(pl.name);

        ImageUtil.loadImage(pl.image, holder.playlistIv);
        // The total is passed as the format argument of the playlist_total_video string resource.
        holder.totalTv.setText(mContext.getString(R.string.playlist_total_video, pl.total));

        if (mRefer.equals("pkeepedpl")) {
            holder.actionIv.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled row opens the menu for its current
            // position.
            holder.actionIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMenuPopupWindow.setClickPos(position);
                    mMenuPopupWindow.show();
                }
            });
        }
        return convertView;
    }

}
