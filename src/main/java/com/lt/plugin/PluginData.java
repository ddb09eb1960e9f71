package com.lt.plugin;

public class PluginData implements IPluginModel {
}
