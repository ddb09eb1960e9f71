/*
 * Declares an empty public type; it holds no fields or methods.
 */
package com.lt.plugin.wx;

public class WxMusic {
}
