package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * 反馈消息
 */
public class FbMessage implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;
}
