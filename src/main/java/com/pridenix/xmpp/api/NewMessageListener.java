/*
 * Single-method callback that is handed each newly added message Body.
 */
package com.pridenix.xmpp.api;

import com.pridenix.xmpp.element.Body;

public interface NewMessageListener {

    /**
     * 新增数据时回调
     * @param message
     */
    public void newMessageCallback(Body message);
    
}
