package com.ixrotro.ott.application;

/**
 * Adds nothing to BaseApplication, so it runs the same SDK setup at startup.
 */
public class GallatecApplication extends BaseApplication {
}
