/*
 * Declares no members beyond those inherited from IPluginBase, serving only as a distinct type.
 */
package com.lt.plugin;

public interface IAudioPlayer extends IPluginBase {


}
