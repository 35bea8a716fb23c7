/*
 * Holds KeepVideo entries with their topics and a numeric last_pos position.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;

import unnamed.BaseContent;

public class KeepVideoContent extends BaseContent {

    @Expose
    public ArrayList<Topic> topics;

    @Expose
    public ArrayList<KeepVideo> videos;

    /**
     * Typed long here, while HistoryContent and HistoryVideoContent keep last_pos as a String.
     */
    @Expose
    public long last_pos;

}
