/*
 * Runs the main screen: onCreate builds a ViewPager of feed fragments from AppConfig, where each
 * feed becomes a PostListFragment or a WebViewFragment, hides the tabs, toolbar, drawer and ad,
 * and may then show the feedback and forced-update dialogs. Later callbacks find the current
 * fragment through pagerAdapter.currentFragment and, if it is a WebViewFragment, hand results to
 * its PremiumWebView: file chooser results, geolocation answers and a pending download. Back
 * presses move through web history or open an exit dialog. onResume and onPause must stay paired,
 * since they register and unregister the local notification receiver and resume or pause the web
 * views.
 */
package app.premiumview.activities

import app.ui.FragmentTabsAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Patterns
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.premiumview.MyApp
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.permissionx.guolindev.PermissionX
import config.AppConfig
import app.premiumview.feed.PostListFragment
import app.premiumview.feed.WebViewFragment
import feedback.FeedbackDialog
import hjs.android.app.R
import app.premiumview.sync.ActivityHelper
import app.premiumview.ui.ActivityHolderListener
import app.premiumview.ui.FabClickListener
import app.premiumview.ui.FeedbackErrorListener
import app.premiumview.ui.FeedbackSentListener
import app.premiumview.ui.ForceUpdateAcceptListener
import app.premiumview.ui.ForceUpdateRejectListener
import app.premiumview.ui.PagerPageChangeListener
import app.premiumview.ui.ToolbarAwareActivity
import app.premiumview.views.premiumwebview.PremiumWebView
import util.PwvUtils
import util.Logger
import kotlin.system.exitProcess

@SuppressLint("NotifyDataSetChanged")
class MainActivity : ToolbarAwareActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * These view fields are all assigned in onCreate from activity_main; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var navigationView: NavigationView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navHeaderView: View
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * Null until onCreate creates it, which is why every other method reaches it through a safe
     * call.
     */
    @JvmField
    var pagerAdapter: FragmentTabsAdapter? = null
    /**
     * Starts at INITIAL_PAGE; no method in this class reads or writes it after that.
     */
    @JvmField
    var pageIndex = INITIAL_PAGE
    private lateinit var adView: AdView
    private lateinit var exitFab: FloatingActionButton
    /**
     * One shared Runnable instance lets onBackPressed cancel a pending hide before it posts a new
     * one.
     */
    private val hideExitFab = Runnable { exitFab.setVisibility(View.GONE) }
    /**
     * updateVisibility takes whether the bars should show, so the flag is inverted: fullscreen
     * true passes false.
     */
    override fun applyVisibility(fullscreen: Boolean) {
        // Full screen hides the action bar.
        updateVisibility(!fullscreen)
    }

    /**
     * Used only when the rate dialog's threshold is cleared, to open the store dialog.
     */
    private val helper = ActivityHelper()
    /**
     * Fixed at true, so the feed loop in onCreate stops after the first feed and the tab icon
     * block never runs.
     */
    private val singlePage = true

    /**
     * Registered in onResume and unregistered in onPause, so it hears local broadcasts only while
     * the activity is in the foreground.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.log("PWV", "Received $action")

            // The only branch is empty, so a NEW_NOTIFICATION broadcast results in just the log
            // line above.
            when (action!!) {
                "NEW_NOTIFICATION" -> {
                }
            }
        }
    }

    companion object {
        /**
         * Index of the first page in the pager.
         */
        const val INITIAL_PAGE = 0
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; "no" only cancels it and leaves the
     * activity running.
     */
    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this@MainActivity)
        builder.setTitle(R.string.exit_app_title)
            .setMessage(R.string.exit_app_text)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes) { _, _ ->
                moveTaskToBack(true)
                // The task is sent to the background first, then the process kills itself, and
                // exitProcess(1) follows if the process is still running.
                Process.killProcess(Process.myPid())
                exitProcess(1)
            }
            .setNegativeButton(android.R.string.no) { dialog, _ ->
                dialog.cancel()
            }.create().show()
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are acted on only when the visible page is a WebViewFragment; for any other
        // fragment type they are dropped.
        when (val f = pagerAdapter?.currentFragment) {
            is WebViewFragment -> {
                val webView = f.webView

                if (resultCode == Activity.RESULT_OK) {
                    when (requestCode) {
                        // A file chooser request is answered through whichever callback is
                        // pending, checking the array form before the older single URI form.
                        PremiumWebView.FILE_CHOOSER_REQUEST_CODE -> if (webView.filePathCallback != null) {
                            if (data == null || data.data == null) {
                                // With no URI returned, the callback still gets null so the
                                // pending request is answered with no file.
                                webView.filePathCallback!!.onReceiveValue(null)
                            } else {
                                // The single returned URI is wrapped in a one element array, the
                                // form the array callback expects.
                                webView.filePathCallback!!.onReceiveValue(arrayOf(data.data))
                            }
                            webView.filePathCallback = null
                            // The early return skips the uploadMessage reset at the end, which
                            // only the other paths reach.
                            return
                        } else if (webView.uploadMessage != null) {
                            // The older single-URI callback gets null when no URI comes back.
                            webView.uploadMessage!!.onReceiveValue(data?.data)
                        }

                        else -> {
                            // Request codes other than the file chooser's go to the web view's own
                            // handler.
                            webView.onActivityResult(requestCode, resultCode, data)
                            return
                        }
                    }
                } else {
                    // On cancel or failure, each pending callback gets null, which answers the
                    // page's file input with no file.
                    if (webView.filePathCallback != null) {
                        webView.filePathCallback!!.onReceiveValue(null)
                        webView.filePathCallback = null
                    }
                    if (webView.uploadMessage != null) {
                        webView.uploadMessage!!.onReceiveValue(null)
                    }
                }
                // Reached after the single URI branch and after a non-OK result, so the old
                // callback is answered once and never reused.
                webView.uploadMessage = null
            }
        }
    }

    /**
     * Back goes through web history first. If the web view still has history but shows exactly its
     * start URL (case-insensitive), the exit dialog opens instead of going back.
     */
    override fun onBackPressed() {
        val f = pagerAdapter?.currentFragment
        if (f is WebViewFragment && f.webView.canGoBack()) {
            if (f.webView.url.equals(f.url, true)) {
                showExitDialog()
            } else {
                Logger.log("PWV-PAGELOAD", "Fragment : displayProgressLoader")
                // The progress bar is shown before goBack so the previous page's load is visible.
                f.progress_bar.visibility = View.VISIBLE
                f.webView.goBack()
            }

            // Every back press handled inside the web view shows the exit button for 1500 ms.
            // Removing the pending hide first means that presses at 0 and 1000 ms keep it visible
            // until 2500 ms.
            exitFab.visibility = View.VISIBLE
            exitFab.removeCallbacks(hideExitFab)
            exitFab.postDelayed(hideExitFab, 1500)
        } else {
            // Reached when the page is not a web view or has no history left.
            showExitDialog()
        }
    }


    /**
     * The theme is set after super.onCreate but before setContentView, so the layout inflates with
     * the Blue style.
     */
    @SuppressLint("CommitTransaction")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Blue)

        setContentView(R.layout.activity_main)

        MyApp.logAnalyticsEvent(null, MyApp.normalizeName("app_launched"))

        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        toolbar = findViewById(R.id.toolbar)
        navHeaderView = navigationView.getHeaderView(0)

        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        fullScreenView = findViewById(R.id.fullscreen_view)
        adView = findViewById(R.id.adView)
        exitFab = findViewById(R.id.exitFab)

        // Tabs and toolbar start hidden, and the drawer is locked closed so it cannot be swiped
        // open.
        tabLayout.visibility = View.GONE
        toolbar.visibility = View.GONE
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)


        pagerAdapter = FragmentTabsAdapter(supportFragmentManager)

        // Each feed's type comes from feedTypes at the same index. A null entry or an exception,
        // such as feedTypes being shorter than feedTitles, falls back to "Web". For example,
        // "WpApi" gives a PostListFragment, while "Web" or any unknown type gives a
        // WebViewFragment that loads startUrls[position].
        for (position in AppConfig.feedTitles.indices) {
            var type = "Web"
            try {
                type = AppConfig.feedTypes[position] ?: "Web"
            } catch (e: Exception) {
                e.printStackTrace()
                type = "Web"
            }
            val fragment =
                if (type == "WpApi" || type == "Firebase") PostListFragment.newInstance(
                    type,
                    AppConfig.feedTitles[position],
                    AppConfig.startUrls[position],
                    true
                ) else {
                    WebViewFragment().apply {
                        arguments = Bundle().apply {
                            putString("url", AppConfig.startUrls[position])
                        }
                    }
                }
            pagerAdapter?.addFragment(
                fragment,
                AppConfig.feedTitles[position]
            )

            // With singlePage set, only position 0 is added.
            if (singlePage) break
        }


        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        // Keeps up to two pages on each side of the current page alive instead of recreating them.
        viewPager.offscreenPageLimit = 2

        viewPager.addOnPageChangeListener(PagerPageChangeListener(this))

        // One page or none needs no tab strip, so the tabs stay hidden.
        if (viewPager.adapter!!.count <= 1) {
            tabLayout.visibility = View.GONE
        }

        if (!singlePage) {
            for (i in AppConfig.feedTitles.indices) {

                // colorAccent resolves to a packed color int in typedValue.data. SRC_IN then tints
                // each icon with that color while keeping the icon's alpha shape.
                val typedValue = TypedValue()
                val theme = this.theme
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                val color = typedValue.data

                val icons = AppConfig.feedIcons
                if (i < 0 && icons[i] != 0) {
                    tabLayout.getTabAt(i)!!.setIcon(icons[i])
                    tabLayout.getTabAt(i)!!.icon!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        // The ad banner stays hidden for the whole session; nothing in this class shows it again.
        adView.visibility = View.GONE

        exitFab.setOnClickListener(FabClickListener())

        // Both checks run on the same fixed literal, so the result is fixed for a build and
        // selects one of the two listener setups below.
        val isContactConfigured =
            !TextUtils.isEmpty("contact@mail.example") && Patterns.EMAIL_ADDRESS.matcher(
                "contact@mail.example"
            )
                .matches()
        // show() is called on every onCreate, including recreation after a configuration change;
        // whether a dialog appears depends on FeedbackDialog's handling of session and threshold.
        val activityBuilder = FeedbackDialog.Builder(this)
        activityBuilder.session = 11
        activityBuilder.threshold = 3.0f
        if (isContactConfigured) {
            activityBuilder.formListener = ActivityHolderListener(this)
        } else {
            activityBuilder.thresholdFailedListener = FeedbackSentListener(this)
            activityBuilder.thresholdClearedListener = FeedbackErrorListener(this)
        }
        val activityFeedbackDialog = FeedbackDialog(this, activityBuilder)
        activityFeedbackDialog.show()

        // The forced-update check runs only when Firebase is ready and remoteConfig exists. The
        // version stays -1 if the package lookup fails, so any remote minimum above -1 then
        // triggers the dialog.
        if (MyApp.firebaseInitialized) {
            var version = -1
            try {
                version = packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
            }

            if (MyApp.remoteConfig != null) {
                // The remote value is read as a double and truncated, so 12.9 becomes 12; with
                // versionCode 11, 12 > 11 shows the dialog, which cannot be dismissed without
                // choosing update or exit.
                if (MyApp.remoteConfig?.getDouble("MINIMUM_REQUIRED_VERSION")!!
                        .toInt() > version
                ) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setTitle(R.string.update_required)
                        .setMessage(R.string.update_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.update, ForceUpdateAcceptListener(this))
                        .setNegativeButton(R.string.exit, ForceUpdateRejectListener(this))
                        .create().show()
                }
            }
        }


        // POST_NOTIFICATIONS is a runtime permission only from API 33; the result is just logged
        // and changes nothing else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionX.init(this)
                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                .request { allGranted, _, _ ->
                    Logger.log("PWV", "${Manifest.permission.POST_NOTIFICATIONS} = $allGranted")
                }
        }
    }


    /**
     * Each menu id is checked in turn, and every handled id returns true so the base class does
     * not handle it again.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_notification) {
            val intent = Intent(this, NotificationsActivity::class.java)
            startActivity(intent)
            return true
        }
        if (menuItem.itemId == R.id.action_about) {
            MyApp.logAnalyticsEvent(null, MyApp.normalizeName("about_click"))
            val intent = Intent(this, WebViewActivity::class.java)
            // REORDER_TO_FRONT brings an existing WebViewActivity forward instead of stacking
            // another one, and NEW_TASK lets it start in its own task.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra("title", getString(R.string.about))
            intent.putExtra("url", "https://www.site.example/about-us")
            startActivity(intent)
            return true
        }
        if (menuItem.itemId == R.id.action_contact) {
            MyApp.logAnalyticsEvent(null, MyApp.normalizeName("contact_click"))
            // Apart from the analytics event, the contact item does something only when
            // PwvUtils.hasConfigError is set.
            if (PwvUtils.hasConfigError) {
                Toast.makeText(this, R.string.config_error, Toast.LENGTH_SHORT).show()
            }
            return true
        }
        if (menuItem.itemId == R.id.action_rate) {
            MyApp.logAnalyticsEvent(null, MyApp.normalizeName("rate-menu-click"))
            // With a 4.0 threshold, clearing it dismisses the dialog and opens the store dialog,
            // and failing it dismisses the dialog and shows a thanks toast.
            val activityBuilder = FeedbackDialog.Builder(this)
            activityBuilder.threshold = 4.0f
            activityBuilder.thresholdClearedListener = FeedbackDialog.Builder.ThresholdClearedListener { feedbackDialog ->
                feedbackDialog.dismiss()
                helper.launchStoreDialog(this)
            }
            activityBuilder.thresholdFailedListener = FeedbackDialog.Builder.ThresholdFailedListener { feedbackDialog ->
                feedbackDialog.dismiss()
                Toast.makeText(
                    applicationContext,
                    getString(R.string.thanks_for_feedback),
                    Toast.LENGTH_SHORT
                ).show()
            }
            val activityFeedbackDialog = FeedbackDialog(this, activityBuilder)
            activityFeedbackDialog.show()
            return true
        }
        if (menuItem.itemId == R.id.action_share) {
            MyApp.logAnalyticsEvent(null, MyApp.normalizeName("shared"))
            // A web page shares its own title and URL; any other page shares a generic message
            // built from the app name and package name.
            val currentFragment = pagerAdapter?.currentFragment
            val share = if (currentFragment is WebViewFragment) {
                Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, currentFragment.webView.title)
                    .putExtra(Intent.EXTRA_TEXT, currentFragment.webView.url)
            } else {
                Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TITLE, getString(R.string.share_app))
                    .putExtra(
                        Intent.EXTRA_TEXT,
                        String.format(
                            getString(R.string.share_app_content),
                            getString(R.string.app_name),
                            packageName
                        )
                    )
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
            }
            startActivity(Intent.createChooser(share, "Share via"))
            return true
        }
        if (menuItem.itemId == R.id.action_exit) {
            // Unlike the back path, this exit asks for no confirmation.
            moveTaskToBack(true)
            Process.killProcess(Process.myPid())
            exitProcess(1)
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Marks the item checked and closes the drawer, which onCreate keeps locked closed.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        menuItem.isChecked = true
        drawerLayout.closeDrawers()
        return true
    }

    public override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; the unregister comes first so no broadcast
        // reaches the receiver while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
        // Every WebViewFragment is paused, while onResume resumes only the current one.
        pagerAdapter?.let { adapter ->

            adapter.fragments.forEach { f ->
                if (f is WebViewFragment) {
                    f.pauseWebview()
                }
            }
        }
    }

    /**
     * Grant flags are collected for four permissions, and any permission missing from this request
     * stays false. The request code then picks whether the web view's geolocation answer or its
     * pending download is handled.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val f = pagerAdapter?.currentFragment
        if (f is WebViewFragment) {
            val webView = f.webView
            var permissionFineLocationAllowed = false
            var permissionCoarseLocationAllowed = false
            var permissionWriteAllowed = false
            var permissionReadAllowed = false
            for (i in permissions.indices) {
                val permissionString = permissions[i]
                // grantResults is indexed in step with permissions, so entry i is the result for
                // permissions[i].
                val hasPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED
                when (permissionString) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        permissionFineLocationAllowed = hasPermission
                    }
                    Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        permissionCoarseLocationAllowed = hasPermission
                    }
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        permissionWriteAllowed = hasPermission
                    }
                    Manifest.permission.READ_EXTERNAL_STORAGE -> {
                        permissionReadAllowed = hasPermission
                    }
                }
            }
            if (requestCode == PremiumWebView.GEOLOCATION_REQUEST_CODE) {
                // Either fine or coarse location is enough to allow geolocation.
                if (!permissionFineLocationAllowed && !permissionCoarseLocationAllowed) {
                    // User disallowed the geolocation request. Let WebView know...
                    if (webView.geolocationCallback != null) {
                        // The callback gets the origin, the allow flag and false for retain, so
                        // the answer is not remembered. Callback and origin are then cleared so a
                        // later result cannot answer the same request twice.
                        webView.geolocationCallback?.invoke(webView.lastUrl, false, false)
                        webView.geolocationCallback = null
                        webView.lastUrl = null
                    }
                } else {
                    // User allowed the geolocation request. Let WebView know.
                    // Note that the app might still not be allowed to use geolocation if the user
                    // denied geolocation permissions for the app in Android Settings.
                    if (webView.geolocationCallback != null) {
                        webView.geolocationCallback!!.invoke(webView.lastUrl, true, false)
                        webView.geolocationCallback = null
                        webView.lastUrl = null
                    }
                }
            }
            if (requestCode == PremiumWebView.STORAGE_REQUEST_CODE) {
                // Start the pending download once both storage permissions are granted.
                if (permissionWriteAllowed && permissionReadAllowed && webView.pendingDownload != null) {
                    // The saved download is replayed with its original arguments, then cleared so
                    // it starts only once; if either permission is denied, pendingDownload stays
                    // set.
                    webView.onDownloadStart(
                        webView.pendingDownload!!.url,
                        webView.pendingDownload!!.title,
                        webView.pendingDownload!!.encoding,
                        webView.pendingDownload!!.mimeType,
                        webView.pendingDownload!!.timestamp
                    )
                    webView.pendingDownload = null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The filter holds only NEW_NOTIFICATION, the single action the receiver's when handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            notificationReceiver,
            IntentFilter().apply {
                addAction("NEW_NOTIFICATION")
            })
        pagerAdapter?.let {
            val f = it.currentFragment
            if (f is WebViewFragment) {
                f.resumeWebview()
            }
        }
    }

    /**
     * No menu resource is inflated here; returning true still lets the options menu be displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
