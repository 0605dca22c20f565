/*
 * Holds the settings for one secure input field as public mutable fields with defaults, plus
 * constant codes for encryption types, keyboard layouts and key-down modes. PEKeyBoardUtil reads
 * name, maskchar, maxLength, whenMaxCloseKbd, notScrollUp, clearWhenOpenKbd, kbdVibrator,
 * keyboardType, keyboardMode and textColor. The static timestamp and anti_shake_period act as a
 * throttle shared across all instances.
 */
package com.melvitix.powerenter;

public class PEKeyboardAttribute {
    public static final int ENCRYPT_STANDARD = 0;
    public static final int ENCRYPT_TWICE_CRYPTO = 1;
    public static final int ENCRYPT_KEYOU = 2;

    public static final int ENCRYPT_PKCS11 = 3;//pkcs11.
    /**
     * Values match PEKeyBoardUtil's layout constants, which bindEditText checks keyboardType
     * against.
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    public static final int KEYBOARD_TYPE_SYMBOL = 3;

    public static final int KEYBOARD_TYPE_NUMBER_2 = 12;
    public static final int KEYBOARD_TYPE_LETTER_2 = 10;



    public static final int ENCRYPT_KEYOU_PKCS1 = 4;
    public static final int ENCRYPT_KEYOU_OTHER_PKCS1 = 5;
    public static final int ENCRYPT_SM2_KEOU_OTHER = 6;
    public static final int ENCRYPT_STANDARD_PKCS1 = 7;
    public static final int ENCRYPT_STANDARD_PKCS1_X98 = 8;
    public static final int ENCRYPT_STANDARD_PKCS1_X98_ACCNO = 9;
    public static final int ENCRYPT_SM2_NO_PADDING = 10;
    public static final int ENCRYPT_SM2_KEOU_PKCS1 = 11;
    public static final int ENCRYPT_SM2_NCBANK = 12;
    public static final int ENCRYPT_KEYOU_ZERO_PADDING_SMALL_EXP = 13;
    public static final int ENCRYPT_KEYOU_PKCS1_SMALL_EXP = 14;
    public static final int ENCRYPT_STANDARD_PKCS1_WITH_PADDING = 15;
    public static final int ENCRYPT_GDHX_LOGIN_ENCRYPT = 16;
    public static final int ENCRYPT_GDHX_TRADE_ENCRYPT = 17;
    public static final int ENCRYPT_STANDARD_PKCS1_WITH_BASE64 = 18;
    public static final int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_PIN = 19;
    public static final int ENCRYPT_STANDARD_PKCS1_NOLENGTH_X98 = 20;
    public static final int ENCRYPT_STANDARD_CCB = 21;
    public static final int ENCRYPT_GRCB_SM2_NO_PADDING = 22;
    public static final int ENCRYPT_STANDARD_PKCS1_WITH_HEX_PADDING = 23;
    public static final int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_ACCNO_32 = 24;

    public static final int ENCRYPT_SM2_KEYOU_PIN_PADDING = 25;

    public static final int ENCRYPT_STANDARD_SM2_TEXT = 30;



    public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
    public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
    public static final short SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON = 2;
    /**
     * Static, so one open or close anywhere restarts the throttle window for every field.
     */
    public static long timestamp = 0;
    /**
     * Defaults to 0, so opens and closes are not throttled until a caller sets it.
     */
    public static long anti_shake_period;

    public String name = "CSII-password";
    public int textColor = 0xFF000000;//字符颜色
    public char maskchar='*';
    public String accept = "[:print:]+";
    /**
     * Copied into PEKeyBoardUtil at bind time; changes made after attach have no effect there.
     */
    public int maxLength = 12;
    public int minLength = 6;
    public int encryptType = ENCRYPT_STANDARD;
    public boolean kbdRandom = true;//随机键盘
    public boolean kbdVibrator = false;//键盘振动
    public boolean clearWhenOpenKbd = true;//打开键盘默认清空输入框
    public boolean whenMaxCloseKbd = false;//达到上限关闭键盘
    public boolean notScrollUp = false;//遮挡自动上滚功能如果为true,那么就不执行上滚功能
    public int keyboardType = KEYBOARD_TYPE_LETTER;//默认打开字母键盘
    /**
     * Takes one of the SOFT_KBD_MODE_* values and is passed to the keyboard view once, on the
     * first attach.
     */
    public int keyboardMode = SOFT_KBD_MODE_KDOWN_CHANGE;//KDOWN Mode

    public PEKeyboardAttribute() {
    }
}
