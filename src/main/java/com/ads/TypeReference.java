package com.ads;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for {@link JsonConverter}: subclass it anonymously, e.g.
 * {@code new TypeReference<List<Item>>() {}.getType()}.
 */
public abstract class TypeReference<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
