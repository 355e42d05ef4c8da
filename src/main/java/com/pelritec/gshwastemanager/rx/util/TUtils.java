/*
 * Builds an object from a class's generic type argument by reflection.
 */
package com.pelritec.gshwastemanager.rx.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TUtils {
    /**
     * A new instance of the i-th type argument of o's generic superclass, or null when there is
     * none (raw superclass) or it can't be made (abstract class, interface, no no-arg constructor).
     */
    public static <T> T getT(Object o, int i) {
        // Only the direct superclass is read, so for a class two levels below the generic base
        // this is raw and null returns; type variables and parameterized arguments also fail the
        // Class check below.
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) return null;
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (i >= args.length || !(args[i] instanceof Class)) return null;
        try {
            // The cast is unchecked: a mismatching T shows up later as a ClassCastException where
            // the caller uses the result.
            return (T) ((Class<?>) args[i]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
