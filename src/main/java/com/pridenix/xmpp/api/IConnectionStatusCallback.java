package com.pridenix.xmpp.api;

/**
 * xmpp连接状态发生改变时的回调接口
 */


public interface IConnectionStatusCallback {

    /**
     * 连接状态回调
	 * @param status 所定义的连接所处的状态
	 * @param type 连接状态类型
	 * @param errorMsg 错误或者异常信息
	 */
	void connectionStatusChanged(int status,int type,String errorMsg);
    
}
