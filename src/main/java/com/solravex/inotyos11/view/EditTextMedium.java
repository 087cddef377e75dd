/*
 * An EditText that, from each of its three constructors, loads a font file from the app's assets
 * and applies it as its typeface.
 */
package com.solravex.inotyos11.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EditTextMedium extends EditText {
    public EditTextMedium(Context context) {
        super(context);
        setTypeface(context);
    }
    public EditTextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }
    public EditTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    private void setTypeface(Context context){
        // The path is relative to the assets root, and a new Typeface is created from the file for
        // every instance.
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),"fonts/"+ "SFProText-Regular.ttf");
        this.setTypeface(typeface);
    }
}
