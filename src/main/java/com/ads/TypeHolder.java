package com.ads;

/**
 * The shop screen's name for {@link TypeReference}.
 */
public abstract class TypeHolder<T> extends TypeReference<T> {
}
