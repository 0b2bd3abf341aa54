/*
 * On click it finds the Activity behind the view, sends its task to the back, then ends the
 * process.
 */
package app.premiumview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.view.View;

/**
 * The exit button: leaves the app as the exit dialog does.
 */
public final class FabClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        // A view's context may be a wrapper around the activity, so the loop unwraps until it
        // reaches an Activity; the view must sit in one, or the cast below throws.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
