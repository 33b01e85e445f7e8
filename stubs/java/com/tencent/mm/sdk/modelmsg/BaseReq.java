// Stand-in for the WeChat SDK's request base class (sign-in service, not to be had here).
package com.tencent.mm.sdk.modelmsg;

public abstract class BaseReq {
}
