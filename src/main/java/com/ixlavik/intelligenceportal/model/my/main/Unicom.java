package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 联通业务信息(UnicomEntity / NewParseMyMain 中的 unicom 部分), 不入库.
 */
public class Unicom {
}
