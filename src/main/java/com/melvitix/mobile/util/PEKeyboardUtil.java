/*
 * Configures each given PEEditText as a numeric password field bound to the Activity that hosts
 * it. init walks the varargs and skips null fields and fields whose context chain reaches no
 * Activity. For every other field it builds a new PEKeyboardAttribute and hands it to the field's
 * initialise together with that Activity. findActivity supplies the Activity by unwrapping
 * ContextWrapper layers.
 */
package com.melvitix.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;

/**
 * Sets up the wallet's payment-password fields on the secure keyboard: 6 digits on a shuffled
 * number pad that closes once full.
 */
public class PEKeyboardUtil {

    public static final int PASSWORD_LENGTH = 6;

    /**
     * A null array is a no-op. A field outside any Activity is logged and skipped, so the
     * remaining fields are still set up.
     */
    public static void init(PEEditText... fields) {
        if (fields == null) {
            return;
        }
        for (PEEditText field : fields) {
            if (field == null) {
                continue;
            }
            Activity activity = findActivity(field.getContext());
            if (activity == null) {
                LogUtil.log("PEKeyboardUtil", "init: the field is not in an activity");
                continue;
            }
            // A field with no id (-1) falls back to its identity hash. For example, a field with
            // id 5 in an Activity class named PayActivity gets the name pwd_PayActivity_5.
            PEKeyboardAttribute attribute = new PEKeyboardAttribute();
            // Each field needs its own name: fields with one name share their input.
            attribute.name = "pwd_" + activity.getClass().getSimpleName() + "_"
                    + (field.getId() != -1 ? field.getId() : System.identityHashCode(field));
            attribute.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_PURE_NUMBER;
            attribute.accept = "[0-9]+";
            attribute.maxLength = PASSWORD_LENGTH;
            // Min and max are both PASSWORD_LENGTH, so the entry length is fixed at six.
            attribute.minLength = PASSWORD_LENGTH;
            attribute.kbdRandom = true;
            attribute.whenMaxCloseKbd = true;
            attribute.clearWhenOpenKbd = true;
            field.initialise(attribute, activity);
        }
    }

    /**
     * Steps down through getBaseContext until it meets an Activity. It returns null for a null
     * context or once the chain reaches a context that is not a ContextWrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
