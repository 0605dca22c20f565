package com.ixlavik.intelligenceportal.model;

import android.graphics.Bitmap;

/**
 * A picture downloaded by RestClient and the address it came from.
 */
public class VoiceTrafficeImage
{
    private Bitmap b;

    private String url;

    public void setB(Bitmap b)
    {
        this.b = b;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
