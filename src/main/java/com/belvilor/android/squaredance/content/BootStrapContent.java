/*
 * Carries a list of actions, each with a count, a type and a list of titles, plus a conf_op
 * string.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseContent;

public class BootStrapContent extends BaseContent {
    /**
     * 0x03 equals 0x01 | 0x02, so these flags work as distinct codes, not as bits to combine.
     */
    public static final int FLAG_PL_TO_ALBUM = 0x01;
    public static final int FLAG_ALBUM_TO_PL = 0x02;
    public static final int FLAG_PL_TO_OFFLINE = 0x03;
    public static final int FLAG_ALBUM_TO_OFFLINE = 0x04;

    @Expose
    public List<Action> actions;

    @Expose
    public String conf_op;

    public class Action {
        @Expose
        public int count;

        @Expose
        public int type;

        @Expose
        public List<String> titles;
    }
}
