/*
 * Stand-in for the uni-app/Weex host: the base class of a native module; the host sets mWXSDKInstance.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
