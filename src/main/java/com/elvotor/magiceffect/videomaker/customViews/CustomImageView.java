/*
 * Image view whose measured size keeps a fixed proportion, worked out only from the width and
 * height its parent offers.
 */
package com.elvotor.magiceffect.videomaker.customViews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMS, int heightMS) {
        super.onMeasure(widthMS, heightMS);
        int height = MeasureSpec.getSize(heightMS);
        int width = MeasureSpec.getSize(widthMS);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // The result of super.onMeasure is replaced; only the spec sizes matter. In portrait
            // the height is width / 0.6493506493506493, ignoring the offered height, so a width of
            // 1000 gives about 1540. In landscape one side shrinks so that height is width times
            // the factor: 2000x1000 becomes about 1540x1000.
            height = (int) (width / 0.6493506493506493);
        } else {
            if (height > width * 0.6493506493506493)
                height = (int) (width * 0.6493506493506493);
            else
                width = (int) (height  / 0.6493506493506493);
        }

        setMeasuredDimension(width, height);

    }
}
