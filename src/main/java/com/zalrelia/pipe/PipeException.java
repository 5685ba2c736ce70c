package com.zalrelia.pipe;

import com.zalrelia.AppException;

/**
 * pipe related exception
 * 
 * 
 */
public final class PipeException extends AppException {

	/**
	 * constructor
	 * 
	 * @param message
	 *            detail message
	 */
	public PipeException(String message) {
		// Only the message is kept, never the cause.
		super(message);
	}

}
