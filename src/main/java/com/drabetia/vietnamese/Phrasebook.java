/*
 * Main screen of the phrasebook. A launch that has no pending initialization and no "start" extra
 * set to false is sent to LanguageSetting and this activity finishes; otherwise it shows a splash
 * over a two-page pager, with a scenario menu on the first page and favourites on the second. A
 * background task loads the phrase data and suggestions and then signals launchHandler, which
 * reveals the UI; after a recreation, pageHandler and pageHandler2 then restore the saved pages
 * and fragments. Handlers carry results from worker threads to the UI thread. State shared through
 * static fields of SharedClass (pending, biller, phrasebean, helper) links this activity to the
 * rest of the app.
 */
package com.drabetia.vietnamese;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Phrasebook extends DialogActivityClass2 {


    /**
     * Index of the tab the user last moved to. onActivityResult reselects it for request 600 and
     * for SUGGESTION, and a successful data load resets it to 0.
     */
    int last_tab_index = 0;

    /**
     * Adapter for the two pages. CreateTask polls its instantiated-page count from a background
     * thread.
     */
    HomePageViewPagerAdapter adapter;
    /**
     * Background initialization task, started in onCreate only when nothing is pending, and
     * cancelled in onDestroy.
     */
    CreateTask createTask;
    Intent menu_intent;
    TabLayout slidingTabLayout;
    /**
     * Startup splash. While it is not GONE, the tab and page listeners ignore events. While it is
     * VISIBLE, back on the first page is swallowed. On API 31+ drawing is held back until it is
     * GONE.
     */
    View splash;
    CustomViewPager viewPager;

    /**
     * The parrot's show and hide animations. When the show animation ends, a timer starts the hide
     * animation one second later through animateHandler.
     */
    private Animation animate_show;
    private Animation animate_hide;
    /**
     * Saved instance state waiting to be applied. pageHandler sets it to null once it has used it.
     * Until then, onSaveInstanceState replays it unchanged and instantiateItem reads favourites
     * keys from it.
     */
    Bundle reload_data;
    /**
     * True when onCreate received a saved instance state, so launchHandler must hand restoration
     * to pageHandler.
     */
    boolean reload = false;
    /**
     * True from onCreate until the first onResume, so onResume resets the pager to page 0 only on
     * the resume that directly follows a recreation.
     */
    boolean create = false;
    boolean checkUpdate = false;
    /**
     * Marks that the exit toast was shown on the first page. A second back press with this still
     * true closes the screen; any touch, or any key other than an unhindered back, clears it.
     */
    boolean back_press;

    /**
     * Set on paths that end the activity and either already dealt with the shared biller or must
     * leave it alone. onDestroy clears SharedClass.biller only while this is false.
     */
    boolean clear_biller;


    /**
     * Receives the configuration map that the config thread started in onCreate fetches. It runs
     * the GDPR check on every delivered message, and passes the map on only when what is
     * non-negative and obj is non-null.
     */
    Handler configHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }
             // Runs before the what/obj checks, so even a message with a null map triggers the
             // GDPR check.
             checkGDPR();
            if (msg.what >= 0) {
                if(msg.obj==null)
                {
                    return;
                }

                    HashMap<String, String> configuration = (HashMap<String, String>) msg.obj;
                    SharedClass.checkUpdateInformation(Phrasebook.this, configuration, false);
                    // Empties the map once checkUpdateInformation has used it. Any other holder of
                    // the same reference sees an empty map afterwards.
                    configuration.clear();

            }
        }
    };

    /**
     * Sent by CreateTask.onPostExecute whether or not loading succeeded. It removes the splash,
     * shows the app bar and pager, starts restoration after a recreation, and resets the pending
     * flag.
     */
    Handler launchHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            try {
                // Below Honeycomb and on API 31+ views are switched without animation. On API 31+
                // the pre-draw listener from onCreate blocks all drawing until the splash is GONE,
                // so an animated exit would never be seen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                    splash.setVisibility(View.GONE);
                    findViewById(R.id.appbar).setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // The shading view is only used below Lollipop, and each path that reveals
                        // the UI shows it there.
                        findViewById(R.id.shading).setVisibility(View.VISIBLE);
                    }
                } else {

                    Animation splashOut = AnimationUtils.loadAnimation(Phrasebook.this, R.anim.anim_tran_out);
                    // No fill-after, because onAnimationEnd sets the splash GONE itself, which is
                    // also what releases the API 31+ draw block.
                    splashOut.setFillAfter(false);
                    splashOut.setDuration(500);
                    splashOut.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // onDestroy nulls splash, so the animation may end after the activity
                            // has been torn down.
                            if (splash != null) {
                                splash.setVisibility(View.GONE);
                            }
                        }

                    });

                    // After a recreation onCreate made the splash INVISIBLE, not VISIBLE, so it is
                    // just set GONE instead of animated out.
                    if (splash.getVisibility() == View.VISIBLE) {
                        splash.startAnimation(splashOut);
                    } else {
                        splash.setVisibility(View.GONE);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        findViewById(R.id.shading).setVisibility(View.VISIBLE);
                    }

                    // Slide-in for the app bar. Making the bar visible at the start lets the
                    // animation be seen, and the pager appears only at the end.
                    Animation anim_in = AnimationUtils.loadAnimation(Phrasebook.this, R.anim.anim_tran_in);
                    anim_in.setFillAfter(false);
                    anim_in.setDuration(500);
                    anim_in.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                            findViewById(R.id.appbar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Checked because onDestroy nulls viewPager before a running animation
                            // may end.
                            if (viewPager != null) {
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        }

                    });
                    // The app bar slides in only together with a visible splash. Otherwise it and the
                    // pager just appear.
                    if (splash.getVisibility() == View.VISIBLE) {
                        findViewById(R.id.appbar).startAnimation(anim_in);
                    } else {

                        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // A failure in the animation setup still reveals the UI with plain visibility
                // changes, so the screen is not left behind the splash.
                SharedClass.appendLog(e);
                splash.setVisibility(View.GONE);
                findViewById(R.id.appbar).setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    findViewById(R.id.shading).setVisibility(View.VISIBLE);
                }

            }
            // Only a recreation with saved data continues into pageHandler. The message carries no
            // fields, since pageHandler reads reload_data directly.
            if (reload) {
                if (reload_data != null) {
                    Message msg1 = new Message();
                    pageHandler.sendMessage(msg1);
                }
            }

            // Only large screens switch to user-controlled rotation here, once the UI has been
            // revealed.
            if (SharedClass.isLargeScreen(Phrasebook.this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                SharedClass.appendLog("can rotate");
            }
            // CreateTask sets pending to true, and it is reset here, after the UI is shown, so the
            // next onCreate can start a new initialization.
            SharedClass.pending = false;
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Second step of restoration. what == 0 refreshes the menus and FAB of both pages. A positive
     * what selects that page, and a negative what is ignored.
     */
    Handler pageHandler2 = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }


            if (viewPager == null) {
                return;
            }
            if (adapter == null) {
                return;
            }
            if (msg.what >= 0) {


                if (msg.what == 0) {
                    updatePage1();
                    updatePage2();
                } else {
                    viewPager.setCurrentItem(msg.what);
                }


            }
        }

        ;
    };
    /**
     * Applies reload_data after a recreation. It puts the learner screen back over the menu,
     * restores the favourites' opened term, and then selects the saved page.
     */
    Handler pageHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            if (viewPager == null) {
                return;
            }
            if (adapter == null) {
                return;
            }
            if (reload_data == null) {
                return;
            }

            // current_page is written by onSaveInstanceState on non-large screens. It is -1 when
            // absent, which skips the fragment restoration below.
            int pageposition = reload_data.getInt("current_page", -1);
            // With PAGE_COUNT 2, only position 0 passes this test. For example, current_page 1
            // gives 1 < 1, which is false, so only setCurrentItem(1) runs further down.
            if (pageposition > -1 && pageposition < adapter.getCount() - 1) {

                // phrasebean is null when no data has been loaded, and then no fragment can be
                // rebuilt.
                if (SharedClass.phrasebean != null) {
                    {
                        Fragment learnerPage = null;
                        FragmentManager fm = getSupportFragmentManager();

                        {
                            // The favourites fragment was rebuilt by instantiateItem. Only its
                            // opened term is set here, from opened2, and any exception is ignored.
                            learnerPage = fm.findFragmentById(R.id.page2_fragment);

                            if (learnerPage != null) {
                                if (learnerPage instanceof LearnerFragment) {

                                    try {
                                        ((LearnerFragment) learnerPage).setOpenedTerm(reload_data.getString("opened2", ""));
                                    } catch (Exception e) {

                                    }


                                }
                            }

                        }
                    }
                }


                if (SharedClass.phrasebean != null) {
                    // category1 is saved only when page 1 held a LearnerFragment that was not in
                    // suggestion mode, so -1 means the menu was on top.
                    if (reload_data.getInt("category1", -1) > -1) {
                        {
                            String account_pref = SharedClass.getPreferredLanguageSetting(Phrasebook.this);
                            String learn_pref = SharedClass.getLearnLanguageSetting(Phrasebook.this);

                            FragmentManager fm = getSupportFragmentManager();

                            FragmentTransaction ft = fm.beginTransaction();

                            Fragment learnerPage = new LearnerFragment();
                            Bundle args1 = new Bundle();
                            args1.putInt("id", reload_data.getInt("scenario_id1", -1));
                            args1.putInt("category", reload_data.getInt("category1", -1));
                            args1.putString("filename", reload_data.getString("scenario1", ""));
                            // Both indices come straight from the saved bundle, so they must still
                            // be valid positions in the loaded phrasebean arrays.
                            ScenarioBean scenariobean = SharedClass.phrasebean.getCategoryBeanArray()[reload_data.getInt("category1", -1)].getScenarioBeanArray()[reload_data.getInt("scenario_id1", -1)];
                            args1.putString("name", scenariobean.getTitle(account_pref));
                            args1.putBoolean("search", false);
                            args1.putBoolean("favourite", false);
                            args1.putBoolean("unlock", scenariobean.getUnlock());
                            args1.putBoolean("first", false);
                            args1.putBoolean("card", SharedClass.getShowCard(Phrasebook.this));
                            args1.putBoolean("open", reload_data.getBoolean("open1", false));
                            args1.putInt("scroll", reload_data.getInt("scroll1", -1));
                            args1.putString("opened", reload_data.getString("opened1", ""));
                            // The menu underneath hides its options menu while a learner screen is
                            // stacked over it on page 0.
                            if (pageposition == 0) {
                                if (fm.findFragmentById(R.id.page1_fragment) != null) {
                                    Fragment page1Fragment = fm.findFragmentById(R.id.page1_fragment);

                                    if (page1Fragment != null) {
                                        if (page1Fragment instanceof MenuScenarioFragment) {
                                            ((MenuScenarioFragment) page1Fragment).setShowMenu(false);
                                        }
                                    }
                                }
                            }
                            learnerPage.setArguments(args1);

                            // Every learner screen goes on the back stack. onBackPressed pops down
                            // to and including entry 0, which returns to the menu.
                            ft.addToBackStack("learn");
                            // Added, not replaced, in the same container as the menu fragment, so
                            // the menu stays beneath it.
                            ft.add(R.id.page1_fragment, learnerPage, "learn");
                            try {
                                ft.commit();
                            } catch (Exception e) {
                            }

                            // Tab 0 shows the scenario title while the learner is open.
                            // onBackPressed restores the default with updateTabTitle("").
                            updateTabTitle(scenariobean.getTitle(account_pref));
                        }
                    }
                }
            }

            // For page 0 the refresh is queued through pageHandler2, so it runs after this message
            // instead of immediately. Other positions, -1 included, are passed to setCurrentItem.
            if (pageposition == 0) {
                Message msg1 = new Message();
                msg1.what = pageposition;
                pageHandler2.sendMessage(msg1);
            } else {
                viewPager.setCurrentItem(pageposition);
            }
            // Cleared so that onSaveInstanceState saves live state again and instantiateItem stops
            // reading old favourites keys.
            reload_data = null;

        }

        ;
    };

    /**
     * Starts the parrot's hide animation on the UI thread. The timer scheduled at the end of
     * animate_show posts to it from its own thread; onDestroy nulls this field, and the timer task
     * checks for null.
     */
    public Handler animateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (findViewById(R.id.parrot) != null) {
                findViewById(R.id.parrot).startAnimation(animate_hide);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Reports where a deep-link launch came from. http/https referrers report their host.
        // android-app referrers report the deep-link host for the Google search app, nothing for
        // the crawler, and for other apps the deep-link host or, failing that, the package name.
        try
        {
            Intent launchIntent=getIntent();
            Uri referrer=getReferrer();
            if(referrer!=null)
            {
                SharedClass.appendLog("URI "+referrer);
                SharedClass.appendLog("URI Scheme "+referrer.getScheme());
                if(referrer.getScheme().equals("http")||referrer.getScheme().equals("https"))
                {
                    String refer=referrer.getHost();
                    SharedClass.appendLog("refer "+refer);
                    sendTrackerEvent("App Indexing","Deep Link Referer",refer);

                }
                else if(referrer.getScheme().equals("android-app"))
                {
                    AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrer);
                    final String referrerPackage = androidAppUri.getPackageName();
                    SharedClass.appendLog("referrerPackage "+referrerPackage);
                    if ("com.google.android.googlequicksearchbox".equals(referrerPackage))
                    {
                        String refer=androidAppUri.getDeepLinkUri().getHost();
                        SharedClass.appendLog("refer "+refer);
                        sendTrackerEvent("App Indexing","Deep Link Referer",refer);
                    }
                    else if("com.google.appcrawler".equals(referrerPackage))
                    {
                        // crawler referrals are not tracked
                    }
                    else
                    {
                        if(androidAppUri.getDeepLinkUri()!=null)
                        {
                            String refer=androidAppUri.getDeepLinkUri().getHost();
                            if(refer!=null)
                            {
                                SharedClass.appendLog("refer "+refer);
                                sendTrackerEvent("App Indexing","Deep Link Referer",refer);
                            }
                            else
                            {
                                sendTrackerEvent("App Indexing","Deep Link Referer",referrerPackage);
                            }

                        }
                        else
                        {
                            sendTrackerEvent("App Indexing","Deep Link Referer",referrerPackage);
                        }

                    }
                }

            }
        }
        catch (Exception e)
        {
            // Any failure in the referrer analysis is only logged, so startup continues.
            SharedClass.appendLog(e);
        }
        Intent init_intent = getIntent();
        // With nothing pending, a launch without a "start" extra, or with it true, is redirected
        // to LanguageSetting. The redirect carries start=true, and this activity finishes without
        // building its UI.
        if (!SharedClass.pending&&init_intent.getBooleanExtra("start", true)) {
            menu_intent = new Intent(this, LanguageSetting.class);
            menu_intent.putExtra("start", true);
            menu_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(menu_intent);

            try {
                // Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses the transition so the
                // redirect is not visible.
                overridePendingTransition(0, 0);

            } catch (Exception e) {

            }
            // The activity finishes without creating a biller, so onDestroy must not clear the
            // shared one.
            clear_biller = true;
            finish();
            return;
        }

        setContentView(R.layout.homepage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Set up an OnPreDrawListener to the root view.
            final View content = findViewById(android.R.id.content);
            // Returning false from onPreDraw cancels drawing on API 31+ until the splash is GONE.
            // The listener removes itself once it lets a frame through.
            content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Check whether the splash has been dismissed.
                            if (splash.getVisibility()==View.GONE) {
                                // The content is ready. Start drawing.
                                content.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            } else {
                                // The content is not ready. Suspend.
                                return false;
                            }
                        }
                    });
        }
        setActionBar();
        // The app bar stays hidden behind the splash until launchHandler reveals it.
        findViewById(R.id.appbar).setVisibility(View.INVISIBLE);

        try {
            // Shared static state is reset for the new launch, and this activity is registered as
            // SharedClass.currentActivity.
            reload = false;
            create = true;
            clear_biller = false;
            back_press = false;
            SharedClass.first_load = false;
            SharedClass.support_billing = false;
            SharedClass.pending = false;
            SharedClass.currentActivity = this;
            SharedClass.package_name = getPackageName();
            SharedClass.search_scenario="";
            reload_data = null;
            SharedClass.getPreferences(this);

            // A fresh start drops any leftover "rewarded" preference. A recreation instead folds
            // it into the saved learner state.
            if (savedInstanceState == null) {
                SharedClass.first_load = false;
                SharedClass.support_billing = false;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("rewarded");
                editor.commit();
                SharedClass.appendLog("Debug Check Billing");
                SharedClass.appendLog("Debug Checked Billing");
            } else {
                reload_data = savedInstanceState;
                reload = true;
                // retrive saved state
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                if (sp.contains("rewarded")) {
                    // The preference is applied only when the saved learner page was closed. For
                    // example, open1 false and rewarded true give open1 true, and the preference
                    // is removed. When open1 is already true the preference is left in place.
                    if (reload_data.containsKey("open1")) {
                        {
                            if (!reload_data.getBoolean("open1", false)) {
                                reload_data.putBoolean("open1", sp.getBoolean("rewarded", false));
                                SharedPreferences.Editor editor = sp.edit();
                                editor.remove("rewarded");
                                editor.commit();
                            }
                        }
                    }
                }

                SharedClass.support_billing = savedInstanceState.getBoolean("support_billing", false);
            }
            if (getIntent() != null) {
                if(getIntent().getAction()!=null)
                {
                    SharedClass.appendLog("intent action "+getIntent().getAction());
                }
                SharedClass.appendLog("intent " + getIntent().getStringExtra("learn_lang"));
                Bundle bd = getIntent().getExtras();
                if (bd != null) {
                    SharedClass.appendLog("intent " + bd.getString("learn_lang"));
                }
            }
            // The DataHelper is created once with the application context. Later launches reuse it
            // and only call upateStatus.
            if (SharedClass.helper == null) {
                SharedClass.helper = new DataHelper(getApplication().getApplicationContext());
            } else {
                SharedClass.helper.upateStatus();
            }

            splash = findViewById(R.id.splash);
            // The splash consumes every touch, so nothing under it reacts while it is shown.
            splash.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            if (savedInstanceState == null) {
                // Splash image width as a fraction of screen_w. It is 0.65 by default; isLarge2
                // gives 0.5, or 0.4 in landscape, and is checked before isLarge, which gives 0.5,
                // or 0.3 in landscape. For example, screen_w 1080 on a normal screen gives 702.
                int splashWidth = (int) (0.65f * screen_w);
                if (isLarge2) {
                    {
                        splashWidth = (int) (0.5f * screen_w);

                        if (SharedClass.isLandscape(this)) {

                            {
                                splashWidth = (int) (0.4f * screen_w);
                            }
                        }
                    }
                } else if (isLarge) {
                    {
                        splashWidth = (int) (0.5f * screen_w);

                        if (SharedClass.isLandscape(this)) {

                            {
                                splashWidth = (int) (0.3f * screen_w);
                            }
                        }
                    }
                }
                LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(splashWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

                splash.findViewById(R.id.splash_img).setLayoutParams(lpl);
                // A mutated copy of the drawable is taken, so scaling never touches the shared
                // cached drawable. The cast requires the brand resource to be a bitmap.
                Drawable d1 = ContextCompat.getDrawable(this, R.drawable.brand).getConstantState().newDrawable().mutate();
                Bitmap picture = ((BitmapDrawable) d1).getBitmap();
                SharedClass.appendLog(splashWidth + " w " + d1.getIntrinsicWidth());
                // The height keeps the aspect ratio. For example, a 400×200 image scaled to 702
                // wide gives a ratio of 1.755 and a height of round(351.0) = 351.
                float ratio_width = splashWidth * 1f / d1.getIntrinsicWidth();
                int splashHeight = Math.round(ratio_width * d1.getIntrinsicHeight());
                SharedClass.appendLog(splashWidth + " " + splashHeight);
                Bitmap resized_picture = Bitmap.createScaledBitmap(picture, splashWidth, splashHeight, false);
                d1 = new BitmapDrawable(getResources(), resized_picture);
                ((ImageView) (splash.findViewById(R.id.splash_img))).setImageDrawable(d1);
                splash.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE, so listeners still ignore events and the API 31+
                // draw block holds until launchHandler sets it GONE.
                splash.setVisibility(View.INVISIBLE);
            }

            // setup viewpager
            viewPager = (CustomViewPager) findViewById(R.id.viewpager);
            slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            // Two fixed tabs share the full width.
            slidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);


            adapter = new HomePageViewPagerAdapter(this);
            viewPager.setAdapter(adapter);
            slidingTabLayout.setupWithViewPager(viewPager);
            slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabUnselected(TabLayout.Tab arg0) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab arg0) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Tab events during the splash are ignored, including the ones that
                    // setupWithViewPager and the adapter cause.
                    if (splash != null) {
                        SharedClass.appendLog("splash.getVisibility() " + splash.getVisibility());
                        if (splash.getVisibility() != View.GONE) {
                            return;
                        }
                    }
                    SharedClass.appendLog("last " + last_tab_index + " " + tab.getPosition());
                    if (tab != null) {
                        // On large screens, tab 1 opens favourites in a separate Learner activity
                        // with request 600 instead of paging. last_tab_index is left unchanged, so
                        // onActivityResult can reselect the previous tab.
                        if (isLarge && tab.getPosition() == 1) {
                            Intent fav_intent = new Intent(Phrasebook.this, Learner.class);
                            fav_intent.putExtra("favourite", true);
                            startActivityForResult(fav_intent, 600);
                            SharedClass.slideInTransition(Phrasebook.this);
                            return;
                        }
                        if (viewPager != null) {
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        last_tab_index = tab.getPosition();
                    }
                }

            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                // Each page change refreshes both pages, so that only the visible page shows its
                // options menu and the FAB matches page 0.
                @Override
                public void onPageSelected(int arg0) {
                    if (splash != null) {
                        if (splash.getVisibility() != View.GONE) {
                            return;
                        }
                    }
                    updatePage1();
                    updatePage2();
                }
            });
            String learn_lang = SharedClass.getLearnLanguageSetting(this);
            String account_pref = SharedClass.getPreferredLanguageSetting(this);
            // Configuration fetch and data loading start only when no other initialization is
            // pending. The config thread reports back through configHandler.
            if (!SharedClass.pending) {
                Thread config_thread = new Thread() {
                    public void run() {

                        super.run();
                        SharedClass.getConfiguration(configHandler, Phrasebook.this);
                    }

                };
                config_thread.start();
                try {
                    // Analytics failures must not stop startup, so they are ignored.
                    sendTrackerEvent("Language Preference", "User Language", account_pref);
                    sendTrackerEvent("Language Preference", "Learn Language", learn_lang);
                    sendTrackerEvent("Language Pattern", account_pref, learn_lang);
                } catch (Exception e) {

                }
                createTask = new CreateTask();
                createTask.execute();
            }

            fab = (FloatingActionButton) findViewById(R.id.fab);
            // The FAB starts hidden. updatePage1 shows it only when an open, non-suggestion
            // learner screen is on page 0.
            fab.hide();

            // The language name comes from a string resource named from the lowercased language
            // code plus "_name". Every code starting with "zh" uses zh_name instead.
            String lang_name = getString(SharedClass.getResource(this, learn_lang.toLowerCase() + "_name", "string"));
            if(learn_lang.startsWith("zh"))
            {
                lang_name = getString(R.string.zh_name);
            }
            // Extra-large screens use the learn_title pattern, with "%" replaced by the language
            // name. All other screens show the name alone.
            if (!SharedClass.isExtraLargeScreen(this)) {
                setTitle(lang_name);
            } else {
                String title = getString(R.string.learn_title).replace("%", lang_name);
                setTitle(title);
            }

            animate_show = AnimationUtils.loadAnimation(this, R.anim.parrot_show);
            animate_hide = AnimationUtils.loadAnimation(this, R.anim.parrot_hide);
            // The parrot stays visible once it has arrived, and is hidden one second after the
            // show animation ends.
            animate_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // hide the parrot again after a second
                    Timer timer = new Timer();
                    // Timer runs its task off the UI thread, so the hide animation is started
                    // through animateHandler. Each show creates a new Timer.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            if (animateHandler != null) {
                                animateHandler.sendMessage(new Message());
                            }
                        }
                    }, 1000);
                }
            });

        } catch (Exception e) {
            // Any failure during setup is only logged, and the activity stays with whatever was
            // set up before the failure.
            SharedClass.appendLog(e);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a pause with no shared biller and no pro status creates and initializes
        // a new BillingController.
        if (SharedClass.biller == null && !SharedClass.pro) {
            if (pause) {
                SharedClass.biller = new BillingController(this);

                SharedClass.biller.init(false, this);
                SharedClass.appendLog("recreate biller");
            }
        }
        // Only the first resume after a recreation selects page 0.
        if (reload) {
            if (create) {
                viewPager.setCurrentItem(0);
            }
        }
        // Clearing pause lets CreateTask's wait loop finish.
        pause = false;
        create = false;

        SharedClass.appendLog("Learner Resume");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // While a restore is still pending, the saved state is passed on unchanged, so a second
        // recreation before pageHandler runs does not lose it.
        if (reload_data != null) {
            savedInstanceState.putAll(reload_data);
            SharedClass.appendLog("onSaveInstanceState reload_data");
            return;
        }
        savedInstanceState.putBoolean("first_load", SharedClass.first_load);
        savedInstanceState.putBoolean("support_billing", SharedClass.support_billing);
        // Page and fragment state is saved only on non-large screens. On large screens favourites
        // live in a separate activity.
        if (!isLarge) {

            if (viewPager == null) {
                return;
            }
            // save pager position
            savedInstanceState.putInt("current_page", viewPager.getCurrentItem());
            // Saves the learner screen stacked on page 1 unless it is in suggestion mode.
            // pageHandler reads these keys to rebuild it over the menu.
            if (viewPager.findViewById(R.id.page1_fragment) != null) {
                Fragment learnerPage = null;
                FragmentManager fm = getSupportFragmentManager();

                {
                    learnerPage = fm.findFragmentById(R.id.page1_fragment);

                    if (learnerPage != null) {
                        if (!(learnerPage instanceof MenuScenarioFragment)) {
                            if (learnerPage instanceof LearnerFragment) {
                                if (!((LearnerFragment) learnerPage).isSuggest()) {

                                    savedInstanceState.putInt("scenario_id1", ((LearnerFragment) learnerPage).getScenarioId());
                                    savedInstanceState.putString("scenario1", ((LearnerFragment) learnerPage).getScenario());
                                    savedInstanceState.putInt("category1", ((LearnerFragment) learnerPage).getCategory());
                                    savedInstanceState.putInt("scroll1", ((LearnerFragment) learnerPage).getOpenedTermPosition());
                                    savedInstanceState.putBoolean("open1", ((LearnerFragment) learnerPage).isOpen());
                                    if (((LearnerFragment) learnerPage).getOpenedTerm() != null) {
                                        savedInstanceState.putString("opened1", ((LearnerFragment) learnerPage).getOpenedTerm().getLocalId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Saves the favourites fragment's position and opened term. instantiateItem and
            // pageHandler read them back.
            if (viewPager.findViewById(R.id.page2_fragment) != null) {
                Fragment learnerPage = null;
                FragmentManager fm = getSupportFragmentManager();
                {
                    learnerPage = fm.findFragmentById(R.id.page2_fragment);

                    if (learnerPage != null) {
                        if (learnerPage instanceof LearnerFragment) {
                            savedInstanceState.putInt("current_page2", viewPager.getCurrentItem());
                            savedInstanceState.putInt("scenario_id2", ((LearnerFragment) learnerPage).getScenarioId());
                            savedInstanceState.putInt("category2", ((LearnerFragment) learnerPage).getCategory());
                            savedInstanceState.putInt("scroll2", ((LearnerFragment) learnerPage).getOpenedTermPosition());
                            savedInstanceState.putBoolean("open2", ((LearnerFragment) learnerPage).isOpen());
                            if (((LearnerFragment) learnerPage).getOpenedTerm() != null) {
                                try {
                                    savedInstanceState.putString("opened2", ((LearnerFragment) learnerPage).getOpenedTerm().getLocalId());
                                } catch (Exception e) {

                                }
                            }

                        }
                    }

                }
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();


        // Only when finishing and not pro, the shared biller is released here. clear_biller then
        // stops onDestroy from doing it again.
        if (SharedClass.biller != null && isFinishing() && !SharedClass.pro) {
            if (SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }
            SharedClass.biller = null;
            clear_biller = true;
        }

        SharedClass.appendLog("Learner Pause ");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch cancels a pending double-back exit.
        back_press = false;

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onBackPressed() {
        // Back from page 1 returns to page 0 first.
        if (viewPager != null && viewPager.getCurrentItem() >= 1) {
            // go to first page
            viewPager.setCurrentItem(0, true);
        } else {
            if (splash != null) {
                // Back is ignored while the splash is fully visible.
                if (splash.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
            SharedClass.appendLog("PH onBackPressed()");
            // go to home page
            if (viewPager != null) {

                // On page 0 this block always returns, so the fallthrough exit below is reached
                // only when viewPager is null.
                if (viewPager.getCurrentItem() == 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentById(R.id.page1_fragment);
                    if (fragment instanceof MenuScenarioFragment) {
                        SharedClass.appendLog("fragment instanceof MenuScenarioFragment ");
                        if (SharedClass.has_close_action) {
                            // When has_close_action is set, the first back shows the exit toast,
                            // and a second back with no touch or other key in between closes the
                            // screen.
                            if (!back_press) {
                                back_press = true;
                                Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        clear_biller = true;
                        super.onBackPressed();
                        return;
                    } else if (fragment instanceof LearnerFragment) {
                        // handleClose returning true means the learner consumed the back press
                        // itself.
                        if (((LearnerFragment) fragment).handleClose()) {
                            return;
                        }
                    }
                    SharedClass.appendLog("fragment instanceof " + fm.getBackStackEntryCount());
                    try {
                        // Pops every learner screen down to and including the first back-stack
                        // entry, returning to the menu with its options, title and FAB.
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            updatePage1();
                            updateTabTitle("");
                        }
                    } catch (Exception e) {

                    }
                    return;


                }
            }
            clear_biller = true;
            super.onBackPressed();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // A back key with nothing pending goes straight up without clearing back_press, so two
            // back presses in a row still count as a double press. Any other key, or a back while
            // pending, clears the flag.
            if (keyCode == KeyEvent.KEYCODE_BACK && !SharedClass.pending) {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {

        }
        back_press = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Views, the adapter and the tab layout are released, so callbacks that fire later find
        // null and stop early.
        splash = null;

        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        viewPager = null;
        adapter = null;
        slidingTabLayout = null;

        if (createTask != null) {
            if (!createTask.isCancelled()) {
                // Cancelling makes the background loops return false as soon as they check
                // isCancelled.
                createTask.cancel(true);
            }
        }
        createTask = null;

        animate_show = null;
        animate_hide = null;
        // The timer task checks this field, so a parrot timer still pending after destruction does
        // nothing.
        animateHandler = null;
        // The shared biller is cleared here only when no earlier path already handled it, such as
        // the redirect, a back exit or onPause while finishing.
        if (SharedClass.biller != null && !clear_biller && !SharedClass.pro) {
            if (SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }
            SharedClass.biller = null;
        }
        try {
            super.onDestroy();

        } catch (Exception e) {

        }

    }

    @Override
    public Uri getReferrer() {
        // getReferrer exists from API 22. Older devices read the referrer from the intent extras
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return super.getReferrer();
        } else {
            return getReferrerCompatible();
        }
    }

    // Reads the referrer from the intent extras on platforms without getReferrer()
    private Uri getReferrerCompatible() {
        Intent intent = getIntent();
        // The Uri extra is preferred. The string name extra is parsed only when it is absent, and
        // null comes back when neither extra is set.
        Uri referrerUri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrerUri != null) {
            return referrerUri;
        }
        String referrer = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrer != null) {
            try {
                return Uri.parse(referrer);
            } catch (ParseException ignored) { }
        }
        return null;
    }
    /**
     * Syncs page 0's fragment with the current page. The menu shows its options and ads and hides
     * the FAB only while page 0 is current. A learner on page 0 refreshes its list and shows the
     * FAB only when it is open and not a suggestion.
     */
    private void updatePage1() {
        if (viewPager == null) {
            return;
        }
        // The page 1 container exists only after instantiateItem(0), so calls that come earlier do
        // nothing.
        if (viewPager.findViewById(R.id.page1_fragment) == null) {
            return;
        }

        SharedClass.appendLog("updatePage1() "+SharedClass.phrasebean);
        Fragment page1Fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        {
            page1Fragment = fm.findFragmentById(R.id.page1_fragment);
            if (page1Fragment != null) {
                if (page1Fragment instanceof MenuScenarioFragment) {
                    if (viewPager.getCurrentItem() == 0) {
                        ((MenuScenarioFragment) page1Fragment).setShowMenu(true);

                        ((MenuScenarioFragment) page1Fragment).generateAds();
                        hideFAB();
                    } else {
                        ((MenuScenarioFragment) page1Fragment).setShowMenu(false);

                    }
                    ((MenuScenarioFragment) page1Fragment).updateMenu();
                    // Rebuilds the options menu after the fragments' setShowMenu changes.
                    invalidateOptionsMenu();
                } else if (page1Fragment instanceof LearnerFragment) {
                    if (viewPager.getCurrentItem() == 0) {
                        ((LearnerFragment) page1Fragment).updateList();
                        ((LearnerFragment) page1Fragment).setShowMenu(true);
                        if (!((LearnerFragment) page1Fragment).isSuggest()) {
                            if (((LearnerFragment) page1Fragment).isOpen()) {
                                showFAB();
                            } else {
                                hideFAB();
                            }
                        } else {
                            hideFAB();
                        }

                    } else {
                        ((LearnerFragment) page1Fragment).setShowMenu(false);

                    }
                    invalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * Syncs the favourites fragment. It shows its options menu and refreshes its list only while
     * page 1 is current, and hides its menu otherwise.
     */
    private void updatePage2() {

        if (viewPager == null) {
            return;
        }
        // On large screens page 1 is an empty FrameLayout with no page2 container, so this returns
        // early.
        if (viewPager.findViewById(R.id.page2_fragment) == null) {
            return;
        }
        Fragment page2Fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        page2Fragment = fm.findFragmentById(R.id.page2_fragment);
        if (page2Fragment != null) {
            if (page2Fragment instanceof LearnerFragment) {
                if (viewPager.getCurrentItem() == 1) {
                    ((LearnerFragment) page2Fragment).setShowMenu(true);
                    ((LearnerFragment) page2Fragment).updateList();
                } else {
                    ((LearnerFragment) page2Fragment).setShowMenu(false);
                }
                invalidateOptionsMenu();
            }
        }

    }

    /**
     * A non-empty label replaces tab 0's text. An empty label restores the adapter's title for
     * page 0.
     */
    public void updateTabTitle(String customlabel) {
        if (slidingTabLayout != null) {
            if (adapter != null) {
                if (customlabel.length() > 0) {
                    TabLayout.Tab tab = slidingTabLayout.getTabAt(0);
                    tab.setText(customlabel);
                } else {
                    slidingTabLayout.getTabAt(0).setText(adapter.getPageTitle(0));
                }
            }
        }
    }

    /**
     * Starts the show animation when the parrot view exists, then makes it visible. The end
     * listener set in onCreate schedules the hide.
     */
    public void showParrotAnimation() {
        if (findViewById(R.id.parrot) != null) {
            findViewById(R.id.parrot).startAnimation(animate_show);
        }
        findViewById(R.id.parrot).setVisibility(View.VISIBLE);
    }

    /**
     * The view used as the Snackbar anchor. Both branches look up the same view.
     */
    public View getTopView() {
        View top_view = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            top_view = findViewById(R.id.top_wrapper);
        } else {
            top_view = findViewById(R.id.top_wrapper);
        }
        return top_view;
    }

    @Override
    public void onActivityResult(int code, int arg1, Intent data) {
        super.onActivityResult(code, arg1, data);
        SharedClass.appendLog("code " + code);
        // Request 400 returns from an unlock choice. On non-large screens it uses the learner on
        // the selected tab: action 1 logs the choice and shows an ad through that fragment's
        // adsHandler, and action 2 starts the purchase for the learning language. On large screens
        // nothing happens.
        if (code == 400) {
            {
                if (data != null) {
                    LearnerFragment page2Fragment = null;
                    if (slidingTabLayout != null) {
                        if (!isLarge) {
                            if (slidingTabLayout.getSelectedTabPosition() == 0) {
                                Fragment learnerPage = null;
                                FragmentManager fm = getSupportFragmentManager();
                                learnerPage = fm.findFragmentById(R.id.page1_fragment);
                                if (learnerPage != null) {
                                    if (learnerPage instanceof LearnerFragment) {
                                        page2Fragment = (LearnerFragment) learnerPage;
                                    }
                                }
                            } else {
                                Fragment learnerPage = null;
                                FragmentManager fm = getSupportFragmentManager();
                                learnerPage = fm.findFragmentById(R.id.page2_fragment);
                                if (learnerPage != null) {
                                    if (learnerPage instanceof LearnerFragment) {
                                        page2Fragment = (LearnerFragment) learnerPage;
                                    }
                                }
                            }
                        }
                        if (page2Fragment != null) {
                            if (data.getIntExtra("action", -1) == 1) {
                                sendTrackerEvent("Unlock scenario", "See ads", page2Fragment.scenario);
                                SharedClass.showAds(page2Fragment.adsHandler);
                            } else if (data.getIntExtra("action", -1) == 2) {
                                sendTrackerEvent("Unlock scenario", "Go upgrade for " + SharedClass.getLearnLanguageSetting(this), page2Fragment.scenario);

                                SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
                            }
                        }
                    }
                }
            }
        } else if (code == 600) {
            // Request 600 is the large-screen favourites activity. The previously selected tab is
            // restored, because selecting tab 1 is what launched it.
            if (isLarge) {
                slidingTabLayout.getTabAt(last_tab_index).select();
                slidingTabLayout.setScrollPosition(last_tab_index, 0.0f, false);
            }

        } else if (code == SharedClass.SUGGESTION) {
            // Returning from a suggestion, the previous tab is restored. On large screens with tab
            // 0 selected, the menu then shows the returned suggestion term.
            slidingTabLayout.getTabAt(last_tab_index).select();
            slidingTabLayout.setScrollPosition(last_tab_index, 0.0f, false);
            MenuScenarioFragment page1Fragment = null;
            if (data != null) {
                if (slidingTabLayout != null) {
                    if (isLarge) {

                        if (slidingTabLayout.getSelectedTabPosition() == 0) {
                            Fragment menuPage = null;
                            FragmentManager fm = getSupportFragmentManager();
                            menuPage = fm.findFragmentById(R.id.page1_fragment);
                            if (menuPage != null) {
                                if (menuPage instanceof MenuScenarioFragment) {
                                    page1Fragment = (MenuScenarioFragment) menuPage;
                                }
                            }
                        }
                    }
                    if (page1Fragment != null) {
                        if (data.getStringExtra("suggestion") != null) {
                            page1Fragment.setSuggestTerm(SharedClass.retrivalTerm(data.getStringExtra("suggestion"),
                                    SharedClass.getLearnLanguageSetting(this), SharedClass.getPreferredLanguageSetting(this), 0, Phrasebook.this));
                            page1Fragment.showSuggestion(true);
                        }
                    }
                }
            }

        }  else if (code == SharedClass.SETTINGS) {
            // After settings, the menu on tab 0 regenerates its ads on non-large screens.
            Fragment menuPage = null;
            if (slidingTabLayout != null) {
                if (!isLarge) {
                    if (slidingTabLayout.getSelectedTabPosition() == 0) {

                        FragmentManager fm = getSupportFragmentManager();
                        menuPage = fm.findFragmentById(R.id.page1_fragment);
                        if (menuPage != null) {
                            if (menuPage instanceof MenuScenarioFragment) {
                                ((MenuScenarioFragment) menuPage).generateAds();
                            }
                        }
                    }

                }
            }
        } else if (code == 1000) {


            // Request 1000 with action 2 starts a purchase. Any other result, including no data,
            // tries showAds2 for the learner on page 1. If no ad is shown, term clicks are turned
            // off and a back press is simulated, which lets the learner close through
            // onBackPressed.
            if (data != null && data.getIntExtra("action", -1) ==2) {
                SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
            }
            else
            {

                Fragment learnerPage = null;
                FragmentManager fm = getSupportFragmentManager();
                learnerPage = fm.findFragmentById(R.id.page1_fragment);
                if (learnerPage != null) {
                    if (learnerPage instanceof LearnerFragment) {
                        LearnerFragment learner = (LearnerFragment) learnerPage;
                        if (learner != null) {

                            if (!SharedClass.showAds2(learner.adsHandler, this)) {
                                learner.setClickTerm(false);
                                onBackPressed();
                            }
                        }


                    }
                }
            }
        }
    }


    @Override
    public  void onRequestPermissionsResult(int code, String[] permissions, int[] result) {
        switch (code) {
            case SharedClass.PERMISSION_RECORDER:
                // An empty result array counts as denied and shows the snackbar. A granted
                // permission starts the recorder on the learner of the selected tab, on non-large
                // screens only.
                if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                    if (slidingTabLayout != null) {
                        if (!isLarge) {
                            if (slidingTabLayout.getSelectedTabPosition() == 0) {
                                Fragment learnerPage = null;
                                FragmentManager fm = getSupportFragmentManager();
                                learnerPage = fm.findFragmentById(R.id.page1_fragment);
                                if (learnerPage != null) {
                                    if (learnerPage instanceof LearnerFragment) {
                                        ((LearnerFragment) learnerPage).startRecorder();
                                    }
                                }
                            } else {
                                Fragment learnerPage = null;
                                FragmentManager fm = getSupportFragmentManager();
                                learnerPage = fm.findFragmentById(R.id.page2_fragment);
                                if (learnerPage != null) {
                                    if (learnerPage instanceof LearnerFragment) {
                                        ((LearnerFragment) learnerPage).startRecorder();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Snackbar.make(getTopView(), getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads data off the UI thread, waits for the pager pages and for the activity to be resumed,
     * then on the UI thread seeds a suggestion, replaces the billing controller and hands over to
     * launchHandler.
     */
    class CreateTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // The pending flag stops two launches from initializing at once. launchHandler
                // resets it after the UI is shown.
                if (!SharedClass.pending) {
                    SharedClass.pending = true;
                    SharedClass.appendLog("Thread");

                    SharedClass.dataInitialization(Phrasebook.this);

                    SharedClass.generateSuggestTermList(SharedClass.getLearnLanguageSetting(Phrasebook.this), SharedClass.getPreferredLanguageSetting(Phrasebook.this), Phrasebook.this);
                }


                if (adapter != null) {
                    // wait until the pages are instantiated
                    while (adapter.getCountPage() < adapter.getCount() - 1) {

                        if (adapter == null) {
                            break;
                        }
                        if (adapter.getCountPage() >= adapter.getCount() - 1) {
                            break;
                        }
                    }
                    // wait while the activity is paused
                    while (true) {
                        if (pause) {
                            if (!pause) {
                                break;
                            }
                            if (isCancelled()) {
                                return false;
                            }

                        } else {

                            break;
                        }
                    }
                }
                if (isCancelled()) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                // Any exception makes the result false. onPostExecute then skips the
                // data-dependent steps but still reveals the UI.
                SharedClass.appendLog(e);
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                MenuScenarioFragment menuFragment = null;
                Fragment menu = getSupportFragmentManager().findFragmentByTag("menu");
                if (menu != null) {
                    if (menu instanceof MenuScenarioFragment) {
                        menuFragment = (MenuScenarioFragment) menu;
                        // A random suggestion is set only when the menu has none and the list is
                        // non-empty. For example, a list size of 5 gives an index from 0 to 4.
                        if (menuFragment.getSuggestTerm() == null && !SharedClass.suggestionList.isEmpty()) {
                            Random rand = new Random();
                            int value = rand.nextInt(SharedClass.suggestionList.size());
                            menuFragment.setSuggestTerm(SharedClass.retrivalTerm(SharedClass.suggestionList.get(value), SharedClass.getLearnLanguageSetting(Phrasebook.this), SharedClass.getPreferredLanguageSetting(Phrasebook.this), 0, Phrasebook.this));
                        }
                    }
                }
                // Any existing shared biller is cleared before a new one is created and
                // initialized, so only the new controller stays in the shared field.
                if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }
                boolean check_upgrade = SharedClass.pro;
                SharedClass.biller = new BillingController(Phrasebook.this);
                SharedClass.biller.init(false);

                // notifyDataSetChanged calls getItemPosition for each page, and that refreshes
                // both pages now that data is loaded.
                adapter.notifyDataSetChanged();
                last_tab_index = 0;
            }
            // Reveals the UI and applies any saved state, also when the data failed to load.
            launchHandler.sendMessage(new Message());
            super.onPostExecute(result);
        }
    }

    /**
     * Serves the two pages as plain views and adds each page's fragment into the inflated
     * container. The view itself is the page object, and a counter tells CreateTask how many pages
     * have been built.
     */
    class HomePageViewPagerAdapter extends PagerAdapter {
        final int PAGE_COUNT = 2;
        /**
         * Titles are fetched from the activity's resources once, when the adapter is created.
         */
        private String tabTitles[] = new String[]{getString(R.string.phrases), getString(R.string.fav)};
        private Context context;


        /**
         * volatile, because CreateTask's background loop reads it while instantiateItem writes it
         * on the UI thread.
         */
        private volatile int count_page = 0;

        public HomePageViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Used as a refresh hook. When notifyDataSetChanged runs, each existing page view updates
         * its fragment, and the default result keeps every page in place.
         */
        @Override
        public int getItemPosition(Object object) {

            SharedClass.appendLog("getItemPosition ");
            if (object instanceof View) {
                if (((View) object).findViewById(R.id.page1_fragment) != null) {
                    SharedClass.appendLog(" page1_fragmentgetItemPosition V " + viewPager.indexOfChild(((View) object)) + " " + viewPager.getCurrentItem());
                    updatePage1();

                } else if (((View) object).findViewById(R.id.page2_fragment) != null) {
                    SharedClass.appendLog(" page2_fragmentgetItemPosition V " + viewPager.indexOfChild((View) object) + " " + viewPager.getCurrentItem());
                    updatePage2();

                }
            }

            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            SharedClass.appendLog("instantiateItem " + position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Page 0 adds the menu fragment tagged "menu", which onPostExecute later finds by that
            // tag. commit() runs later, after the view below has joined the container, so
            // page1_fragment can be found when the transaction runs.
            if (position == 0) {
                view = inflater.inflate(R.layout.page1, null);
                FragmentTransaction ft1 = null;
                FragmentManager fm = getSupportFragmentManager();
                ft1 = fm.beginTransaction();
                MenuScenarioFragment page1Fragment = new MenuScenarioFragment();
                ft1.add(R.id.page1_fragment, page1Fragment, "menu");
                try {

                    ft1.commit();
                } catch (Exception e) {

                }

            } else if (position == 1) {
                // On large screens page 1 is an empty placeholder, because favourites open in a
                // separate activity.
                if (isLarge) {
                    view = new FrameLayout(Phrasebook.this);
                } else {


                    view = inflater.inflate(R.layout.page2, null);
                    FragmentTransaction ft1 = null;
                    FragmentManager fm = getSupportFragmentManager();
                    ft1 = fm.beginTransaction();
                    Fragment page2Fragment = new LearnerFragment();
                    Bundle args2 = new Bundle();
                    args2.putBoolean("favourite", true);
                    // After a recreation, the favourites fragment starts from the saved scenario,
                    // scroll and opened term. Missing keys fall back to -1 or "".
                    if (reload_data != null) {
                        args2.putInt("id", reload_data.getInt("scenario_id2", -1));
                        args2.putInt("category", reload_data.getInt("category2", -1));
                        args2.putString("filename", reload_data.getString("scenario2", ""));
                        args2.putInt("scroll", reload_data.getInt("scroll2", -1));
                        args2.putString("opened", reload_data.getString("opened2", ""));
                    }
                    page2Fragment.setArguments(args2);

                    ft1.add(R.id.page2_fragment, page2Fragment, "fav");
                    try {
                        ft1.commit();
                    } catch (Exception e) {

                    }
                }
            } else {
                view = new FrameLayout(Phrasebook.this);
            }
            // Counts every instantiation, re-created pages included. destroyItem does not lower
            // it, so it can exceed PAGE_COUNT.
            count_page++;

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Only the view is removed here. The fragment added for the page is left in the
            // FragmentManager.
            container.removeView((View) view);
        }

        public int getCountPage() {
            return count_page;
        }

        @Override
        public int getCount() {
        {
            return PAGE_COUNT;
        }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison matches it.
            return arg1 == arg0;
        }

    }
}
