/*
 * Button that loads its typeface from the bundled Montserrat-Regular asset in every constructor.
 */
package com.elvotor.magiceffect.videomaker.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class OwnButtonView extends AppCompatButton {


    public OwnButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public OwnButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public OwnButtonView(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Skipped in the layout editor, where isInEditMode is true; at runtime every instance creates
     * a new Typeface from the asset file.
     */
    public final void applyFont() {
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/Montserrat-Regular.ttf");
            setTypeface(typeface);
        }
    }
}
