package com.pridenix.xmpp.api;

/**
 * 事件回调
 *
 */
public interface EventHandler {

    /**
     * 网络发生变化时调用
     */
    void onNetChange();
}
