package com.melvitix.mobile.util;

/**
 * StringUtil under its other name.
 */
public class StringUtils extends StringUtil {
}
