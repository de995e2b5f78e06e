package com.google.a.a;

import com.google.common.base.Strings;

/** Guava's Strings under the shrunk name the code calls; hands on to Guava. */
public final class h {
    public static boolean a(String string) {
        return Strings.isNullOrEmpty(string);
    }
}
