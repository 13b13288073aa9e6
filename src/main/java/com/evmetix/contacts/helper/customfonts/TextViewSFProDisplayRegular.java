/*
 * Text view subclass with the three standard constructors, so layouts can inflate it. It adds no
 * typeface of its own, so its text keeps whatever font the XML attributes or theme give.
 */
package com.evmetix.contacts.helper.customfonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSFProDisplayRegular extends AppCompatTextView {

    public TextViewSFProDisplayRegular(Context context) {
        super(context);
    }

    public TextViewSFProDisplayRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSFProDisplayRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
