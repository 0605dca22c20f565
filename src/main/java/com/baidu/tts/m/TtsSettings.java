/*
 * Holds text-to-speech parameters with defaults (volume, pitch and speed "5", language ZH, UTF-8
 * encoding, duration "0"), stored mostly as strings and read back either as raw text or as parsed
 * numbers.
 */
package com.baidu.tts.m;

import com.baidu.tts.f.EncodingType;
import com.baidu.tts.f.LanguageType;
import com.baidu.tts.n.BaseSettings;

/**
 * TTS功能使用的设置
 */
public class TtsSettings<T> extends BaseSettings<T> {

    private String volume = "5";

    private String pitch = "5";

    private String speed = "5";

    private LanguageType language = LanguageType.ZH;


    private EncodingType encoding = EncodingType.UTF8;


    private String duration = "0";


    /**
     * 获取encoding的名称。
     */
    public String getEncodingName() {
        return encoding.getName();
    }

    /**
     * 获取encoding对应的值。
     */
    public String getEncodingValue() {
        return encoding.getValue();
    }

    /**
     * 设置字符编码。
     */
    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }


    public String getLanguageCode() {
        return language.getCode();
    }

    public void setLanguage(String code) {
        this.language = LanguageType.fromCode(code);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * 获得duration的值，无法解析时返回0
     */
    public long getDurationValue() {
        // Starting at 0 and swallowing any exception makes unparsable input such as "abc", "1.5"
        // or null return 0 instead of throwing.
        long time = 0;
        try {
            time = Long.parseLong(duration);
        } catch (Exception e) {
        }
        return time;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Unlike getDurationValue, these parse without a fallback, so after setSpeed("fast")
     * getSpeedValue throws NumberFormatException.
     */
    public long getSpeedValue() {
        return Long.parseLong(speed);
    }

    public long getVolumeValue() {
        return Long.parseLong(volume);
    }

    public long getPitchValue() {
        return Long.parseLong(pitch);
    }

}
