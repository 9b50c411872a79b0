/*
 * Single-method interface for passing a no-argument, no-result action around as an object.
 */
package com.ads;

public interface Callback { void call(); }
