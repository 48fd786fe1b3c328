/*
 * Watches its own text and calls the registered CustomEditTextDelListener when an edit leaves the
 * field empty.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells its listener when its text has been cleared.
 */
public class CustomEditText extends EditText {
    private CustomEditTextDelListener mDelListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when characters were removed and nothing remains. Deleting the last
                // character of "a" fires it; setText("") on a field that is already empty does
                // not, because before is 0. With no listener set, nothing happens.
                if (s.length() == 0 && before > 0 && mDelListener != null) {
                    mDelListener.DelStr();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns the notice off.
     */
    public void setmDelListener(CustomEditTextDelListener delListener) {
        mDelListener = delListener;
    }

    public interface CustomEditTextDelListener {
        void DelStr();
    }
}
