/*
 * A checked exception that carries only a message string.
 */
package com.fenritor.network.util;

public class HttpServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpServerErrorException(String msg) {
		super(msg);
	}
	
}
