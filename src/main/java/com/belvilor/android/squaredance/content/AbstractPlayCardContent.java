/*
 * Adds two plain fields, loadType and needLocate, to BaseContent; play-card responses such as
 * AttendVideoContent inherit them.
 */
package com.belvilor.android.squaredance.content;

import unnamed.BaseContent;

public abstract class AbstractPlayCardContent extends BaseContent {

    public int loadType;

    public boolean needLocate;
}
