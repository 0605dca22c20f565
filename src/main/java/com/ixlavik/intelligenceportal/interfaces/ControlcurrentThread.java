/*
 * Callback interface whose single method hands the implementer an AsyncTask instance.
 */
package com.ixlavik.intelligenceportal.interfaces;

import android.os.AsyncTask;

public interface ControlcurrentThread {
	public void getControlcurrentThread(AsyncTask asyn);
}
