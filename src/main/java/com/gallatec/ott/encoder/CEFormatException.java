package com.gallatec.ott.encoder;

import java.io.IOException;

/**
 * An IOException that only carries a message, so any catch of IOException also catches it.
 */
public class CEFormatException extends IOException {
	public CEFormatException(String string) {
		super(string);
	}
	
}
