/*
 * Exception subclass of BaseHttpRepostException that only forwards its constructor arguments to
 * the parent, adding no behaviour.
 */
package com.talvetra.momoenc.exception;

public class RepostWithTokenException extends BaseHttpRepostException{

	public RepostWithTokenException(){
		super();
	}
	
	public RepostWithTokenException(String message) {
		super(message);
	}
	
	 public RepostWithTokenException(String message, Throwable cause) {
		 super(message, cause);
    }
}
