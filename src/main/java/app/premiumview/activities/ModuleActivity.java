/*
 * Opens one configured link in a screen with a back-arrow toolbar. It reads the link index from
 * the intent, sets the title from AppConfig.names, then puts a post list fragment for "Firebase"
 * or "WpApi" types, or a web view fragment for anything else, into the fragment container.
 */
package app.premiumview.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar;

import app.premiumview.ui.ToolbarAwareActivity;

import config.AppConfig;

import app.premiumview.feed.PostListFragment;
import app.premiumview.feed.WebViewFragment;

import hjs.android.app.R;

/**
 * Shows one configured link. The "linkIndex" extra indexes AppConfig.names, AppConfig.urls and
 * AppConfig.types as parallel arrays.
 */
public class ModuleActivity extends ToolbarAwareActivity {

    public Toolbar toolbar;
    public TextView titleView;
    public ActionBar actionBar;
    /**
     * Falls back to 0 when the intent has no "linkIndex" extra, so such an intent shows the first
     * configured link.
     */
    public int linkIndex;
    public String contentType;


    /**
     * Full screen hides the action bar.
     */
    @Override
    public final void applyVisibility(boolean fullscreen) {
        // Turns the flag around: fullscreen true calls updateVisibility(false), and false calls
        // updateVisibility(true).
        updateVisibility(!fullscreen);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        // Assigns the fullScreenView field declared in ToolbarAwareActivity from this layout.
        fullScreenView = findViewById(R.id.fullscreen_view);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true); // show the back button

        /**
         * Create and replace fragment
         * Check if a new fragment is needed for the weblink otherwise create a web view fragment
         */

        linkIndex = getIntent().getIntExtra("linkIndex", 0);
        // AppConfig.names is indexed without a guard, so an out-of-range index throws here, before
        // the type fallback below is reached.
        titleView.setText(AppConfig.names[linkIndex]);
        contentType = "Web";
        // An out-of-range index or a null entry in AppConfig.types leaves contentType as "Web".
        try{
            String typeName = AppConfig.types[linkIndex];
            if(typeName != null){
                contentType = typeName;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        Fragment fragment;
        // A "Firebase" or "WpApi" type builds a PostListFragment from the type, name, url and
        // true. Any other value, including the "Web" fallback, builds a WebViewFragment that gets
        // the url under the "url" argument key.
        switch (contentType) {
            case "Firebase":
            case "WpApi":
                fragment = PostListFragment.newInstance(contentType, AppConfig.names[linkIndex], AppConfig.urls[linkIndex], true);
                break;
            default:
                fragment = new WebViewFragment();
                String url = AppConfig.urls[linkIndex];
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragmentContainerView, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Makes the toolbar up arrow act like the back button and consumes the event.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
