/*
 * Checked IOException subtype carrying only its constructor message.
 */
package com.ixrotro.ott.encoder;

import java.io.IOException;

public class CEFormatException extends IOException {

    public CEFormatException(String s) {
        super(s);
    }
}
