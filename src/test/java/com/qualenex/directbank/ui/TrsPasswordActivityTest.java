/*
 * Launches TrsPasswordActivity directly with "from"="pay". It finds the secure keyboard by walking
 * the window's view tree, and taps keys by sending a down and up MotionEvent at each key's centre.
 * The first test checks that the pad holds the ten digits in an order other than 1–9 then 0. It
 * also checks that six taps fill the field, and that confirm finishes with code 200, "from" echoed
 * and a "pwd" unlike the typed digits. The second checks that delete removes one digit and its
 * mark, and that confirming two digits shows the format toast and keeps the screen open.
 */
package com.qualenex.directbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.view.PEKeyboardView;
import com.qualenex.directbank.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's transaction password (TrsPasswordActivity): 6 digits typed on the secure keyboard's
 * shuffled number pad. Nothing in the app opens the wallet screens, so the screen is started on its
 * own.
 */
@RunWith(AppTestRunner.class)
public class TrsPasswordActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first over children in order: returns the first PEKeyboardView found, or null when the
     * tree has none, which the test turns into "the keyboard did not open".
     */
    private static PEKeyboardView keyboardView(View v) {
        if (v instanceof PEKeyboardView) {
            return (PEKeyboardView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PEKeyboardView k = keyboardView(((ViewGroup) v).getChildAt(i));
                if (k != null) {
                    return k;
                }
            }
        }
        return null;
    }

    /** Taps the key showing label on the keyboard, as a finger would. */
    private static void tapKey(PEKeyboardView kbd, String label) {
        for (Keyboard.Key key : kbd.getKeyboard().getKeys()) {
            if (key.label != null && label.equals(key.label.toString())) {
                // Aims at the key's centre so the touch falls inside its bounds. For a key at x 0
                // with width 120, x is 60.
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                // The up event comes 50 ms after the down at the same point, so the keyboard reads
                // it as one tap on that key.
                MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
                kbd.onTouchEvent(down);
                kbd.onTouchEvent(up);
                // Both events are handed back to the pool once the keyboard has handled them.
                down.recycle();
                up.recycle();
                // Runs the main looper for 50 ms so the keyboard finishes handling the tap before
                // the next one.
                AppDriver.idleFor(50);
                return;
            }
        }
        // A label on no key fails the test here instead of leaving the digit untyped.
        throw new AssertionError("no key " + label);
    }

    private static List<String> digitLabels(PEKeyboardView kbd) {
        List<String> out = new ArrayList<>();
        for (Keyboard.Key key : kbd.getKeyboard().getKeys()) {
            // Collects only labelled keys whose first code is at least 200. The test then needs
            // exactly ten of them, one per digit.
            if (key.codes[0] >= 200 && key.label != null) {
                out.add(key.label.toString());
            }
        }
        return out;
    }

    private Activity open() {
        Activity a = AppDriver.launch(new Intent(app, TrsPasswordActivity.class).putExtra("from", "pay"));
        // Gives the looper 1.5 s so the keyboard is showing before keyboardView looks for it.
        AppDriver.idleFor(1500);
        return a;
    }

    @Test
    public void sixDigitsOnTheShuffledPadReturnTheCipheredPassword() {
        Activity a = open();
        PEKeyboardView kbd = keyboardView(a.getWindow().getDecorView());
        assertNotNull("the keyboard did not open", kbd);
        List<String> labels = digitLabels(kbd);
        assertEquals(10, labels.size());
        assertTrue(labels.containsAll(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
        // The labels in the plain order 1–9 then 0 would mean the pad was not shuffled.
        assertNotEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"), labels);

        for (String d : List.of("1", "3", "5", "7", "9", "0")) {
            tapKey(kbd, d);
        }
        PEEditText field = a.findViewById(R.id.se_trans_pwd_confirm);
        assertEquals(6, field.getLength());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_transPwd6_done).getVisibility());
        // The field's text does not contain the typed "1", so it holds something other than the
        // plain digits.
        assertTrue(!field.getText().toString().contains("1"));

        a.findViewById(R.id.btConfirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(200, Shadows.shadowOf(a).getResultCode());
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals("pay", result.getStringExtra("from"));
        String pwd = result.getStringExtra("pwd");
        assertNotNull(pwd);
        // "135790" is the six taps joined, so the returned pwd must differ from the plain digits.
        assertNotEquals("135790", pwd);
    }

    @Test
    public void fewerThanSixDigitsAreRefusedAndDeleteTakesOneBack() {
        Activity a = open();
        PEKeyboardView kbd = keyboardView(a.getWindow().getDecorView());
        for (String d : List.of("1", "2", "3")) {
            tapKey(kbd, d);
        }
        PEEditText field = a.findViewById(R.id.se_trans_pwd_confirm);
        assertEquals(3, field.getLength());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_transPwd3_done).getVisibility());
        tapKey(kbd, "删除");
        assertEquals(2, field.getLength());
        // Each iv_transPwdN_done mark follows the field length: going from 3 digits to 2 hides the
        // third.
        assertEquals(View.GONE, a.findViewById(R.id.iv_transPwd3_done).getVisibility());

        a.findViewById(R.id.btConfirm).performClick();
        // Two digits are short of the six required, so confirm only shows this toast.
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }
}
