/*
 * Base activity that, on creation, makes sure a display language is chosen and points
 * AppConfig.startUrls at the portal page for that language. The language comes from the
 * default_lang preference, and the language picker popup is shown when that preference is empty.
 * It also starts fetching the messaging token and remote config when no token is stored yet.
 */
package app.premiumview.ui;

import android.os.Bundle;
import android.view.MenuItem;

import app.premiumview.MyApp;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;
import config.LanguagePicker;

import util.Logger;

import app.premiumview.sync.PreferenceStore;

public abstract class LanguageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug("PWV", "## initUi");
        // no language chosen yet: let the user pick one
        if (PreferenceStore.getString(MyApp.instance.getApplicationContext(), "default_lang").isEmpty()) {
            new LanguagePicker(this).showLangPopup();
        }

        //changing app url as per get saved preference
        String lang= PreferenceStore.getString(MyApp.instance.getApplicationContext(), "default_lang");
        Logger.debug("PWV","## lang: "+lang);
        // An empty preference leaves AppConfig.startUrls as it was. Any code other than en, hn, mr
        // or hvp does the same, because the switch has no default branch. Each case replaces the
        // array with a single URL.
        if(!lang.isEmpty()){
            switch (lang){
                case "en":
                    AppConfig.startUrls=new String[]{"https://www.portal.example/android-english/"};
                    break;
                case "hn":
                    AppConfig.startUrls=new String[]{"https://www.portal.example/android-hindi/"};
                    break;
                case "mr":
                    AppConfig.startUrls=new String[]{"https://www.portal.example/android-marathi/"};
                    break;
                case "hvp":
                    AppConfig.startUrls=new String[]{"https://www.portal.example/android-hvp/"};
                    break;
            }
        }

        // This check reads the preference through the activity context rather than the application
        // context. An empty token triggers both calls on every creation until a token is stored.
        if (PreferenceStore.getString(this, "token").equals("")) {
            MyApp.fetchFcmToken();
            MyApp.initRemoteConfig();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
