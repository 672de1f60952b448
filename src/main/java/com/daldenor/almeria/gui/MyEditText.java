/*
 * Lets the soft keyboard show an action key in place of Enter, even for multi-line fields that set
 * the flag by default. Only the input connection setup changes; the constructors just pass
 * through.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * EditText que quita IME_FLAG_NO_ENTER_ACTION de las opciones que recibe el teclado.
 */

public class MyEditText extends EditText {
    public MyEditText(Context context) { super(context); }
    public MyEditText(Context context, AttributeSet attrs) { super(context, attrs); }
    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // This runs after super has filled outAttrs, because super sets the flag itself and would
        // undo an earlier change.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}
