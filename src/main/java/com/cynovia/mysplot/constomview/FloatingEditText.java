package com.cynovia.mysplot.constomview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text field of the plot and geofence forms, inflated from their layouts.
 */
public class FloatingEditText extends AppCompatEditText {

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
