package com.lt.plugin;

/**
 * JSON 模型的标记接口
 */
public interface IPluginModel {
}
