/*
 * Declares only an empty private init method and holds no state.
 */
package com.ixlavik.intelligenceportal.net;

/** ceshi */
public class Temp
{
	private void init()
	{
	}
}
