package com.google.a.b;

import com.google.common.collect.Sets;

import java.util.HashSet;

/** Guava's Sets under the shrunk name the code calls; hands on to Guava (no list, no set). */
public final class t {
    public static <E> HashSet<E> a(Iterable<? extends E> elements) {
        return elements == null ? null : Sets.newHashSet(elements);
    }
}
