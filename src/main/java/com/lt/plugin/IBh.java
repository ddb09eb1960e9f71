/*
 * Combines application-level initialization with a per-context check that decides whether an
 * implementation handles that context.
 */
package com.lt.plugin;

public interface IBh extends IPluginApplicationInit {

    /**
     * @return 是否应该被处理
     */
    boolean shouldHandle(PluginContext context);


}
