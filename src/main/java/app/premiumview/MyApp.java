/*
 * Starts the app process: it initializes Firebase, loads remote config defaults from an XML
 * resource, requests the messaging token and fills AppConfig.languages with four language entries.
 * The static fields instance, firebaseInitialized and remoteConfig are shared with the rest of the
 * app. firebaseInitialized is set true by TokenRegistrationListener once a token arrives, and
 * logAnalyticsEvent does nothing until then. FirebaseApp.initializeApp must run before
 * initRemoteConfig, because that method reads FirebaseApp.getInstance().
 */
package app.premiumview;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import config.AppConfig;

import configvalues.RemoteConfigValue;

import firebase.FirebaseApp;

import hjs.android.app.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import remoteconfig.FetchCallable;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigComponent;
import remoteconfig.RemoteConfigSettings;

public class MyApp extends Application {

    /**
     * Set at the start of onCreate; other classes use it as their Context, so they depend on
     * onCreate having run.
     */
    public static MyApp instance;
    /**
     * Starts false and is set true by TokenRegistrationListener after a successful token fetch;
     * logAnalyticsEvent checks it before logging.
     */
    public static boolean firebaseInitialized;
    public static RemoteConfig remoteConfig;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // A WebView is created once at startup; the instance itself is not kept
        WebView myWebView = new WebView(this);

        // An exception from any of these three calls skips the ones after it and marks Firebase as
        // not initialized, but the language setup below still runs.
        try {
            FirebaseApp.initializeApp(instance);
            initRemoteConfig();
            fetchFcmToken();
        } catch (Exception ex) {
            MyApp.firebaseInitialized = false;
            Logger.info("PWV", "firebaseInitialized " + firebaseInitialized);
        }

        // Clearing first means a second onCreate cannot leave stale entries; because the map is a
        // LinkedHashMap, iteration order stays en, hn, mr, hvp, and each code maps to a display
        // name and a channel.
        LinkedHashMap<String, HashMap<String, String>> languages = AppConfig.languages;
        languages.clear();
        HashMap<String, String> englishProperties = new HashMap<>();
        englishProperties.put("name", "English");
        englishProperties.put("channel", "ANDROID_HJS_ENGLISH");
        languages.put("en", englishProperties);
        HashMap<String, String> hindiProperties = new HashMap<>();
        hindiProperties.put("name", "हिन्दी (Hindi)");
        hindiProperties.put("channel", "ANDROID_HJS_HINDI");
        languages.put("hn", hindiProperties);
        HashMap<String, String> marathiProperties = new HashMap<>();
        marathiProperties.put("name", "मराठी (Marathi)");
        marathiProperties.put("channel", "ANDROID_HJS_MARATHI");
        languages.put("mr", marathiProperties);
        HashMap<String, String> hvpProperties = new HashMap<>();
        hvpProperties.put("name", "Advocates Forum");
        hvpProperties.put("channel", "ANDROID_HJS_HVP");
        languages.put("hvp", hvpProperties);
    }

    /**
     * Works like this: "Sign-In Form" becomes "Sign_In_Form" and then "sign_in_form"; a null name
     * throws NullPointerException.
     */
    public static String normalizeName(String name) {
        return name.replace(" ", "_").replace("-", "_").toLowerCase();
    }

    /**
     * Picks the remote config instance keyed "firebase" and schedules a fetch with a one-hour
     * minimum interval (3600 s). It then parses key/value defaults from
     * R.xml.remote_config_defaults, stores them through configStore.setDefaults and activates.
     */
    public static void initRemoteConfig() {
        remoteConfig = FirebaseApp.getInstance().get(RemoteConfigComponent.class).get("firebase");
        RemoteConfigSettings.Builder settingsBuilder = new RemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        RemoteConfigSettings settings = new RemoteConfigSettings(settingsBuilder);
        // The fetch runs on the config's executor and is not awaited, so the defaults parsing and
        // activate below go ahead at once.
        Tasks.call(remoteConfig.executor, new FetchCallable(remoteConfig, settings));

        /**
         * Set default values from XML
         */
        Context context = remoteConfig.context;
        // Collects the parsed defaults; if the resources are missing or parsing fails early, it
        // stays empty and an empty defaults object is still built and stored.
        HashMap<String, String> keyValuesMap = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to " +
                        "set defaults from an XML.");
            } else {
                XmlPullParser xmlResourceParser = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xmlResourceParser.getEventType();

                // Process each XML element in the XML document until the end of document tag is
                // reached.
                String currentXmlKey = null;
                String currentXmlValue = null;
                String currentTag = null;
                // currentTag remembers the latest start tag, TEXT events under key or value fill
                // the current pair, and the end of an entry commits the pair. For example,
                // <entry><key>a</key><value>b</value></entry> yields a -> b. A repeated key
                // overwrites the earlier value.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // The start of an XML element.
                        currentTag = xmlResourceParser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // The end of an XML element.
                        if (xmlResourceParser.getName().equals("entry")) {
                            // An entry missing either its key or its value is logged and dropped;
                            // resetting both afterwards stops a half pair from leaking into the
                            // next entry.
                            if (currentXmlKey != null && currentXmlValue != null) {
                                // A key/value pair was detected. Automatically pair it.
                                keyValuesMap.put(currentXmlKey, currentXmlValue);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            currentXmlKey = null;
                            currentXmlValue = null;
                        }
                        // Clearing the tag at every end tag keeps text that follows a closed
                        // element from being credited to that element.
                        currentTag = null;
                    } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                        // Process and categorize the contents of each tag.
                        switch (currentTag) {
                            case "key":
                                currentXmlKey = xmlResourceParser.getText();
                                break;
                            case "value":
                                currentXmlValue = xmlResourceParser.getText();
                                break;
                            // Text under any tag other than key or value is logged and ignored.
                            default:
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }

                    eventType = xmlResourceParser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error stops the loop, but pairs committed before the error stay in
            // keyValuesMap.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        RemoteConfigValue defaultConfigContainer;
        try {
            defaultConfigContainer = new RemoteConfigValue(
                    new JSONObject(keyValuesMap),
                    RemoteConfigValue.timestamp,
                    new JSONArray(),
                    new JSONObject());
        } catch (JSONException e) {
            // If the map cannot be converted, defaults are not stored, but activate still runs so
            // the fetched values can apply.
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);
            remoteConfig.activate();
            return;
        }

        // The continuation just returns an empty result; activate on the next line runs without
        // waiting for setDefaults to finish.
        remoteConfig.configStore.setDefaults(defaultConfigContainer).onSuccessTask(new SuccessContinuation<RemoteConfigValue, Void>() {
            @Override
            public Task<Void> then(RemoteConfigValue value) {
                return Tasks.forResult(null);
            }
        });
        remoteConfig.activate();
    }

    /**
     * The token request is asynchronous; TokenRegistrationListener handles the result, saves the
     * token and sets firebaseInitialized.
     */
    public static void fetchFcmToken() {
        /**
         * Firebase: Fetch FCM Token; the listener subscribes to a default channel
         */
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenRegistrationListener());

    }

    /**
     * Returns early until a token has been received. Otherwise it normalizes the event name, swaps
     * a null params for an empty Bundle and logs; any exception from analytics is logged, not
     * thrown.
     */
    public static void logAnalyticsEvent(Bundle params, String event) {

        if (!MyApp.firebaseInitialized) {
            Logger.info("PWV", "Analytics check firebaseInitialized - " + firebaseInitialized);
            return;
        }

        // Needs MyApp.instance, which onCreate sets.
        Context context = MyApp.instance.getApplicationContext();

        // normalize eventName string to strictly follow Firebase convention. e.g Home Page to home_page.
        event = MyApp.normalizeName(event);

        if (params == null) {
            params = new Bundle();
        }

        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(event, params);

            Logger.info("PWV", "Logged - " + event);
        } catch (Exception ex) {
            Logger.error("PWV", "Firebase Analytics Error " + ex.getLocalizedMessage());
        }
    }

}
