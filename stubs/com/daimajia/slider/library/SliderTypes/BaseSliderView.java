/*
 * Stand-in for the slider library's base slide: an image, its description, its scale type and a
 * bundle of extras, shown by getView().
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class BaseSliderView {
    protected final Context context;
    protected String description;
    protected int imageRes;
    protected ScaleType scaleType = ScaleType.Fit;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** How the image fills the slide. */
    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    public abstract TextView getDescriptionView();

    public enum ScaleType {
        Fit, CenterCrop
    }
}
