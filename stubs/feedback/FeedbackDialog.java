// Stand-in for the third-party rating dialog (no registry serves it): a star rating with a submit
// button. It shows on the launch whose count equals the builder's session (every time for session
// 1), and on submit calls the cleared listener for a rating at or above the threshold, else the
// failed one. Without such a listener it closes, and a rating at or above the threshold opens the
// app's store page.
package feedback;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public final class FeedbackDialog extends Dialog {
    public final Builder builder;
    public final RatingBar ratingBar;
    public final Button submitButton;

    public FeedbackDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        submitButton = new Button(context);
        submitButton.setText("Submit");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(ratingBar.getRating());
            }
        });
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(submitButton);
        setContentView(layout);
    }

    @Override
    public void show() {
        if (builder.session > 1) {
            SharedPreferences preferences = getContext().getSharedPreferences("feedback_dialog", Context.MODE_PRIVATE);
            int launches = preferences.getInt("launches", 0) + 1;
            preferences.edit().putInt("launches", launches).apply();
            if (launches != builder.session) {
                return;
            }
        }
        super.show();
    }

    void submit(float stars) {
        if (stars >= builder.threshold && builder.thresholdClearedListener != null) {
            builder.thresholdClearedListener.onThresholdCleared(this);
        } else if (stars < builder.threshold && builder.thresholdFailedListener != null) {
            builder.thresholdFailedListener.onThresholdFailed(this);
        } else {
            dismiss();
            if (stars >= builder.threshold) {
                openStorePage();
            }
        }
    }

    /** The app's page in the store app, else on the store's web site. */
    private void openStorePage() {
        String packageName = getContext().getPackageName();
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static final class Builder {
        public final Context context;
        public int session = 1;
        public float threshold = 1f;
        public DialogCallback formListener;
        public ThresholdClearedListener thresholdClearedListener;
        public ThresholdFailedListener thresholdFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Called with the dialog when the rating reaches the threshold. */
        public interface ThresholdClearedListener {
            void onThresholdCleared(FeedbackDialog dialog);
        }

        /** Called with the dialog when the rating stays below the threshold. */
        public interface ThresholdFailedListener {
            void onThresholdFailed(FeedbackDialog dialog);
        }

        /** Marks the holder of the feedback form. */
        public interface DialogCallback {
        }
    }
}
