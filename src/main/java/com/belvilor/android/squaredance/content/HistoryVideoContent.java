/*
 * Same shape as HistoryContent, but the videos are ScanVideo objects and both lists are typed
 * ArrayList. last_pos is still a String.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;

import unnamed.BaseContent;

public class HistoryVideoContent extends BaseContent {

    @Expose
    public ArrayList<Topic> topics;

    @Expose
    public ArrayList<ScanVideo> videos;

    @Expose
    public String last_pos;

}
