package com.melvitix.mobile.util;

/**
 * LogUtil under its other name.
 */
public class LogUtils extends LogUtil {
}
