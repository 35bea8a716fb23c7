// Stand-in for the Baidu Mobads SDK's native ad request parameters (the stand-in SDK ignores them).
package com.baidu.mobad.feeds;

public class RequestParameters {

  public static class Builder {

    public Builder downloadAppConfirmPolicy(int policy) {
      return this;
    }

    public RequestParameters build() {
      return new RequestParameters();
    }
  }
}
