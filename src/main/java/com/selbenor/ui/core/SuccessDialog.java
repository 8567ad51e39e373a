/*
 * Success-styled dialog built on BaseDialog. After the layout is inflated, it finds yes, no and
 * done buttons. It paints the circle and buttons with the success background colour and tints the
 * icon white. Setting a button's text also makes that button visible. A listener runs its callback
 * and then dismisses the dialog. Setters return this for chaining.
 */
package com.selbenor.ui.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.selbenor.ui.core.listeners.DialogClickListener;

public class SuccessDialog extends BaseDialog<SuccessDialog> {

    private Button yesButton;
    private Button noButton;
    private Button doneButton;

    public SuccessDialog(Context context) {
        super(context);

        // Each of these is null when dialog_success lacks the id; the text and colour setters
        // check for it.
        yesButton = findView(R.id.btDialogYes);
        noButton = findView(R.id.btDialogNo);
        doneButton = findView(R.id.btDialogDone);

        // These setters call getContext(), which the super constructor has set by this point.
        setCircleColor(R.color.dialogSuccessBackgroundColor);
        setIcon(R.drawable.ic_success, R.color.white);
        setNoColor(R.color.dialogSuccessBackgroundColor);
        setYesColor(R.color.dialogSuccessBackgroundColor);
        setDoneColor(R.color.dialogSuccessBackgroundColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_success;
    }

    /**
     * Unlike the text and colour setters, this one requires btDialogYes to exist, because it sets
     * the listener without a null check.
     */
    public SuccessDialog setYesListener(final DialogClickListener listener) {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the click still dismisses the dialog.
                if (listener != null) {
                    listener.onClick();
                }

                dismiss();
            }
        });

        return this;
    }

    public SuccessDialog setYesText(String text) {
        if (yesButton != null) {
            yesButton.setText(text);
            yesButton.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Requires btDialogNo to exist, because it sets the listener without a null check.
     */
    public SuccessDialog setNoListener(final DialogClickListener listener) {
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick();
                }

                dismiss();
            }
        });

        return this;
    }

    public SuccessDialog setNoText(String text) {
        if (noButton != null) {
            noButton.setText(text);
            noButton.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public SuccessDialog setYesColor(int color) {
        if (yesButton != null) {
            // Tints the button's background drawable with SRC_IN, so its shape stays and its
            // colour becomes the given colour resource.
            yesButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        }

        return this;
    }

    public SuccessDialog setYesTextColor(int color) {
        if (yesButton != null) {
            yesButton.setTextColor(ContextCompat.getColor(getContext(), color));
        }

        return this;
    }

    public SuccessDialog setNoColor(int color) {
        if (noButton != null) {
            noButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        }

        return this;
    }

    public SuccessDialog setNoTextColor(int color) {
        if (noButton != null) {
            noButton.setTextColor(ContextCompat.getColor(getContext(), color));
        }

        return this;
    }

    public SuccessDialog setDoneColor(int color) {
        if (doneButton != null) {
            doneButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        }

        return this;
    }
}
