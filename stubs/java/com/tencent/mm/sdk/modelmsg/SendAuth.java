// Stand-in for the WeChat SDK's authorisation request (sign-in service, not to be had here).
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
