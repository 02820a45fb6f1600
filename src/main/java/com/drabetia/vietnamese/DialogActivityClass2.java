/*
 * Base activity that decides how each screen is sized and oriented, sets the default language and
 * status bar, logs analytics, and starts the Mobile Ads SDK once consent allows it. onCreate first
 * checks the screen class through whether R.layout.large and R.layout.large2 inflate. It then sets
 * isLarge, isDialog, screen_w and screen_h. onAttachedToWindow uses those values to size the
 * window when it shows as a dialog. Ads setup goes through initializeMobileAdsSdk from both
 * onCreate and checkGDPR, and an AtomicBoolean makes it run at most once per instance. The
 * floating action button is shown or hidden by posting messages to fab_handler, so those calls run
 * on the handler's looper thread.
 */
package com.drabetia.vietnamese;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogActivityClass2 extends AppCompatActivity {
    /**
     * When true, onBackPressed plays the slide-out transition after the normal back handling.
     */
    protected boolean slide=true;
    protected boolean has_shadow = true;
    ConsentInformation consentInformation;
    /**
     * isLarge is set when inflating R.layout.large returns a view. isDialog is set only when
     * isLarge holds and the screen is in landscape. isLarge2 is set when R.layout.large2 inflates,
     * and any exception leaves it false.
     */
    protected boolean isLarge,isDialog,isLarge2;
    /**
     * Set to true in onPause; volatile so that reads on other threads see the write.
     */
    protected volatile boolean pause;
    /**
     * Window size in pixels: the dialog size on large landscape screens, otherwise the full
     * display size.
     */
    protected float screen_w, screen_h;
    protected float screenDensity;
    protected FloatingActionButton fab;
    @SuppressLint("HandlerLeak")
    protected Handler fab_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            if(fab==null)
                return;
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed())
                    return;
            }
            if(msg.what==-1)
            {
                // The visibility checks skip hide/show calls that would not change anything.
                if(fab.getVisibility()==View.VISIBLE)
                {
                    fab.hide();
                }
            }
            else
            {
                if(fab.getVisibility()!=View.VISIBLE)
                {
                    fab.show();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only in dialog mode: the decor view's layout params are replaced with the size worked
        // out in onCreate, centered, with a 0.5 dim. Assigning flags replaces every earlier window
        // flag with FLAG_DIM_BEHIND alone.
        if(isDialog)
        {
            WindowManager.LayoutParams params;
            params = ((WindowManager.LayoutParams)getWindow().getDecorView().getLayoutParams());
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;
            params.height =(int) screen_h;
            params.width =(int) screen_w;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            params.alpha = 1f;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            getWindowManager().updateViewLayout(getWindow().getDecorView(), params);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The process-wide default locale is captured once, before loadLangSetting runs later in
        // this method.
        if(!SharedClass.get_default_lang)
        {
            SharedClass.default_lang= Locale.getDefault().toString();
            SharedClass.default_country= Locale.getDefault().getCountry();
            SharedClass.get_default_lang=true;
        }
        // Hardware volume keys then adjust the media stream instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isLarge = false;
        isLarge2=false;
        isDialog = false;
        final String tag = "DialogActivityClass onCreate";
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int orientation = getResources().getConfiguration().orientation;
        try {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If this inflate throws, the catch below locks the activity to portrait, as for a
            // small screen.
            View v = inflater.inflate(R.layout.large, null);
            if (v != null) {
                isLarge = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                // On large screens in landscape the activity is shown as a centered dialog
                if (isLandscape()) {
                    isDialog = true;
                    SharedClass.appendLog(tag + " isDialog");
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    int max_w = 320;
                    int max_h = 0;
                    if (isLarge) {
                        if (isLandscape()) {
                            max_h = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.90);
                            max_w = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 0.75);
                        } else {
                            max_h = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85);
                            max_w = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.75);
                        }
                        if (max_w < 320) {
                            max_w = 320;
                        }
                    }
                    screen_w = max_w;
                    screen_h = max_h;

                } else {
                    // Large screens in portrait fill the whole display and are not shown as a
                    // dialog.
                    screen_w = metrics.widthPixels * 1.0f;
                    screen_h = metrics.heightPixels * 1.0f;

                }
            } else {
                // SCREEN_ORIENTATION_SENSOR_PORTRAIT needs API 9, so older devices get fixed
                // portrait.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Enables content transitions, must be requested before call to create
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        // density is kept for subclasses that convert dp to px.
        screenDensity = metrics.density;
        // Small screens always fill the display and are locked to portrait, which repeats the lock
        // from the else/catch paths above.
        if (!isLarge) {
            screen_w = metrics.widthPixels * 1.0f;
            screen_h = metrics.heightPixels * 1.0f;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        try {
            // Only the success of the inflate matters here, and any failure is ignored.
            View v2= getLayoutInflater().inflate(R.layout.large2, null);
            if(v2!=null)
            {
                isLarge2=true;
            }
        }
        catch(Exception e)
        {

        }
        SharedClass.loadLangSetting(this);
        // From Lollipop on, the window draws its own opaque status bar in theme_color4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
        }
        // This runs after isLarge is known, so tablets report the screen name with the _Tablet
        // suffix.
        sendScreenView();

        SharedClass.setContext(this);
        // Here only the consent state already stored is read, and no update request is sent. When
        // ads may not be requested yet, initialization waits for checkGDPR.
        if(SharedClass.isAskGDPR)
        {
            // Set tag for under age of consent. Set true if the user is under age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder().setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }
        else
        {
            initializeMobileAdsSdk();
        }
    }

    /**
     * Asks the UMP SDK for an update of the consent info, then shows the consent form if one is
     * required. After the form closes, with or without an error, ads start if consent now allows
     * it. A failed update request is ignored.
     */
    public void checkGDPR() {
        if(SharedClass.isAskGDPR) {
            // Set tag for under age of consent. Set true if the user is under age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder().setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    if (consentInformation != null && consentInformation.canRequestAds()) {
                                        initializeMobileAdsSdk();
                                    }
                                }
                        );
                    },
                    requestConsentError -> {
                        // Consent gathering failed.
                    });
            // This check runs right after the async request starts, so consent stored earlier lets
            // ads start without waiting for the callbacks. A later call from the callbacks returns
            // at once because of the guard.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }
        else
        {
            initializeMobileAdsSdk();
        }
    }

    /**
     * Shared by the onCreate path and the consent callbacks, which can fire later.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Initialize the Mobile Ads SDK if it has not already been initialized.
     */
    protected void initializeMobileAdsSdk() {
        // getAndSet tests and sets the flag in one atomic step, so only the first caller goes on,
        // even when calls race.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // The callback only logs the number of adapters and each adapter's description
                    // and latency.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    SharedClass.appendLog("MobileAds.initialize "+statusMap.size());
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        SharedClass.appendLog(String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
            // The child-directed tag is applied right after initialize when parental control is
            // on. Any exception is logged and dropped, and the flag stays set, so there is no
            // retry on this instance. The setting is read from the preferences: onCreate runs this
            // before Phrasebook's getPreferences loads SharedClass.parent_control.
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("parent_control", false)) {
                RequestConfiguration requestConfiguration
                        = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        }
        catch(Exception e2) {
            SharedClass.appendLog(e2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed activity registers itself as SharedClass's context, and app_opening stays
        // true only while an activity is in the foreground.
        SharedClass.setContext(this);
        SharedClass.app_opening=true;
    }

    @Override
    protected void onPause() {
        // app_opening is cleared before super.onPause, so it is already false during the rest of
        // the pause.
        SharedClass.app_opening=false;
        super.onPause();
        pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drawables are unbound from the whole view tree before super.onDestroy, then garbage
        // collection is requested.
        SharedClass.unbindDrawables(this.getWindow().getDecorView());
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog("code "+requestCode);
        // On return from the RATE_NOW request, an alert with a single OK button is shown. Any
        // failure while building or showing it is swallowed.
        if (requestCode == SharedClass.RATE_NOW)
        {
            try {
                AlertDialog.Builder builder= new AlertDialog.Builder(this);
                // Set Dialog Title
                builder.setTitle(R.string.rate_result);
                // Set Dialog Message
                builder.setMessage(getString(R.string.rate_result_msg));
                builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                // Show Alert Message
                alert.show();
            } catch (Exception e) {

            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In dialog mode, a touch outside the window finishes the activity with RESULT_OK and an
        // empty intent.
        if(isDialog) {
            int action = event.getAction();
            if (MotionEvent.ACTION_OUTSIDE == action) {
                Intent in1 = new Intent();
                setResult(RESULT_OK, in1);
                finish();
                return true;

            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The copy menu that a term row's overflow "copy" opens on its overflow button
     * (TermListAdapter). The button's tag is the row's position in the list's adapter; choosing
     * copy puts that phrase's translation on the clipboard.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Walks up the view parents to the closest RecyclerView. If there is none, no menu item is
        // added.
        ViewParent list = v.getParent();
        while (list != null && !(list instanceof RecyclerView))
            list = list.getParent();
        if (list == null)
            return;
        // Requires the list's adapter to be a TermListAdapter and the view's tag to be an Integer
        // position, otherwise the casts throw.
        final Term term = ((TermListAdapter) ((RecyclerView) list).getAdapter()).getItem((int) v.getTag());
        menu.add(0, R.id.copy_option, 0, "Copy").setOnMenuItemClickListener(item -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip's label is the phrase and its text is the translation.
            clipboard.setPrimaryClip(ClipData.newPlainText(term.getTerm(), term.getTranslate()));
            return true;
        });
    }

    public void onFragmentInteraction(Uri uri) {

    }

    // tracker
    protected void sendScreenView()
    {
        // Uses the runtime class name, so each subclass reports under its own name.
        sendScreenView(this.getClass().getSimpleName());
    }
    protected void sendScreenView(String ScreenName)
    {
        try {

            // On large screens "X" is sent as "X_Tablet". The event is VIEW_ITEM with category
            // "screen", and failures are dropped.
            if(isLarge)
                ScreenName+="_Tablet";
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ScreenName);
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            SharedClass.appendLog(ScreenName+"sent tracker ");
        }
        catch(Exception e)
        {

        }
    }
    /**
     * Logs a custom "event" carrying the three strings as parameters, and any exception is
     * swallowed.
     */
    protected void sendTrackerEvent(String category,String action,String label)
    {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            FirebaseAnalytics.getInstance(this).logEvent("event", bundle);
            SharedClass.appendLog(this.getClass().getSimpleName()+"sent tracker "+category+"|"+action+"|"+label);
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Same as the three-string version, with the number added under FirebaseAnalytics.Param.VALUE.
     */
    protected void sendTrackerEvent(String category,String action,String label,long value)
    {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
            FirebaseAnalytics.getInstance(this).logEvent("event", bundle);
            SharedClass.appendLog(this.getClass().getSimpleName()+"sent tracker "+category+"|"+action+"|"+label+"|"+value);
        }
        catch (Exception e) {

        }
    }

    protected String getShareLink()
    {
        // A market_link2 that ends in "=" is treated as a query prefix, so a link ending "id="
        // becomes "id=" plus this package name. Any other link is returned as it is.
        if(getString(R.string.market_link2).endsWith("="))
            return getString(R.string.market_link2)+ getPackageName();
        else
            return getString(R.string.market_link2);
    }

    protected boolean isLandscape()
    {
        return (this
                .getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void slideInTransition()
    {
        // Dialog-mode activities open without the slide-in animation.
        if(isDialog)
            return;
        SharedClass.slideInTransition(this);
    }

    protected void slideOutTransition()
    {

        SharedClass.slideOutTransition(this);
    }
    @Override
    public void onBackPressed()
    {
        // Exceptions from the default back handling are swallowed, and the slide-out below still
        // runs.
        try {
            super.onBackPressed();
        }
        catch (Exception e)
        {

        }
        if(slide)
            slideOutTransition();
    }

    protected void setTitle()
    {
        // Copies the action bar title into the activity and the collapsing toolbar. The title must
        // be non-null once an action bar exists, or toString throws.
        ActionBar ab=this.getSupportActionBar();
        if(ab!=null)
            this.setTitle(ab.getTitle().toString());
    }
    protected void setTitle(String title)
    {
        super.setTitle(title);
        // A CollapsingToolbarLayout draws its own title, so it has to be set there as well.
        if(findViewById(R.id.collapsing_toolbar)!=null) {
            ((CollapsingToolbarLayout) (findViewById(R.id.collapsing_toolbar))).setTitle(title.toString());
        }
    }

    protected void setActionBar()
    {
        // Does nothing in layouts without R.id.toolbar.
        if(findViewById(R.id.toolbar)==null)
            return;
        this.setActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    protected void setActionBar(Toolbar t)
    {
        this.setSupportActionBar(t);
        this.setTitle();
    }

    protected boolean checkInternetConnection() {
        ConnectivityManager con_manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        // Returns true as soon as any network reports itself connected. An empty array gives
        // false.
        NetworkInfo[] networks_info = con_manager.getAllNetworkInfo();
        for (NetworkInfo network_info : networks_info) {
            if (network_info.isConnected()) {
                connected = true;
                break;
            }
        }
        return connected;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public void showFAB() {
        // A new Message has what == 0, which fab_handler treats as show.
        android.os.Message msg = new Message();
        fab_handler.sendMessage(msg);
    }

    public void hideFAB() {
        android.os.Message msg = new Message();
        // what == -1 is the hide signal that fab_handler checks for.
        msg.what = -1;
        fab_handler.sendMessage(msg);
    }
}
