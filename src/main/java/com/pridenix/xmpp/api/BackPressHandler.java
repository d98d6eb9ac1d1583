/*
 * Callbacks that tell an object when its activity resumes or pauses.
 */
package com.pridenix.xmpp.api;

/**
 * 手机返回按钮
 *
 */
public interface BackPressHandler {

    void activityOnResume();

    void activityOnPause();


}
