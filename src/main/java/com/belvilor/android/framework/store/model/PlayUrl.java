package com.belvilor.android.framework.store.model;

import java.io.Serializable;

public class PlayUrl implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    public String url;
}
