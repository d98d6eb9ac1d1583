// Stands in for xUtils 2's HttpException (com.lidroid.xutils): a failed request (an I/O error or an HTTP error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
