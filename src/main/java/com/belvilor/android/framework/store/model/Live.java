package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * 直播间
 */
public class Live implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    public String lsid;
    public String uid;
    public UserInfo anchor;
    public String imageUrl;
    public int onlineCount;
    public int liveStatus;
    public String ctag;
}
