/*
 * Public class with no fields or methods, so it adds no behaviour of its own.
 */
package com.lt.plugin;

public class PluginHelper {
}
