package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng share SDK: a failed share or login.
 */
public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
