package com.drabetia.vietnamese;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A menu fragment paging through menu pages in a VerticalViewPager, with up to two ad slots shown
 * in two wrapper views.
 */
public class MenuScenarioFragment extends FragmentClass {


    private float ads_width = 0;
    private boolean show_menu = false;
    private boolean finish_init = false;
    private boolean finish_click = true;
    /**
     * Per-slot latches: once set, further load or fail callbacks for that slot are ignored.
     */
    private boolean get_native_ads = false;
    private boolean get_native_ads2 = false;

    /**
     * These record which of the two wrappers already holds an ad, in the order the wrappers were
     * filled.
     */
    private boolean ads_add1 = false;
    private boolean ads_add2 = false;

    /**
     * These are cancelled and cleared by the first load or fail callback of their slot.
     */
    private Timer native_timer = null;
    private Timer native_timer2 = null;

    VerticalViewPager viewPager;

    MenuAdapter menuAdapter;

    Term suggestTerm;

    int menu_page = 0;
    boolean can_show_dialog = false;

    /**
     * An empty value or "Banner" lets the AdMob callbacks of the slot act. Any other value leaves
     * the slot to another provider.
     */
    private String current_provider = "";
    private String current_provider2 = "";
    private ViewGroup adView_wrapper;
    private AdView adView_admob;
    private AdView adView_admob2;
    private ViewGroup adView_wrapper2;

    Handler create_menu_Handler;


    /**
     * Requests an AdMob ad view for slot 1 (ad_index 1) or slot 2 (any other value), replacing
     * that slot's previous view. The listeners decide which wrapper shows it, or fall back to
     * another provider.
     */
    private void generateAdmobAds2(int ad_index) {

        // Pro users get no ads: any shown ads are hidden and nothing is requested.
        if (SharedClass.pro) {
            hideAds();
            return;
        }

        // Ads are requested only while the menu is showing, as set by setShowMenu.
        if (!this.show_menu)
            return;

        // Without the menu container, the new ad view has no container to be generated against.
        if (parent_view.findViewById(R.id.menu_container) == null)
            return;

        if (ad_index == 1) {
            try {
                // The previous ad view for this slot is destroyed before its replacement is
                // requested. Exceptions are swallowed so a failing destroy does not stop the new
                // request.
                if(adView_admob!=null)
                    adView_admob.destroy();
            } catch (Exception e) {
            }
            adView_admob = null;
            adView_admob = AdsController.generateAds3(getActivity(), (ViewGroup) parent_view.findViewById(R.id.menu_container), "", false, ads_width);
            if (adView_admob != null) {
                adView_admob.setAdListener(new AdListener() {
                                               @Override
                                               public void onAdOpened() {
                                                   try {
                                                       // after the ad is closed again, ask the handler to refresh the first slot
                                                       TimerTask checktask = new TimerTask() {
                                                           @Override
                                                           public void run() {
                                                               if (current_provider.length() > 0 && !current_provider.equals("Banner"))
                                                                   return;
                                                               for (int i = 0; i < Integer.MAX_VALUE; i++)
                                                                   if (!pause)
                                                                       break;
                                                               // The provider is checked again after the wait,
                                                               // since it may have changed while pause was set.
                                                               if (current_provider.length() > 0 && !current_provider.equals("Banner"))
                                                                   return;
                                                               if (native_refreshhandler != null) {
                                                                   Message msg = new Message();
                                                                   msg.what = 1;
                                                                   native_refreshhandler.sendMessage(msg);
                                                               }
                                                           }
                                                       };
                                                       // A new Timer is created on every open and runs the
                                                       // check on its own thread after 500 ms. The refresh
                                                       // itself is handed back through
                                                       // native_refreshhandler.
                                                       Timer checktimer = new Timer();
                                                       checktimer.schedule(checktask, 500);

                                                   } catch (Exception e) {

                                                   }


                                               }

                                               @Override
                                               public void onAdLoaded() {

                                                   SharedClass.appendLog("admob rect loaded");
                                                   // Load callbacks can arrive after the field was
                                                   // replaced or the fragment's view was torn down.
                                                   // These guards drop such late callbacks.
                                                   if (adView_admob == null)
                                                       return;
                                                   if (parent_view == null)
                                                       return;
                                                   if (parent_view.findViewById(R.id.menu_container) == null)
                                                       return;
                                                   if (current_provider.length() > 0 && !current_provider.equals("Banner"))
                                                       return;

                                                   // get_native_ads is a one-shot latch for slot 1. The
                                                   // first of onAdLoaded or onAdFailedToLoad sets it
                                                   // and cancels native_timer, and every later callback
                                                   // for the slot returns here.
                                                   if (get_native_ads)
                                                       return;
                                                   if (native_timer != null)
                                                       native_timer.cancel();
                                                   native_timer = null;
                                                   get_native_ads = true;

                                                   ViewGroup ad_container = null;
                                                   // Wrappers fill in load order, not by slot.
                                                   // Whichever ad view loads first takes adView_wrapper
                                                   // and the next takes adView_wrapper2, so slot 2 can
                                                   // land in the top wrapper. Once both flags are set,
                                                   // any further load is dropped without being shown.
                                                   if (!ads_add1 && !ads_add2) {
                                                       ad_container = adView_wrapper;
                                                       ads_add1 = true;
                                                   } else if (ads_add1 && !ads_add2) {
                                                       ad_container = adView_wrapper2;
                                                       ads_add2 = true;
                                                   } else {

                                                       return;
                                                   }
                                                   // A View can have only one parent, and addView on a
                                                   // view that still has one throws
                                                   // IllegalStateException, so the view is detached
                                                   // first.
                                                   if (adView_admob.getParent() != null)
                                                       ((ViewGroup) adView_admob.getParent()).removeView(adView_admob);

                                                   if (ad_container != null) {
                                                       // Anything the wrapper held before is cleared, so
                                                       // only this ad view remains in it.
                                                       ad_container.removeAllViews();
                                                       // The height comes from AdsController for the
                                                       // current ads_width. The same value goes to
                                                       // showAdAnimate, so the animation ends at the
                                                       // laid-out height.
                                                       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), ads_width));
                                                       params.gravity = Gravity.CENTER;
                                                       ad_container.addView(adView_admob, params);
                                                       showAdAnimate(ad_container, AdsController.getAdsHeight(getActivity(), ads_width));
                                                   }


                                                   if (adView_admob != null)
                                                       adView_admob.setVisibility(View.VISIBLE);

                                               }

                                               @Override
                                               public void onAdFailedToLoad(LoadAdError errorCode) {
                                                   // A non-empty provider other than "Banner" means
                                                   // another provider owns this slot, so the callback
                                                   // does nothing. With "Banner", a failed banner falls
                                                   // back to generateAds1, using the native provider
                                                   // looked up from current_provider.
                                                   if (current_provider.length() > 0) {
                                                       if (!current_provider.equals("Banner"))
                                                           return;

                                                       if (get_native_ads)
                                                           return;
                                                       if (native_timer != null)
                                                           native_timer.cancel();
                                                       native_timer = null;
                                                       get_native_ads = true;

                                                       if (SharedClass.isFullTracker)
                                                           sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1L);


                                                       if (getActivity() != null)
                                                           generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));

                                                   } else {

                                                       if (get_native_ads)
                                                           return;
                                                       if (native_timer != null)
                                                           native_timer.cancel();
                                                       native_timer = null;
                                                       get_native_ads = true;

                                                       SharedClass.appendLog("admob rect failed");

                                                       if (adView_admob != null)
                                                           adView_admob.setVisibility(View.GONE);


                                                       // The same load-order choice picks the wrapper to
                                                       // hide. The ads_add flags are not set on failure, so
                                                       // this wrapper stays next in line and a later
                                                       // successful load is added into it.
                                                       ViewGroup ad_container = null;
                                                       if (!ads_add1 && !ads_add2)
                                                           ad_container = adView_wrapper;
                                                       else if (ads_add1 && !ads_add2)
                                                           ad_container = adView_wrapper2;
                                                       else
                                                           return;

                                                       if (ad_container != null) {
                                                           ad_container.setVisibility(View.GONE);
                                                       }

                                                   }
                                               }
                                           }
                );
            }
        } else {
            try {
                if(adView_admob2!=null)
                    adView_admob2.destroy();
            } catch (Exception e) {
            }

            adView_admob2 = null;
            adView_admob2 = AdsController.generateAds3(getActivity(), (ViewGroup) parent_view.findViewById(R.id.menu_container), "");
            if (adView_admob2 != null) {
                adView_admob2.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdOpened() {
                                                    try {
                                                        // after the ad is closed again, ask the handler to refresh the second slot
                                                        TimerTask checktask = new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                if (current_provider2.length() > 0 && !current_provider2.equals("Banner"))
                                                                    return;
                                                                for (int i = 0; i < Integer.MAX_VALUE; i++)
                                                                    if (!pause)
                                                                        break;
                                                                if (current_provider2.length() > 0 && !current_provider2.equals("Banner"))
                                                                    return;
                                                                if (native_refreshhandler != null) {
                                                                    Message msg = new Message();
                                                                    msg.what = 2;
                                                                    native_refreshhandler.sendMessage(msg);
                                                                }
                                                            }
                                                        };
                                                        Timer checktimer = new Timer();
                                                        checktimer.schedule(checktask, 500);

                                                    } catch (Exception e) {

                                                    }


                                                }

                                                @Override
                                                public void onAdLoaded() {
                                                    SharedClass.appendLog("admob rect2 loaded");
                                                    if (adView_admob2 == null)
                                                        return;
                                                    if (parent_view == null)
                                                        return;
                                                    if (parent_view.findViewById(R.id.menu_container) == null)
                                                        return;
                                                    if (current_provider2.length() > 0 && !current_provider2.equals("Banner"))
                                                        return;

                                                    if (get_native_ads2)
                                                        return;
                                                    if (native_timer2 != null)
                                                        native_timer2.cancel();
                                                    native_timer2 = null;
                                                    get_native_ads2 = true;

                                                    ViewGroup ad_container = null;
                                                    if (!ads_add1 && !ads_add2) {
                                                        ad_container = adView_wrapper;
                                                        ads_add1 = true;
                                                    } else if (ads_add1 && !ads_add2) {
                                                        ad_container = adView_wrapper2;
                                                        ads_add2 = true;
                                                    } else {

                                                        return;
                                                    }
                                                    if (adView_admob2.getParent() != null)
                                                        ((ViewGroup) adView_admob2.getParent()).removeView(adView_admob2);

                                                    if (ad_container != null) {
                                                        ad_container.removeAllViews();
                                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), ads_width));
                                                        params.gravity = Gravity.CENTER;
                                                        ad_container.addView(adView_admob2, params);
                                                        showAdAnimate(ad_container, AdsController.getAdsHeight(getActivity(), ads_width));
                                                    }
                                                    if (adView_admob2 != null)
                                                        adView_admob2.setVisibility(View.VISIBLE);

                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError errorCode) {
                                                    if (current_provider.length() > 0) {
                                                        if (!current_provider2.equals("Banner"))
                                                            return;

                                                        if (get_native_ads2)
                                                            return;
                                                        if (native_timer2 != null)
                                                            native_timer2.cancel();
                                                        native_timer2 = null;
                                                        get_native_ads2 = true;

                                                        if (SharedClass.isFullTracker)
                                                            sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1L);


                                                        if (getActivity() != null)
                                                            generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));

                                                    } else {

                                                        if (get_native_ads2)
                                                            return;
                                                        if (native_timer2 != null)
                                                            native_timer2.cancel();
                                                        native_timer2 = null;
                                                        get_native_ads2 = true;

                                                        SharedClass.appendLog("admob rect2 failed");

                                                        if (adView_admob2 != null)
                                                            adView_admob2.setVisibility(View.GONE);


                                                        ViewGroup ad_container = null;
                                                        if (!ads_add1 && !ads_add2)
                                                            ad_container = adView_wrapper;
                                                        else if (ads_add1 && !ads_add2)
                                                            ad_container = adView_wrapper2;
                                                        else
                                                            return;

                                                        if (ad_container != null) {
                                                            ad_container.setVisibility(View.GONE);
                                                        }

                                                    }
                                                }
                                            }
                );
            }
        }
    }

    public void updateMenu() {

        if (getActivity() == null)
            return;
        if (parent_view == null)
            return;

        // The work waits for the next layout pass, so the views have their sizes when it runs.
        // Each call adds one listener, which removes itself before doing anything, so it runs
        // once.
        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // removeOnGlobalLayoutListener exists only from API 16. Older devices have
                    // just the deprecated removeGlobalOnLayoutListener, which the catch blocks
                    // also fall back to.
                    if (Build.VERSION.SDK_INT >= 16) {
                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (NoSuchMethodError e) {
                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e) {
                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }


                if (isLarge) {


                    // The adapter is built only on the first pass. Later calls only show the
                    // container again and leave the pager as it is.
                    if (!finish_init) {
                        menuAdapter = new MenuAdapter(getActivity(), (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE), MenuScenarioFragment.this);
                        viewPager.setAdapter(menuAdapter);
                        // The pager opens on menu_page rather than the first page.
                        viewPager.setCurrentItem(menu_page);

                        finish_init = true;
                    }

                    if (parent_view.findViewById(R.id.container) != null)
                        parent_view.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    // can_show_dialog becomes true only once the large layout is ready.
                    can_show_dialog = true;
                } else {
                    // On non-large screens, building the menu is left to create_menu_Handler. The
                    // empty message carries no data.
                    create_menu_Handler.sendMessage(new Message());
                }

            }
        });
        // This runs at once, before the layout listener fires, so the options menu is rebuilt for
        // the current state.
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();

    }

    /**
     * Stores the menu flag. Only true has further effects: it resets finish_click and turns off
     * the up/home button in the action bar.
     */
    public void setShowMenu(boolean b) {


        this.show_menu = b;
        if (b) {
            finish_click = true;
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (bar != null) {
                    bar.setDisplayHomeAsUpEnabled(false);
                    bar.setHomeButtonEnabled(false);
                }

            }
        }
    }

    public Term getSuggestTerm() {
        return suggestTerm;
    }

    public void setSuggestTerm(Term suggestTerm) {
        this.suggestTerm = suggestTerm;
    }

    /**
     * Does nothing until the fragment has a view, an activity and a menu container, because the
     * width below is measured from that container.
     */
    public void showSuggestion(boolean show_suggestion) {
        if(parent_view==null)
            return;
        if(getActivity()==null)
            return;
        if(parent_view.findViewById(R.id.menu_container)==null)
            return;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = getResources().getDisplayMetrics().density;
        // This scales 0 dp by density, so it is always 0 and takes nothing off the width.
        int de_padding = (int) (0f*density);
        // Column width is the container width, minus its left and right padding and twice
        // de_padding, divided by SharedClass.col_no with integer division. For example, width
        // 1080, padding 24 on each side and col_no 3 give (1080 - 48 - 0) / 3 = 344. Before
        // layout, getWidth() is 0, and a col_no of 0 throws ArithmeticException.
        int width = (parent_view.findViewById(R.id.menu_container).getWidth() -
                parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight()-de_padding*2) /SharedClass.col_no;
        showSuggestion(show_suggestion,(ViewGroup) parent_view.findViewById(R.id.menu_container),width,0);

    }




}
