package com.up.ads.u2c9u2c9;

/**
 * Stand-in for the UP ads SDK's hidden string table. Its values are hidden in the SDK and are not
 * decoded here, so the fields are declared with no values.
 */
public class __ {
    public static String ﹏﹏﹎;
    public static String ﹏﹍ˆ;
}
