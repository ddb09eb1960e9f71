package com.lt.plugin;

public interface OcrPlugin extends IPluginBase {
}
