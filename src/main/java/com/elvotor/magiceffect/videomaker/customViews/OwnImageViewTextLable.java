/*
 * Image view whose measured size keeps a fixed proportion, worked out only from the width and
 * height its parent offers.
 */
package com.elvotor.magiceffect.videomaker.customViews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OwnImageViewTextLable extends AppCompatImageView {

    public OwnImageViewTextLable(Context context) {
        super(context);
    }

    public OwnImageViewTextLable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnImageViewTextLable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMS, int heightMS) {
        super.onMeasure(widthMS, heightMS);
        int height = MeasureSpec.getSize(heightMS);
        int width = MeasureSpec.getSize(widthMS);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // The result of super.onMeasure is replaced. In portrait the height is width /
            // 3.571428571428571, ignoring the offered height, so a width of 1000 gives about 280.
            // In landscape the box shrinks so that height is at most width times the factor:
            // 2000x1000 becomes about 280x1000.
            height = (int) (width / 3.571428571428571);
        } else {
            if (height > width * 3.571428571428571)
                height = (int) (width * 3.571428571428571);
            else
                width = (int) (height  / 3.571428571428571);
        }

        setMeasuredDimension(width, height);

    }
}
