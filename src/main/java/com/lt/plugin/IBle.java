/*
 * Declares no members of its own; it only extends IPluginBase, giving implementers a separate
 * type.
 */
package com.lt.plugin;

public interface IBle extends IPluginBase {

}
