package com.ixlavik.intelligenceportal.activity.pronunciation;

/**
 * A plain web page such as the user or privacy agreement. Extras "title" and "url", as in
 * {@link MoudleWebActivity}, which shows it.
 */
public class MyWebViewActivity extends MoudleWebActivity {
}
