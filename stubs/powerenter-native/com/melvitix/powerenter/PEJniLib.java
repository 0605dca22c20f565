/*
 * Stand-in for the native part of the PowerEnter secure keyboard (the JNI library behind
 * PEJniLib), which cannot run here. It keeps each named field's input in memory, lays out the
 * character keys and answers the calls the keyboard and fields make. It holds no cipher of the
 * vendor: getValue gives the input encrypted with the public key set by setPublicKey (RSA,
 * PKCS#1, Base64), or "" when no key was set.
 */
package com.melvitix.powerenter;

import android.inputmethodservice.Keyboard;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * One handle on the input of the field called name. Every PEJniLib made with the same name
 * shares that field's state (the field, its keyboard view and PEKeyBoardUtil each make one).
 * Character keys are the layout's keys with a code of 200 or more; their labels are the
 * characters, dealt out at random when setKeyboardSequence(true).
 */
public class PEJniLib {

    private static final String TAG = "PEJniLib";
    /** First code given to a character key; codes above 200 are cleared by releaseKeyboard. */
    private static final int FIRST_CHAR_CODE = 201;
    private static final Map<String, State> STATES = new HashMap<String, State>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static class State {
        final StringBuilder input = new StringBuilder();
        final Map<Integer, Character> keyMap = new HashMap<Integer, Character>();
        int maxLength = 12;
        int minLength = 6;
        Pattern accept = Pattern.compile("\\p{Print}+");
        int encryptType = PEKeyboardAttribute.ENCRYPT_STANDARD;
        boolean random = true;
        String publicKey = "";
        String dataDictionary = "";
        boolean keyboardShowing = false;
    }

    private final String name;

    public PEJniLib(String name) {
        this.name = name == null ? "" : name;
        synchronized (STATES) {
            if (!STATES.containsKey(this.name)) {
                STATES.put(this.name, new State());
            }
        }
    }

    private State state() {
        synchronized (STATES) {
            State state = STATES.get(name);
            if (state == null) {
                // Used again after onDestroy: start empty.
                state = new State();
                STATES.put(name, state);
            }
            return state;
        }
    }

    /**
     * Adds the character of key code. Returns the new length; -1 when the field is full; -2 for a
     * code that is not a character key; -3 when the character is not accepted.
     */
    public int keyboardInput(int code) {
        State state = state();
        synchronized (state) {
            Character c = state.keyMap.get(code);
            if (c == null) {
                return -2;
            }
            if (state.input.length() >= state.maxLength) {
                return -1;
            }
            String next = state.input.toString() + c;
            if (!state.accept.matcher(next).matches()) {
                return -3;
            }
            state.input.append(c.charValue());
            return state.input.length();
        }
    }

    /**
     * Removes the last character. Returns the new length, or -1 when there was nothing to remove.
     */
    public int keyboardDelete() {
        State state = state();
        synchronized (state) {
            if (state.input.length() == 0) {
                return -1;
            }
            state.input.deleteCharAt(state.input.length() - 1);
            return state.input.length();
        }
    }

    public int getCipherLength() {
        State state = state();
        synchronized (state) {
            return state.input.length();
        }
    }

    public void clearText() {
        State state = state();
        synchronized (state) {
            state.input.setLength(0);
        }
    }

    /**
     * The input encrypted for the server with the public key (Base64 of an X.509 RSA key); ""
     * when no key is set or encryption fails. txId is not used by this stand-in.
     */
    public String getValue(String txId) {
        State state = state();
        String plain;
        String key;
        synchronized (state) {
            plain = state.input.toString();
            key = state.publicKey;
        }
        if (key == null || key.length() == 0) {
            Log.e(TAG, "getValue: no public key set for " + name);
            return "";
        }
        try {
            String base64 = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "getValue: " + e);
            return "";
        }
    }

    /**
     * MD5 of the input as 32 lower-case hex characters; "" when empty.
     */
    public String getMd5() {
        String plain;
        State state = state();
        synchronized (state) {
            plain = state.input.toString();
        }
        if (plain.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void setMaxLength(int maxLength) {
        State state = state();
        synchronized (state) {
            state.maxLength = maxLength;
        }
    }

    public void setMinLength(int minLength) {
        State state = state();
        synchronized (state) {
            state.minLength = minLength;
        }
    }

    /**
     * The pattern the whole input must match; POSIX classes such as [:print:] or [:digit:] are
     * understood. An unreadable pattern accepts printable characters.
     */
    public void setRegexCode(String regex) {
        State state = state();
        Pattern pattern;
        try {
            String javaRegex = regex == null || regex.length() == 0 ? "\\p{Print}+" : regex
                    .replace("[:print:]", "\\p{Print}").replace("[:digit:]", "\\p{Digit}")
                    .replace("[:alpha:]", "\\p{Alpha}").replace("[:alnum:]", "\\p{Alnum}")
                    .replace("[:upper:]", "\\p{Upper}").replace("[:lower:]", "\\p{Lower}")
                    .replace("[:punct:]", "\\p{Punct}");
            pattern = Pattern.compile(javaRegex);
        } catch (Exception e) {
            pattern = Pattern.compile("\\p{Print}+");
        }
        synchronized (state) {
            state.accept = pattern;
        }
    }

    public void setEncryptType(int encryptType) {
        State state = state();
        synchronized (state) {
            state.encryptType = encryptType;
        }
    }

    /**
     * true deals the character keys out at random each time a keyboard is laid out.
     */
    public void setKeyboardSequence(boolean random) {
        State state = state();
        synchronized (state) {
            state.random = random;
        }
    }

    public void setPublicKey(String publicKey) {
        State state = state();
        synchronized (state) {
            state.publicKey = publicKey == null ? "" : publicKey;
        }
    }

    public void setDataDictionary(String dictionary) {
        State state = state();
        synchronized (state) {
            state.dataDictionary = dictionary == null ? "" : dictionary;
        }
    }

    /**
     * 0 when the input fits the rules; -1 shorter than the minimum, -2 longer than the maximum,
     * -3 not matching the accepted pattern.
     */
    public int validityVerify() {
        State state = state();
        synchronized (state) {
            int length = state.input.length();
            if (length < state.minLength) {
                return -1;
            }
            if (length > state.maxLength) {
                return -2;
            }
            if (!state.accept.matcher(state.input).matches()) {
                return -3;
            }
            return 0;
        }
    }

    /**
     * Kinds of characters in the input: 0 empty, 1 digits, 2 letters, 3 symbols, 4 digits and
     * letters, 5 digits or letters with symbols.
     */
    public int getContentType() {
        boolean[] kinds = kinds();
        boolean digit = kinds[0], letter = kinds[1], symbol = kinds[2];
        if (!digit && !letter && !symbol) {
            return 0;
        }
        if (symbol) {
            return (digit || letter) ? 5 : 3;
        }
        if (digit && letter) {
            return 4;
        }
        return digit ? 1 : 2;
    }

    /**
     * Strength of the input: "weak" (one kind of character or fewer than 8), "medium" (two
     * kinds), "strong" (three kinds); "" when empty.
     */
    public String getContentDegree() {
        boolean[] kinds = kinds();
        int count = (kinds[0] ? 1 : 0) + (kinds[1] ? 1 : 0) + (kinds[2] ? 1 : 0);
        if (count == 0) {
            return "";
        }
        if (count == 1 || getCipherLength() < 8) {
            return "weak";
        }
        return count == 2 ? "medium" : "strong";
    }

    private boolean[] kinds() {
        boolean[] kinds = new boolean[3];
        State state = state();
        synchronized (state) {
            for (int i = 0; i < state.input.length(); i++) {
                char c = state.input.charAt(i);
                if (Character.isDigit(c)) {
                    kinds[0] = true;
                } else if (Character.isLetter(c)) {
                    kinds[1] = true;
                } else {
                    kinds[2] = true;
                }
            }
        }
        return kinds;
    }

    /**
     * Lays out the character keys: each key with a code of 200 or more and a label gets one
     * character of the layout's labels (shuffled when random) and its own code.
     */
    public void getKeysDetails(List<Keyboard.Key> keys) {
        if (keys == null) {
            return;
        }
        List<Keyboard.Key> charKeys = new ArrayList<Keyboard.Key>();
        List<Character> chars = new ArrayList<Character>();
        for (Keyboard.Key key : keys) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] >= 200 && key.label != null
                    && key.label.length() > 0) {
                charKeys.add(key);
                chars.add(key.label.charAt(0));
            }
        }
        State state = state();
        synchronized (state) {
            if (state.random) {
                Collections.shuffle(chars, RANDOM);
            }
            state.keyMap.clear();
            for (int i = 0; i < charKeys.size(); i++) {
                Keyboard.Key key = charKeys.get(i);
                int code = FIRST_CHAR_CODE + i;
                key.codes[0] = code;
                key.label = String.valueOf(chars.get(i));
                state.keyMap.put(code, chars.get(i));
            }
        }
    }

    public void releaseKeysDetails() {
        State state = state();
        synchronized (state) {
            state.keyMap.clear();
        }
    }

    public void setKeyboardState(boolean showing) {
        State state = state();
        synchronized (state) {
            state.keyboardShowing = showing;
        }
    }

    /**
     * Drops the field's input and settings. -3 while its keyboard is showing; 0 otherwise.
     */
    public int onDestroy() {
        synchronized (STATES) {
            State state = STATES.get(name);
            if (state != null) {
                synchronized (state) {
                    if (state.keyboardShowing) {
                        return -3;
                    }
                    state.input.setLength(0);
                    state.keyMap.clear();
                }
                STATES.remove(name);
            }
            return 0;
        }
    }
}
