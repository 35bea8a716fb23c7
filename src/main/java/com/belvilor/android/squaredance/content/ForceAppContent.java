/*
 * Describes an app offer with an APK URL, an integer version, a package name, an image, and a
 * Description. The Description maps each placement, such as launch, search, related lists or feed,
 * to a pair of texts for before and after installation.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class ForceAppContent extends BaseContent {

    @Expose
    public String apkUrl;

    @Expose
    public int version;

    @Expose
    public String pkg;

    @Expose
    public String forceImg;

    @Expose
    public ForceAppContent.Description descriptions;


    /**
     * Static, so it can be created without an outer instance. qudan_related uses PlRelatedDes,
     * qudan_download and feed use FeedAttentionDes, and the other six fields use ForceLaunchDes.
     */
    public static class Description {

        @Expose
        public ForceLaunchDes launch;

        @Expose
        public ForceLaunchDes play_ad;

        @Expose
        public ForceLaunchDes srch_video;

        @Expose
        public ForceLaunchDes srch_qudan;

        @Expose
        public ForceLaunchDes play_related;

        @Expose
        public PlRelatedDes qudan_related;

        @Expose
        public ForceLaunchDes qudan_notice;

        @Expose
        public FeedAttentionDes qudan_download;

        @Expose
        public FeedAttentionDes feed;
    }


    /**
     * A text pair keyed by install state, beforeInstall and afterInstall, like every other holder
     * in this class.
     */
    public class ForceLaunchDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class PlayAdDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class SrchVideoDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class SrchPlDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class PlayRelatedDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class PlRelatedDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class PlNoticeDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class PlDownLoadDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }

    public class FeedAttentionDes {

        @Expose
        public String beforeInstall;

        @Expose
        public String afterInstall;
    }
}
