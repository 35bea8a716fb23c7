/*
 * Holds a list of HisVideo entries, their topics and a last_pos value kept as a String.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

import unnamed.BaseContent;

public class HistoryContent extends BaseContent {

    @Expose
    public List<HisVideo> videos;

    @Expose
    public List<Topic> topics;

    /**
     * Typed as a String here, while KeepVideoContent types last_pos as a long.
     */
    @Expose
    public String last_pos;
}
