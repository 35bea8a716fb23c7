// Stand-in for the Baidu Mobads SDK's native ad error codes.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
  LOAD_AD_FAILED
}
