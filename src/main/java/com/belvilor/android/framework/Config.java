package com.belvilor.android.framework;

import unnamed.AppConstants;

public class Config {
    /** 客户端标识, 也用作广播action的前缀 */
    public static final String CLIENT_TAG = AppConstants.APP_NAME;
    /** 按用户分库之前使用的数据库 */
    public static final String DEFAULT_DATABASE = "squaredance.db";
    /** 自动缓存(zerom)默认可用空间 */
    public static final long DEFLAUT_ZEROM_SPACE = 500L * 1024 * 1024;
}
