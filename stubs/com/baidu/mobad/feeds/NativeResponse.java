// Stand-in for the Baidu Mobads SDK's native ad; the stand-in SDK never returns one.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

  String getTitle();

  String getDesc();

  String getIconUrl();

  String getImageUrl();

  boolean isDownloadApp();

  void recordImpression(View view);

  void handleClick(View view);
}
