/*
 * Image view whose measured size keeps a fixed proportion, worked out only from the width and
 * height its parent offers.
 */
package com.elvotor.magiceffect.videomaker.customViews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OwnImageViewText extends AppCompatImageView {

    public OwnImageViewText(Context context) {
        super(context);
    }

    public OwnImageViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnImageViewText(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // 2.7027027027027026, ignoring the offered height, so a width of 1000 gives about 370.
            // In landscape the box shrinks so that height is at most width times the factor:
            // 2000x1000 becomes about 370x1000.
            height = (int) (width / 2.7027027027027026);
        } else {
            if (height > width * 2.7027027027027026)
                height = (int) (width * 2.7027027027027026);
            else
                width = (int) (height  / 2.7027027027027026);
        }

        setMeasuredDimension(width, height);

    }
}
