/*
 * Models an ad configuration tree. adConfig groups one Splash setting and two DataSource entries,
 * dataPre and dataFlow. Each DataSource and Splash carries a source string and an id. Page places
 * ads in a feed by start, interval, loop and a style id.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class BaiduAdConfigContent extends BaseContent {

    public static final String TYPE_BAIDU_SOURCE = "baidu";
    public static final String TYPE_GDT_SOURCE = "gdt";
    public static final String TYPE_WAQU_SOURCE = "waqu";
    /**
     * Style ids run 0, 1 and 3, and no constant is defined for 2.
     */
    public final static int AD_LITTLE_STYLE = 0;
    public final static int AD_BIG_STYLE = 1;
    public final static int AD_MULTIPLE_STYLE = 3;

    @Expose
    public AdConfig adConfig;
    /**
     * Starts as true, so it stays true whenever the JSON omits adGet.
     */
    @Expose
    public boolean adGet = true;

    public static class AdConfig {
        @Expose
        public Splash splash;

        @Expose
        public DataSource dataPre;

        @Expose
        public DataSource dataFlow;
    }

    public class DataSource {
        @Expose
        public String source;
        @Expose
        public String id;
    }

    public class Pre {
        @Expose
        public int duration;
        @Expose
        public int preCount;
    }

    public class Splash {
        @Expose
        public String source;
        @Expose
        public String id;
        @Expose
        public String adId;
        @Expose
        public boolean skip;
        @Expose
        public int duration;
    }

    /**
     * Page is static, so AdDataContent and CardContent can hold it as BaiduAdConfigContent.Page
     * without an outer instance.
     */
    public static class Page {
        @Expose
        public int start;
        @Expose
        public int interval;
        @Expose
        public boolean loop;
        @Expose
        public int styleId;
    }
}
