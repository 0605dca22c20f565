package com.melvitix.mobile.util;

/**
 * ToastUtil under its other name.
 */
public class ToastUtils extends ToastUtil {
}
