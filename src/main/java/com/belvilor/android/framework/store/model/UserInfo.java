package com.belvilor.android.framework.store.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    public String uid;
    public String nickName;
    public String picAddress;
    public String profile;
    public String last_profile;
}
