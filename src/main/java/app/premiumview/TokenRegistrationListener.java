/*
 * Handles the result of the messaging token request. On failure it marks Firebase as not
 * initialized and, as the Logger flags allow, logs, reports to Analytics and shows a toast. On
 * success with a non-null token it saves the token under "token" in PreferenceStore, sets
 * MyApp.firebaseInitialized and subscribes to the "ANDROID_HJS_APP" topic.
 */
package app.premiumview;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import app.premiumview.sync.PreferenceStore;

import hjs.android.app.R;

import util.Logger;

import reporting.Analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TokenRegistrationListener implements OnCompleteListener<String> {
    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            MyApp.firebaseInitialized = false;
            Exception exception = task.getException();
            if (Logger.logEnabled) {
                Log.w("PWV", "getInstanceId failed", exception);
            }
            if (Logger.analyticsEnabled) {
                Analytics.getInstance().log("getInstanceId failed");
            }

            // Uses the application object as the Context for the toast and string lookup, so
            // MyApp.onCreate must have run.
            final Context context = MyApp.instance;

            if (Logger.toastEnabled) {
                Toast.makeText(context, R.string.config_error_fcm_registration, Toast.LENGTH_LONG).show();
            }
            if (Logger.analyticsEnabled) {
                Analytics.getInstance().log("Toast:" + context.getString(R.string.config_error_fcm_registration));
            }
        } else {
            // A successful task with a null result changes nothing, so firebaseInitialized keeps
            // its previous value.
            if (task.getResult() != null) {
                // Get new Instance ID token
                String token = task.getResult();
                Logger.info("PWV", "Got registered token: " + token);
                // Save the FCM Token
                PreferenceStore.save(MyApp.instance, "token", token);
                // Setting this flag is what allows MyApp.logAnalyticsEvent to send events.
                MyApp.firebaseInitialized = true;

                /**
                 * Subscribe to the global channel for notifications
                 */
                FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_HJS_APP");
            }

        }
    }

}
