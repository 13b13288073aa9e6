/*
 * Text view subclass in which each constructor sets Typeface.DEFAULT_BOLD after the superclass has
 * applied XML attributes. This bold system face therefore replaces any typeface or font family set
 * in the layout.
 */
package com.evmetix.contacts.helper.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSFProDisplaySemibold extends AppCompatTextView {

    public TextViewSFProDisplaySemibold(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TextViewSFProDisplaySemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TextViewSFProDisplaySemibold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
