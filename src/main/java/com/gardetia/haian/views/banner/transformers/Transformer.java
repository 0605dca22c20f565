package com.gardetia.haian.views.banner.transformers;

/**
 * Page-turn effects of {@link com.gardetia.haian.views.banner.XBanner}. Default is the pager's
 * plain slide.
 */
public enum Transformer {
    Default
}
