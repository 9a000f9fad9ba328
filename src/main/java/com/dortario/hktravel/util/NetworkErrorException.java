/*
 * Carries a message and, for I/O failures, the underlying IOException as its cause.
 */
package com.dortario.hktravel.util;

/**
 * Thrown by HttpHelper when a request fails or the server does not answer 200.
 */
public class NetworkErrorException extends Exception {

	public NetworkErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
