/*
 * showLangPopup reads AppConfig.languages twice, once for the codes and once for the labels. It
 * relies on both passes visiting the entries in the same order, so a tapped position maps back to
 * the right code. The click handler then saves the code, subscribes to the language's push topic
 * and relaunches the host activity.
 */
package config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import app.premiumview.sync.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user choose the app's language: the choice is stored as default_lang, its notification
 * channel is subscribed and the activity starts anew, without its saved pages, to show that
 * language's start page.
 */
public final class LanguagePicker {
    public final Activity activity;

    public LanguagePicker(Activity activity) {
        this.activity = activity;
    }

    public void showLangPopup() {
        // A copy of the keys lets the click handler turn the tapped position back into a code
        // after the dialog is built.
        final ArrayList<String> codes = new ArrayList<>(AppConfig.languages.keySet());
        String[] labels = new String[codes.size()];
        int i = 0;
        // entrySet walks the LinkedHashMap in the same order as keySet, so labels[i] belongs to
        // codes.get(i); a language without a "name" gets a null label.
        for (Map.Entry<String, HashMap<String, String>> language : AppConfig.languages.entrySet()) {
            labels[i++] = language.getValue().get("name");
        }
        // Not cancelable: neither back nor an outside tap closes it, so the user must pick a
        // language.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = codes.get(which);
                        // Saved before the relaunch, so the new activity finds default_lang
                        // already set.
                        PreferenceStore.putString(activity, "default_lang", code);
                        FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.languages.get(code).get("channel"));
                        dialog.dismiss();
                        // A copy of the current intent relaunches the same activity with the same
                        // extras; finishing this one afterwards leaves only the new instance.
                        activity.startActivity(new Intent(activity.getIntent()));
                        activity.finish();
                    }
                })
                .show();
    }
}
