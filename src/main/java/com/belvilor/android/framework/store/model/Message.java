package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * 要打开的网页
 */
public class Message implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    public String url;
    public String title;
    public String info;
    public String source;
    public String refer;
}
