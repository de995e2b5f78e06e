package com.google.a.a;

import com.google.common.base.MoreObjects;

/** Guava's MoreObjects.ToStringHelper under the shrunk name the code calls; hands on to Guava. */
public final class c {
    private final MoreObjects.ToStringHelper helper;

    private c(MoreObjects.ToStringHelper helper) {
        this.helper = helper;
    }

    public static c a(Object self) {
        return new c(MoreObjects.toStringHelper(self));
    }

    public c a(String name, Object value) {
        helper.add(name, value);
        return this;
    }

    @Override
    public String toString() {
        return helper.toString();
    }
}
