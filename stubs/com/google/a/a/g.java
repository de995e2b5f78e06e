package com.google.a.a;

import com.google.common.base.Preconditions;

/** Guava's Preconditions under the shrunk name the code calls; hands on to Guava. */
public final class g {
    public static void a(boolean expression) {
        Preconditions.checkArgument(expression);
    }
}
