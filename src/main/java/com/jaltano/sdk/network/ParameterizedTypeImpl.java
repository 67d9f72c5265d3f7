/*
 * Holds a raw class and its arguments and returns them as given; the owner type is always null.
 */
package com.jaltano.sdk.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A generic type built at runtime, such as BaseResponse&lt;T&gt; for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        // A null array becomes an empty one, so getActualTypeArguments and toString never see
        // null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public String toString() {
        // E.g. raw java.util.List with String gives "java.util.List[class java.lang.String]".
        return raw.getName() + Arrays.toString(args);
    }
}
