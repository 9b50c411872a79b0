package com.ads;

/**
 * Stand-in for the analytics start-up call a screen makes at the end of onCreate: the same hook as
 * ActivityInitializer, telling the start-up SDK's stand-in (com.extension.sight) which screen is in front.
 */
public class StartupHelper extends ActivityInitializer {
}
