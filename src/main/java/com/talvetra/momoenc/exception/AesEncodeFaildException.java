/*
 * Exception subclass of BaseHttpRepostException; each of its three constructors forwards its
 * arguments unchanged to the parent constructor.
 */
package com.talvetra.momoenc.exception;

public class AesEncodeFaildException extends BaseHttpRepostException{

	public AesEncodeFaildException(){
		super();
	}
	
	public AesEncodeFaildException(String message) {
		super(message);
	}
	
	 public AesEncodeFaildException(String message, Throwable cause) {
		 super(message, cause);
     }
}
