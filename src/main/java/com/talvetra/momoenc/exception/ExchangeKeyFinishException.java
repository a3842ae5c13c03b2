/*
 * Exception subclass of BaseHttpRepostException with no fields of its own; its constructors
 * forward to the matching parent constructors.
 */
package com.talvetra.momoenc.exception;

public class ExchangeKeyFinishException extends BaseHttpRepostException{

	public ExchangeKeyFinishException(){
		super();
	}
	
	public ExchangeKeyFinishException(String message) {
		super(message);
	}
	
	 public ExchangeKeyFinishException(String message, Throwable cause) {
		 super(message, cause);
    }
}
