/*
 * Image view measured as a square, worked out only from the width and height its parent offers.
 */
package com.elvotor.magiceffect.videomaker.customViews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OwnImageViewSelect extends AppCompatImageView {

    public OwnImageViewSelect(Context context) {
        super(context);
    }

    public OwnImageViewSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnImageViewSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMS, int heightMS) {
        super.onMeasure(widthMS, heightMS);
        int height = MeasureSpec.getSize(heightMS);
        int width = MeasureSpec.getSize(widthMS);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // The factor here is 1.0, so in portrait the height is set equal to the width, even if
            // that exceeds the offered height. In landscape both sides become the smaller offered
            // size: 1200x800 becomes 800x800. The result of super.onMeasure is replaced.
            height = (int) (width / 1.0);
        } else {
            if (height > width * 1.0)
                height = (int) (width * 1.0);
            else
                width = (int) (height  / 1.0);
        }

        setMeasuredDimension(width, height);

    }
}
