/*
 * Stand-in for the image slider library com.daimajia.slider.library: shows one slide at a time,
 * each an image with its description, and moves on to the next slide every setDuration ms until
 * stopAutoCycle() stops it. Page transitions and indicators are not drawn.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DescriptionAnimation descriptionAnimation;
    private long duration;
    private int current;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % slides.size());
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a slide; the first one added shows. */
    public void addSlider(BaseSliderView slide) {
        View view = slide.getView();
        view.setVisibility(slides.isEmpty() ? VISIBLE : GONE);
        slides.add(slide);
        addView(view);
    }

    /** Stops moving on by itself. */
    public void stopAutoCycle() {
        handler.removeCallbacks(cycle);
    }

    /**
     * Ignored; the library animates page changes with this transformer.
     */
    public void setPresetTransformer(Transformer transformer) {
    }

    /**
     * Ignored; the library shows this indicator.
     */
    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        descriptionAnimation = animation;
    }

    /** Moves on to the next slide every duration ms from now on. */
    public void setDuration(long duration) {
        this.duration = duration;
        handler.removeCallbacks(cycle);
        if (!slides.isEmpty()) {
            handler.postDelayed(cycle, duration);
        }
    }

    private void show(int index) {
        slides.get(current).getView().setVisibility(GONE);
        current = index;
        BaseSliderView slide = slides.get(current);
        slide.getView().setVisibility(VISIBLE);
        if (descriptionAnimation != null) {
            descriptionAnimation.onNextItemAppear(slide.getDescriptionView());
        }
    }

    public enum Transformer {
        Default, Accordion, Background2Foreground, CubeIn, DepthPage, Fade, FlipHorizontal, FlipPage,
        Stack, RotateDown, RotateUp, Tablet, ZoomIn, ZoomOutSlide, ZoomOut
    }

    public enum PresetIndicators {
        Center_Bottom
    }
}
