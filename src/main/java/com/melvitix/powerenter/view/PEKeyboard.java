/*
 * Keyboard subclass that adds a lookup of the delete key among its loaded keys.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class PEKeyboard extends Keyboard {
    private Key deleteKey;

    public PEKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public PEKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }

    /**
     * Returns the first key whose primary code is 102, 103 or 101 and caches it; with no match it
     * returns null and searches again on the next call.
     */
    public Key getDeleteKey(){
        if (deleteKey==null){
            List<Key> keys=this.getKeys();
            for(Key k:keys){
                if(k.codes[0]==102
                		||k.codes[0]==103
                		||k.codes[0]==101){
                    deleteKey=k;
                    break;
                }
            }
        }
        return deleteKey;
    }
}
