package com.google.a.b;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/** Guava's ImmutableMap under the shrunk name the code calls; hands on to Guava. */
public final class i {
    public static <K, V> ImmutableMap<K, V> a() {
        return ImmutableMap.of();
    }

    public static <K, V> ImmutableMap<K, V> a(Map<? extends K, ? extends V> map) {
        return ImmutableMap.copyOf(map);
    }
}
