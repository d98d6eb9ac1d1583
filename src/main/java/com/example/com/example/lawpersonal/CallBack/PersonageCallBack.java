package com.example.com.example.lawpersonal.CallBack;

/**
 * Callback that passes a type string to whoever listens for a change.
 */
public interface PersonageCallBack {

	void Change(String type);

}
