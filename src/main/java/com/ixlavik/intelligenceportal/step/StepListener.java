/*
 * Declares one callback for a step event and one for passing a value on.
 */
package com.ixlavik.intelligenceportal.step;

/**
 * 步数监听接口
 *
 *
 */
public interface StepListener {
    public void onStep(); // 步数回调函数

    public void passValue();
}
