// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app), the billing service: it answers through the channel
// PayTask.channel, by default UNPAID (the user backed out: resultStatus 6001, nothing paid). Only test code may set
// another channel.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Carries an order string to the payment service and returns its Alipay-style result string. */
	public interface Channel {
		String pay(String orderInfo);
	}

	public static final Channel UNPAID = new Channel() {
		@Override
		public String pay(String orderInfo) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
	};

	public static Channel channel = UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return channel.pay(orderInfo);
	}
}
