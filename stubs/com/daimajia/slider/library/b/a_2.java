/*
 * Stand-in for the slider library's base slide: an image, its description, its scale type and a
 * bundle of extras, set with a(...) and shown by getView().
 */
package com.daimajia.slider.library.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class a_2 {
    protected final Context context;
    protected String description;
    protected int imageRes;
    protected c scaleType = c.Fit;
    private Bundle bundle;

    protected a_2(Context context) {
        this.context = context;
    }

    /** The description. */
    public a_2 a(String description) {
        this.description = description;
        return this;
    }

    /** The image resource. */
    public a_2 a(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** How the image fills the slide. */
    public a_2 a(c scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** The extras. */
    public a_2 a(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle g() {
        return bundle;
    }

    public abstract View getView();

    public abstract TextView getDescriptionView();

    public enum c {
        Fit, CenterCrop
    }
}
