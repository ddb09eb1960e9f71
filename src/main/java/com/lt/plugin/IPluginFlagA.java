package com.lt.plugin;

/**
 * <p>
 * 一个标记 的 接口
 */
public interface IPluginFlagA {


}
