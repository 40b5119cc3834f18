package com.gallatec.ott.encoder;

import java.io.IOException;

/**
 * An IOException with no message of its own; a catch of IOException also catches it.
 */
public class CEStreamExhausted extends IOException {

}
