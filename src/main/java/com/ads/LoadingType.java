/*
 * Each call to newBuilder on the single constant creates a new TextLoadingBuilder.
 */
package com.ads;

/**
 * The loading animations a LoadingView can play.
 */
public enum LoadingType {
    TEXT;

    public LoadingBuilder newBuilder() {
        return new TextLoadingBuilder();
    }
}
