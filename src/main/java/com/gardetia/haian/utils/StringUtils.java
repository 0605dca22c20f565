/*
 * Formats strings shown to users. isStrNull is the emptiness test that each masking method runs
 * first. The masking methods keep a fixed head and tail and fill the middle through stars.
 * getSpannableString colours every match of the NUMBER pattern.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.gardetia.haian.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具：空值判断、个人信息脱敏显示、数字高亮
 */
public class StringUtils {

    /**
     * Matches whole numbers, and decimals with digits on both sides of the point. In "共3.5元12次" it
     * finds "3.5" and "12"; in "5." it matches only "5".
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * null、空串、全空白或 "null" 均视为空
     */
    public static boolean isStrNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 姓名脱敏：保留第一个字，其余用*代替，如 张三丰 → 张**
     */
    public static String getUserName(String name) {
        if (isStrNull(name)) {
            return "";
        }
        // Every character after the first becomes a star, so a one-character name comes back
        // unchanged.
        return name.substring(0, 1) + stars(name.length() - 1);
    }

    /**
     * 手机号脱敏：保留前3位和后4位，如 138****5678
     */
    public static String getPhone(String phone) {
        if (isStrNull(phone)) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        // An 11-digit number gets 11 - 7 = 4 stars. Inputs shorter than 8 are returned unmasked,
        // because one star needs 3 + 1 + 4 characters.
        return phone.substring(0, 3) + stars(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /**
     * 身份证号脱敏：保留前4位和后4位，如 3206**********1234
     */
    public static String getIdCard(String idCard) {
        if (isStrNull(idCard)) {
            return "";
        }
        if (idCard.length() < 9) {
            return idCard;
        }
        // An 18-character ID gets 18 - 8 = 10 stars; at least 9 characters are needed for one
        // star.
        return idCard.substring(0, 4) + stars(idCard.length() - 8) + idCard.substring(idCard.length() - 4);
    }

    /**
     * 文字中的数字（含小数）以强调色显示
     */
    public static SpannableString getSpannableString(Context context, String text) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(context, R.color.newmy_orange);
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            // Each match gets a new span object, because setting the same span instance again only
            // moves it.
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
