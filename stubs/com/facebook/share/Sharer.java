package com.facebook.share;

/** Stand-in for the Facebook share API: the result of a share. */
public interface Sharer {
    final class Result {
    }
}
