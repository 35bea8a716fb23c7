/*
 * Binds the rows of a video playlist, where each row shows a title and a duration. The constructor
 * loads the ids of kept videos once from KeepVideoDao into a set. In edit mode each row shows a
 * checkbox: kept videos get a disabled check and a purple label in place of the duration, and the
 * other rows reflect what addCheckedVideo has toggled. Outside edit mode, the row at the play
 * position is highlighted and shows a play icon unless icons are hidden. getView reads the mode,
 * the play position and the checked ids on every bind, so the setters take effect when rows are
 * next bound.
 */
package com.belvilor.android.squaredance.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;

import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PlaylistAdapter extends AbsListAdapter<ScanVideo> {

    /**
     * Stored as the row's tag when the row is inflated, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        View view;
        ImageView checkBox;
        TextView titleTv;
        TextView durationTv;
        ImageView playIv;
    }

    /**
     * Holds the checked video objects and is returned by getCheckedVideoList; addCheckedVideo and
     * removeCheckedScanVideo keep it in step with checkedVideoIdList.
     */
    private ArrayList<ScanVideo> checkedVideoList = new ArrayList<ScanVideo>();

    /**
     * The wids of checked videos, used for membership tests in addCheckedVideo and getView.
     */
    private ArrayList<String> checkedVideoIdList = new ArrayList<String>();
    private boolean isEditMode;
    /**
     * Index of the playing row, compared with position in getView; it starts at 0, so the first
     * row is highlighted until a position is set.
     */
    private int mPos;
    private boolean isHidePlayIcon;

    /**
     * Filled by initKeepedVideo and read only through isExist.
     */
    private HashSet<String> mKeepedSet = new HashSet<String>();

    public PlaylistAdapter(Context context) {
        super(context);
        initKeepedVideo();
    }

    /**
     * Only adds to the set and never clears it, so calling this again keeps every id added before.
     */
    public void initKeepedVideo() {
        List<KeepVideo> videoList = KeepVideoDao.getInstance().getAll(KeepVideo.class);
        for (KeepVideo v : videoList) {
            mKeepedSet.add(v.wid);
        }
    }

    public void setPlayPos(int pos) {
        mPos = pos;
    }

    public int getPlayPos() {
        return mPos;
    }

    public void setMode(boolean isEdit) {
        isEditMode = isEdit;
    }

    public void setHidePlayIcon(boolean hideIcon) {
        isHidePlayIcon = hideIcon;
    }

    /**
     * Toggles the selection by wid: calling it twice with the same video checks it and then
     * unchecks it. Kept videos are never added.
     */
    public void addCheckedVideo(ScanVideo scanVideo) {
        // Both lists are recreated together so they stay parallel.
        if (null == checkedVideoList || null == checkedVideoIdList) {
            checkedVideoList = new ArrayList<ScanVideo>();
            checkedVideoIdList = new ArrayList<String>();
        }

        if (checkedVideoIdList.contains(scanVideo.wid)) {
            checkedVideoIdList.remove(scanVideo.wid);
            removeCheckedScanVideo(scanVideo);
        } else {

            if (!isExist(scanVideo)) {
                checkedVideoIdList.add(scanVideo.wid);
                checkedVideoList.add(scanVideo);
            }
        }
    }

    /**
     * Matches by wid, not by reference, so a different ScanVideo instance with the same wid is
     * removed, along with any duplicates.
     */
    private void removeCheckedScanVideo(ScanVideo sc) {
        Iterator<ScanVideo> iterator = checkedVideoList.iterator();

        while (iterator.hasNext()) {
            ScanVideo scanVideo = iterator.next();

            if (sc.wid.equals(scanVideo.wid)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<ScanVideo> getCheckedVideoList() {
        return checkedVideoList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ScanVideo sv = mList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_playlist, null);
            holder.view = convertView;
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_video_selected);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_playlist_title);
            holder.durationTv = (TextView) convertView.findViewById(R.id.tv_playlist_duration);
            holder.playIv = (ImageView) convertView.findViewById(R.id.iv_playlist_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(sv.title);
        // The duration is multiplied by a long 1000 so the product is computed as a long before
        // formatting.
        holder.durationTv.setText(StringUtils.generateTime(sv.duration * 1000l));
        // Reset on every bind, because a recycled row may still carry the purple colour of a kept
        // row.
        holder.durationTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));


        holder.checkBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        if (isEditMode) {
            holder.playIv.setVisibility(View.GONE);
            // Kept rows get the disabled check and the fixed label instead of a selectable state.
            if (isExist(sv)) {
                holder.checkBox.setBackgroundResource(R.drawable.ic_circle_check_dis);
                holder.durationTv.setText("\u5df2\u4fdd\u5b58");
                holder.durationTv.setTextColor(mContext.getResources().getColor(R.color.purple));
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.ic_circle_checkbox);
                // The selected state comes from the checked ids, so recycled rows show the right
                // state.
                holder.checkBox.setSelected(checkedVideoIdList.contains(sv.wid));
            }
        } else {
            if (isHidePlayIcon) {
                holder.playIv.setVisibility(View.GONE);
            } else {
                // Both branches below set the background, so a recycled row loses the highlight
                // when it moves away from mPos.
                holder.playIv.setVisibility(position == mPos ? View.VISIBLE : View.GONE);
                holder.view.setSelected(position == mPos);
                if (position == mPos) {
                    holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.color_60));
                } else {
                    holder.view.setBackgroundResource(R.drawable.bg_playlist_item);
                }
            }
        }
        return convertView;
    }

    private boolean isExist(ScanVideo scanVideo) {
        return mKeepedSet.contains(scanVideo.wid);
    }

}
