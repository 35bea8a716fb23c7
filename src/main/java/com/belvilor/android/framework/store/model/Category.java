package com.belvilor.android.framework.store.model;

import java.io.Serializable;

public class Category implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    public String cid;
    public String name;
    public int fav;
    public int init_line;
    public boolean isEditable;
}
