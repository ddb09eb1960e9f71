package com.lt.plugin.bdface.model;

public class LivenessParams extends DetectParams {
    /**
     * 活体检测动作(按提交顺序): 0-眨眼, 1-闭嘴, 2-向左摇头, 3-向右
     * 摇头, 5-向上摇头, 6-向下摇头
     */
    public int[] motion;

    /** 顺序随机 */
    public Boolean random;
}
