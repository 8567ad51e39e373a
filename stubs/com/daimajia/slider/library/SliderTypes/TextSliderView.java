/*
 * Stand-in for the slider library's text slide: the image filling the slide with its
 * description along the bottom.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {
    private FrameLayout view;
    private TextView descriptionView;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Builds the slide once and hands back the same view on later calls, unlike the library,
        // which inflates a fresh view on each call.
        if (view == null) {
            view = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            image.setScaleType(scaleType == ScaleType.CenterCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            view.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            descriptionView = new TextView(context);
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.WHITE);
            descriptionView.setBackgroundColor(0x80000000);
            descriptionView.setPadding(16, 8, 16, 8);
            view.addView(descriptionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return view;
    }

    @Override
    public TextView getDescriptionView() {
        getView();
        return descriptionView;
    }
}
