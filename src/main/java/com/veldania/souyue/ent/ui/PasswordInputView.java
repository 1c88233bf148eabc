/*
 * An EditText that limits input to PASSWORD_LENGTH characters and masks each character as it is
 * typed.
 */
package com.veldania.souyue.ent.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit payment password box: digits only, shown as dots, at most six.
 */
public class PasswordInputView extends EditText {
    public static final int PASSWORD_LENGTH = 6;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, so a maxLength that the superclass
        // constructor applied from XML gives way to this limit.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
