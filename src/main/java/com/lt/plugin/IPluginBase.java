package com.lt.plugin;

/**
 * 插件的标记接口
 */
public interface IPluginBase {
}
