package com.selbenor.ui.core.listeners;

/**
 * Runs when a dialog button is clicked, before the dialog closes.
 */
public interface DialogClickListener {
    void onClick();
}
