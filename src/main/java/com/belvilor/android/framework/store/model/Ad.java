package com.belvilor.android.framework.store.model;

import java.io.Serializable;

public class Ad implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    public String adid;
    public String app;
    public String appName;
    public String apkUrl;
    public int seq;
}
