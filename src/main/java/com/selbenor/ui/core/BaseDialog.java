/*
 * Base for builder-style dialogs. At construction it inflates the subclass's layout into an
 * AlertDialog with a transparent window, then looks up optional icon, title, message and
 * coloured-circle views. The setters return T so calls chain on the subclass type. Text and colour
 * setters skip their change when the layout lacks the matching view. show and dismiss hand back
 * the underlying Dialog.
 */
package com.selbenor.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseDialog<T extends BaseDialog> {

    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private RelativeLayout coloredCircle;
    private Context context;

    private Dialog dialog;
    private View view;

    /**
     * initDialog runs here, before any subclass field or constructor body, so getLayoutId must
     * return a constant. The context is stored only afterwards, so getContext() returns null
     * inside initDialog.
     */
    public BaseDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        initDialog(builder);

        setContext(context);
    }

    /**
     * Loads the drawable through the call the SDK level allows and tints it with a colour
     * resource; SRC_IN keeps its shape and replaces its colours. mutate() gives this drawable its
     * own state so the tint does not leak to other users of the resource. A missing drawable
     * returns null.
     */
    public static Drawable getTintedDrawable(Context context, int icon, int color) {
        Drawable tintedDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(icon) : context.getResources().getDrawable(icon);
        if (tintedDrawable != null) {
            tintedDrawable.mutate().setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        }

        return tintedDrawable;
    }

    protected abstract int getLayoutId();

    public T setTitle(int title) {
        return setTitle(getString(title));
    }

    @SuppressWarnings("unchecked")
    public T setIcon(int icon, int color) {
        if (iconView != null) {
            // Each icon change replays the rubber_band animation before the new tinted drawable is
            // shown.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rubber_band);
            iconView.startAnimation(animation);
            iconView.setImageDrawable(getTintedDrawable(getContext(), icon, color));
        }

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCancelable(boolean cancelable) {
        // No null check is needed, because initDialog always creates the dialog.
        dialog.setCancelable(cancelable);

        return (T) this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void initDialog(AlertDialog.Builder builder) {
        // Inflating with a null root means the layout root's own layout parameters are not
        // applied.
        this.view = LayoutInflater.from(builder.getContext()).inflate(getLayoutId(), null);

        this.dialog = builder.setView(view).create();

        if (this.dialog.getWindow() != null) {
            // The transparent background lets the inflated layout's own shape show instead of the
            // default dialog frame.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Any of these is null when the layout has no view with that id.
        iconView = findView(R.id.dialog_icon);
        titleView = findView(R.id.dialog_title);
        messageView = findView(R.id.dialog_message);
        coloredCircle = findView(R.id.colored_circle);
    }

    public Dialog show() {
        dialog.show();

        return dialog;
    }

    public T setMessage(int message) {
        return setMessage(getString(message));
    }

    @SuppressWarnings("unchecked")
    public T setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }

        return (T) this;
    }

    public Dialog dismiss() {

        dialog.dismiss();

        return dialog;
    }

    @SuppressWarnings("unchecked")
    public T setCircleColor(int color) {
        if (coloredCircle != null) {
            // Tints the circle's existing background drawable with the colour resource using
            // SRC_IN.
            coloredCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        }

        return (T) this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Uses the inflated view's context, which is the builder's, so strings resolve even during
     * construction.
     */
    protected String getString(int id) {
        return view.getContext().getString(id);
    }

    /**
     * The return type is inferred from the assignment target; a view of another type throws
     * ClassCastException there.
     */
    protected <ViewClass extends View> ViewClass findView(int id) {
        return view.findViewById(id);
    }
}
