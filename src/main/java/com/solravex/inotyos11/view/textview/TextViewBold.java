/*
 * Loads a bold font from the app's assets and applies it to a plain TextView, whichever
 * constructor the layout inflater or code uses.
 */
package com.solravex.inotyos11.view.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewBold extends TextView {

    public TextViewBold(Context context) {
        super(context);
        setTypeface(context);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }


    private void setTypeface(Context context) {
        // Each new instance reads the font file from assets again. The file must exist at this
        // path inside assets, or creating the typeface throws.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SFProText-Bold.ttf");
        setTypeface(typeface);
    }

}
