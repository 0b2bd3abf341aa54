/*
 * Closes the dialog passed in at construction each time the view this listener is attached to is
 * clicked.
 */
package app.premiumview.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for dismissing the dialog.
 */
public final class DismissOnClickListener
        implements
        View.OnClickListener
{
    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
