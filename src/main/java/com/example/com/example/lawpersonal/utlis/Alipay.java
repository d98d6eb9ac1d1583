/*
 * Runs an Alipay PayTask for an order string on a new thread, off the UI thread. It then shows a
 * toast on the activity's UI thread with a short message chosen from the result text.
 */
package com.example.com.example.lawpersonal.utlis;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用支付，在主线程提示结果
 */
public class Alipay {

	private Activity mActivity;

	public Alipay(Activity activity) {
		mActivity = activity;
	}

	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity);
				// The result comes back on the worker thread, so the toast is posted through
				// runOnUiThread.
				final String result = payTask.pay(orderInfo);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, message(result), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	/**
	 * resultStatus 9000 为支付成功，8000 为结果确认中，6001 为用户取消，其余为失败
	 */
	private static String message(String result) {
		// The status is found by substring search. For example, a result containing
		// "resultStatus={6001}" maps to the cancelled message, and any text matching none of the
		// three maps to failure.
		if (result.contains("resultStatus={9000}")) {
			return "支付成功";
		} else if (result.contains("resultStatus={8000}")) {
			return "支付结果确认中";
		} else if (result.contains("resultStatus={6001}")) {
			return "支付已取消";
		}
		return "支付失败";
	}
}
