/*
 * RatingBar whose only change is in onMeasure; the three constructors just forward to RatingBar.
 */
package com.zallano.clinic.android.ui.cperson.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

//对评论星级的间距进行扩展
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRatingBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // MeasureSpec keeps the size in its low bits, so adding 30 raises the width size by 30 px
        // with the mode unchanged, e.g. AT_MOST 500 becomes AT_MOST 530.
        super.onMeasure(widthMeasureSpec+30, heightMeasureSpec);
    }
}
