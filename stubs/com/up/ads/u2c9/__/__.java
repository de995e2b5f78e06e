package com.up.ads.u2c9.__;

/**
 * Stand-in for the UP ads SDK's hidden string table. Its values are hidden in the SDK and are not
 * decoded here, so the field is declared with no value.
 */
public class __ {
    public static String ＿_;
}
