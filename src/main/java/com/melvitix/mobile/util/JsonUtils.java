package com.melvitix.mobile.util;

/**
 * JsonUtil under its other name.
 */
public class JsonUtils extends JsonUtil {
}
