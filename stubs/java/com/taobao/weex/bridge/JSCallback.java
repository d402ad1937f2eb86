/*
 * Stand-in for the uni-app/Weex host: a JS callback handed to a module method.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers JS once; the callback is then gone. */
    void invoke(Object data);

    /** Answers JS and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
