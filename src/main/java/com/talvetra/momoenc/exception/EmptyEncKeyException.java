/*
 * Exception subclass of BaseHttpRepostException that adds no state and only forwards the message
 * and cause arguments upward.
 */
package com.talvetra.momoenc.exception;

public class EmptyEncKeyException extends BaseHttpRepostException{

	public EmptyEncKeyException(){
		super();
	}
	
	public EmptyEncKeyException(String message) {
		super(message);
	}
	
	 public EmptyEncKeyException(String message, Throwable cause) {
		 super(message, cause);
     }
}
