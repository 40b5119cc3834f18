/*
 * Checked IOException subtype with no message or fields of its own.
 */
package com.ixrotro.ott.encoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
