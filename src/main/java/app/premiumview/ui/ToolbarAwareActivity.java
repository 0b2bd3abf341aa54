package app.premiumview.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import util.Logger;

/**
 * A base Activity class in this app, in order to provide common actions to the Toolbar (e.g. show/hide).
 */
public abstract class ToolbarAwareActivity extends LanguageActivity {

    public FrameLayout fullScreenView;
    public boolean animating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void applyVisibility(boolean fullscreen);

    /**
     * Toggles the action bar only when its state differs. It does nothing without an action bar or
     * while animating is set.
     */
    public final void updateVisibility(boolean show) {
        Logger.debug("SCROLL", "Show: " + show);
        if(getSupportActionBar()==null) return;

        if (animating) return;

        if ((!show && getSupportActionBar().isShowing())) {
            getSupportActionBar().hide();
        } else if ((show && !getSupportActionBar().isShowing())) {
            getSupportActionBar().show();
        } else {
            return;
        }

        // Only a real show or hide gets this far, so the lock starts only on an actual change.
        startAnimationDelay();
    }

    public final void startAnimationDelay(){
        int animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // While this is true, updateVisibility ignores every call.
        animating = true;
        // follow-up runs once the toolbar animation time has passed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, animationDuration);
    }
}
