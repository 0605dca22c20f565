/*
 * Declares an empty class with no fields or methods.
 */
package com.gardetia.wxshare;

public class ShareEntity {

}
