/*
 * Builds a mutable HashSet from varargs items; duplicates collapse to one entry and iteration
 * order is not preserved.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.util.HashSet;
import java.util.Set;

public final class Sets {
    
    private Sets() {
    }

    public static <T> Set<T> asSet(T... items) {
        Set<T> set = new HashSet<T>(items.length);
        for(T item : items) {
            set.add(item);
        }
        return set;
    }

}
