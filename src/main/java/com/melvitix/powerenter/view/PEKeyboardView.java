/*
 * Draws an Android keyboard with its own key skins and turns a held delete key into a repeating
 * action. setPEKeyboard stores the keyboard, hands its keys to peJniLib and installs it. onDraw
 * lets KeyboardView paint first, then repaints every key's background, label and icon from
 * drawables chosen by keyboardType, keyboardMode and the key's first code. In some layouts it also
 * adds an enlarged preview bubble for pressed keys. onTouchEvent watches the delete key's
 * rectangle and starts a worker thread that posts message 101 to mHandler, and mHandler calls
 * deleteKeyListener on its own thread.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.R;

import java.lang.reflect.Field;
import java.util.List;

public class PEKeyboardView extends KeyboardView {

    /**
     * Set on ACTION_DOWN inside the delete key and cleared on ACTION_UP, ACTION_CANCEL or a move
     * off the key; ACTION_MOVE re-checks the key area only while this is true.
     */
    private boolean deleteKeyPressed = false;
    /**
     * The repeat thread reads this on every loop pass, so it is volatile; clearing it stops the
     * thread both during its initial wait and in its repeat loop.
     */
    private volatile boolean longTouchActive = false;
    /**
     * Bumped for each new repeat thread; a thread keeps running only while the value it captured
     * still equals this one.
     */
    private volatile int repeatGeneration = 0;
    private keyboardHeightListener heightListener;
    private Drawable deleteKeyDrawable;
    /**
     * Always 0, 1 or 2 after setKeyboardMode. In onDraw, mode 1 picks a fixed background in the
     * numeric layouts, and mode 0 enables preview bubbles in the other layouts.
     */
    private int keyboardMode;
    private int textColor;
    /**
     * Chooses the drawing branch in onDraw: 1, 2 and 12 share one palette, 3 has its own, and
     * every other value falls to the last branch.
     */
    private int keyboardType;
    private deleteKeyLongTouchLister deleteKeyListener;
    /**
     * mHandler and onTouchEvent both fetch the delete key from this, so they expect setPEKeyboard
     * to have run.
     */
    private PEKeyboard keyboard;
    /** The layout's android:labelTextSize, used when KeyboardView's own field can't be read. */
    private int labelTextSize;

    /**
     * setPEKeyboard and releaseKeyboard both call this, so initialisePeJnilib has to come first.
     */
    private PEJniLib peJniLib;

    /**
     * Bound to the looper of the thread that constructs the view, so the worker's 101 messages run
     * the listener there. Returning false lets Handler fall through to its default handleMessage,
     * which does nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 101) {
                deleteKeyListener.deleteLongTouchAction(keyboard.getDeleteKey());
            }
            return false;
        }
    });

    /**
     * android:labelTextSize is read from the layout attributes with a default of 0, so a layout
     * without it leaves getLabelTextSize's fallback at 0.
     */
    public PEKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.labelTextSize});
        labelTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        textColor = getResources().getColor(R.color.key_text_color);
        loadDeleteKeyDrawable();

    }

    private void loadDeleteKeyDrawable() {
        deleteKeyDrawable = getResources().getDrawable(R.drawable.icon_key_delete);
    }

    public void initialisePeJnilib(final String pszHardwareKey) {
        peJniLib = new PEJniLib(pszHardwareKey);
    }

    /**
     * The key list goes to peJniLib before setKeyboard hands the keyboard to KeyboardView.
     */
    public void setPEKeyboard(PEKeyboard keyboard, int keyboardType) {
        this.keyboard = keyboard;
        peJniLib.getKeysDetails(this.keyboard.getKeys());
        this.keyboardType = keyboardType;
        setKeyboard(keyboard);
    }

    /**
     * Blanks every key whose first code is above 200, then calls releaseKeysDetails. A key with
     * code 250 ends with an empty label and code 0, while a key with code 200 is kept. Code 0 also
     * makes drawKeyBackground skip applying the key's state.
     */
    public void releaseKeyboard() {
        for (Keyboard.Key key : this.keyboard.getKeys()) {
            if(key.codes[0] > 200) {
                key.label = "";
                key.codes[0] = 0;
            }
        }
        peJniLib.releaseKeysDetails();
    }

    public void setKeyboardMode(int mode) {
        // Out-of-range modes fall back to 0: 3 or -1 become 0, while 0, 1 and 2 are kept.
        keyboardMode = mode>2 || mode<0? 0: mode;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Passes every new height to heightListener after KeyboardView has handled the change, so
     * setKeyboardHeightListener must be called before the view is first laid out.
     */
    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        heightListener.keyboardHeightHasChanged(yNew);
    }

    /**
     * Each key is painted over KeyboardView's own drawing, so the final look comes from the
     * drawables chosen here. Each branch matches the key's first code against fixed values, and
     * unmatched keys get that branch's default background.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the 1-based position of the key in the list, used by drawKeyPreview. Position 1
        // gets the left bubble, 10 the right one, and all others the centred one. Only the last
        // two branches advance it, once per key whatever its code.
        int jj = 1;
        // Prefers the keyboard given to setPEKeyboard, otherwise asks KeyboardView for its current
        // one.
        List<Keyboard.Key> keys = keyboard != null ? keyboard.getKeys() : getKeyboard().getKeys();
        if (keyboardType == 1 || keyboardType == 2 || keyboardType == 12) {
            if (keys == null) {
                return;
            }
            for (Keyboard.Key key : keys) {

                if (key.codes[0] == 102 || key.codes[0] == 110|| key.codes[0] == 138 || key.codes[0] == 108) {
                    drawKeyBackground(R.drawable.bg_number_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == 111) {
                    drawKeyBackground(R.drawable.img_number_keyboard_pressed, canvas, key);
                    drawKeyContent(canvas, key);
                } else {
                    // Plain keys use img_number_keyboard_normal in mode 1 and bg_number_key_state
                    // in modes 0 and 2; this branch never draws preview bubbles.
                    if (keyboardMode == 1) {
                        drawKeyBackground(R.drawable.img_number_keyboard_normal, canvas, key);
                        drawKeyContent(canvas, key);
                    } else {
                        drawKeyBackground(R.drawable.bg_number_key_state, canvas, key);
                        drawKeyContent(canvas, key);
                    }
                }

            }
        } else if (keyboardType == 3) {
            if (keys == null) {
                return;
            }
            for (Keyboard.Key key : keys) {
                if (key.codes[0] == 103 || key.codes[0] == 110) {
                    drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == 104 || key.codes[0] == 105 || key.codes[0] == 106){
                    drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                    drawKeyContent(canvas, key);
                } else {
                    // The bubble is drawn before this key's background, so the key covers the
                    // bubble's lower part, and any later key in the list that overlaps the bubble
                    // paints over it.
                    if (keyboardMode == 0 && key.pressed) {
                        drawKeyPreview(canvas, key, jj);
                    }
                    drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                    drawKeyContent(canvas, key);
                }
                jj++;
            }
        } else {
            if (keys == null) {
                return;
            }

            for (Keyboard.Key key : keys) {
                if (key.codes[0] == 102 || key.codes[0] == 101 || key.codes[0] == 103) {
                    drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == 104 || key.codes[0] == 105 || key.codes[0] == 134 || key.codes[0] == 135 || key.codes[0] == 136 || key.codes[0] == 106 ||
                        key.codes[0] == 107 || key.codes[0] == 108 || key.codes[0] == 110) {
                    drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                    drawKeyContent(canvas, key);
                }  else if(key.codes[0] == 126100){
                    drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                    drawKeyContent(canvas, key);
                } else {
                    if (keyboardMode == 0 && key.pressed) {
                        drawKeyPreview(canvas, key, jj);
                    }
                    drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                    drawKeyContent(canvas, key);
                }
                jj++;
            }

        }
    }

    /**
     * Loads the drawable from resources on each call, sizes it to the key's rectangle and draws
     * it.
     */
    private void drawKeyBackground(int drawable, Canvas canvas, Keyboard.Key key) {
        Drawable buttonDrawable = getContext().getResources().getDrawable(drawable);
        int[] drawableState = key.getCurrentDrawableState();
        // Keys whose first code is 0, such as those blanked by releaseKeyboard, keep the
        // drawable's default state instead of the key's current state.
        if (key.codes[0] != 0) {
            buttonDrawable.setState(drawableState);
        }
        buttonDrawable.setBounds(key.x, key.y,
                key.x + key.width, key.y + key.height);
        buttonDrawable.draw(canvas);
    }

    private void drawKeyContent(Canvas canvas, Keyboard.Key key) {
        if (key.label != null && key.label.toString().length() != 0) {
            Paint textPaint = new Paint();
            Rect textBound = new Rect();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getLabelTextSize());
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(textColor);
            textPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), textBound);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // This is the offset from the key's vertical centre to a baseline that centres the
            // glyphs. With ascent -30 and descent 8 it is (30 - 8) / 2 = 11, so the baseline sits
            // 11 px below the centre.
            float distance = (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            // The text starts at the key centre minus half the measured text width. key.width / 2
            // is integer division, so an odd width of 75 centres on 37.
            canvas.drawText(key.label.toString(), key.x + key.width / 2 - textPaint.measureText(key.label.toString()) / 2, key.y + key.height / 2 + distance, textPaint);
        }
        if (key.icon != null) {
            // Keeps the icon's current width and height and only moves its bounds so it is centred
            // on the key.
            Rect bound = key.icon.getBounds();
            key.icon.setBounds(key.x + key.width / 2 - bound.width() / 2, key.y + key.height / 2 - bound.height() / 2,
                    key.x + key.width / 2 + bound.width() / 2, key.y + key.height / 2 + bound.height() / 2);
            int[] drawableState = key.getCurrentDrawableState();
            key.icon.setState(drawableState);
            key.icon.draw(canvas);
        }
    }

    /**
     * The bubble is twice the key width and 2.5 key heights tall, rising 1.5 key heights above the
     * key's top and ending at its bottom. For a 100 x 80 key at (0, 200), the left bubble spans x
     * 0 to 200 and y 80 to 280.
     */
    private void drawKeyPreview(Canvas canvas, Keyboard.Key key, int j) {
        if (key.pressed) {

            if (j == 1) {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_preview_left);
                bg.setBounds(key.x, key.y - (int) (key.height / 0.4 * 0.6),
                        key.x + (int) (key.width / 0.5), key.y + key.height);
                bg.draw(canvas);
            } else if (j == 10) {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_preview_right);
                bg.setBounds(key.x - (int) (key.width / 0.5 * 0.5), key.y - (int) (key.height / 0.4 * 0.6),
                        key.x + key.width, key.y + key.height);
                bg.draw(canvas);
            } else {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_preview_centre);
                bg.setBounds(key.x - (int) (key.width / 0.5 * 0.25), key.y - (int) (key.height / 0.4 * 0.6),
                        key.x + (int) (key.width / 0.5 * 0.75), key.y + key.height);
                bg.draw(canvas);
            }


            if (key.label != null) {
                Paint textPaint = new Paint();
                Rect textBound = new Rect();
                textPaint.setAntiAlias(true);
                // The enlarged letter is 1.6 times the normal label size.
                textPaint.setTextSize(getLabelTextSize() * 1.6F);
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setColor(textColor);
                textPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), textBound);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float distance = (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The baseline is 0.8 key heights above the key's top, plus the centring offset:
                // for height 80 and key top 200 that is 200 - 120 + 56 = 136 plus distance. Each x
                // is its bubble's centre: key.x + width for the left bubble, key.x for the right
                // one, and the key's own centre otherwise.
                if (j == 1) {
                    canvas.drawText(key.label.toString(), key.x + (int) (key.width / 0.5) / 2, key.y - (float) (key.height / 0.4 * 0.6) + (float) (key.height / 0.4 * 0.28) + distance, textPaint);
                } else if (j == 10) {
                    canvas.drawText(key.label.toString(), key.x + key.width - (int) (key.width / 0.5) / 2, key.y - (float) (key.height / 0.4 * 0.6) + (float) (key.height / 0.4 * 0.28) + distance, textPaint);
                } else {
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y - (float) (key.height / 0.4 * 0.6) + (float) (key.height / 0.4 * 0.28) + distance, textPaint);
                }
            }

        }
    }

    private int getLabelTextSize() {

        try {
            // Reads KeyboardView's private label size by reflection. If the field is missing or
            // inaccessible this returns the size the layout gives (labelTextSize).
            Field mLabelTextSize = KeyboardView.class.getDeclaredField("mLabelTextSize");
            mLabelTextSize.setAccessible(true);
            return (int) mLabelTextSize.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return labelTextSize;
    }

    /**
     * Delete-key tracking runs alongside normal key handling; every event still reaches
     * KeyboardView at the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Needs a keyboard set through setPEKeyboard that has a delete key; the rectangle is
        // rebuilt from that key on every event.
        Keyboard.Key deleteKey = keyboard.getDeleteKey();
        RectF deleteKeyArea = new RectF(deleteKey.x, deleteKey.y, deleteKey.x + deleteKey.width, deleteKey.y + deleteKey.height);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a listener, a delete-key press starts no repeat. A press while
                // longTouchActive is still set starts no second thread.
                if (deleteKeyArea.contains(x, y)) {
                    if (deleteKeyListener != null) {
                        deleteKeyPressed = true;
                        if (!longTouchActive) {
                            longTouchActive = true;
                            // Captured so the thread can tell when a newer thread has replaced it.
                            final int generation = ++repeatGeneration;
                            // Only one repeat thread runs at a time: it starts only while
                            // longTouchActive is false, and an older thread quits once a newer one
                            // starts. It waits 700 ms in 50 ms steps and quits
                            // early if the flag clears, then posts message 101 every 100 ms until
                            // ACTION_UP, ACTION_CANCEL or leaving the key clears the flag.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // wait up to 700 ms before repeating the delete action
                                    int time = 0;
                                    while (time < 700 && longTouchActive && generation == repeatGeneration) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        time += 50;
                                    }
                                    while(longTouchActive && generation == repeatGeneration){
                                        Message npMessage = new Message();
                                        npMessage.what = 101;
                                        mHandler.sendMessage(npMessage);
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }).start();
                        }
                    }
                }
                break;
            // Clearing longTouchActive ends any repeat thread, and clearing deleteKeyPressed makes
            // later moves ignored.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                deleteKeyPressed = false;
                longTouchActive = false;
                break;
            // A move is tracked only after a delete-key press. Sliding off the key ends the
            // repeat, and sliding back does not restart it because deleteKeyPressed is then false.
            case MotionEvent.ACTION_MOVE:
                if (deleteKeyPressed) {
                    if (deleteKeyArea.contains(x, y)) {
                        longTouchActive = true;
                    } else {

                        deleteKeyPressed = false;
                        longTouchActive = false;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setDeleteKeyLongTouchLister(deleteKeyLongTouchLister listener) {
        deleteKeyListener = listener;
    }

    public void setKeyboardHeightListener(keyboardHeightListener listener) {
        heightListener = listener;
    }

    /**
     * Called on mHandler's thread once per 101 message, with the keyboard's delete key.
     */
    public interface deleteKeyLongTouchLister {
        void deleteLongTouchAction(Keyboard.Key deleteKey);
    }

    /**
     * Receives the new height in pixels from onSizeChanged.
     */
    public interface keyboardHeightListener {
        void keyboardHeightHasChanged(int height);
    }
}
