/*
 * Exception subclass of BaseHttpRepostException whose constructors pass nothing, a message, or a
 * message and cause to the parent.
 */
package com.talvetra.momoenc.exception;

public class AesDecodeFaildException extends BaseHttpRepostException {

	public AesDecodeFaildException(){
		super();
	}
	
	public AesDecodeFaildException(String message) {
		super(message);
	}
	
	 public AesDecodeFaildException(String message, Throwable cause) {
		 super(message, cause);
     }
}
