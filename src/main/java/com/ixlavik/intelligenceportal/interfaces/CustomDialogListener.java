/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.ixlavik.intelligenceportal.interfaces;

public interface CustomDialogListener {
    public void Onclick();
}
