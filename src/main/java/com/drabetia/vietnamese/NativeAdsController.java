/*
 * Chooses a native ad provider from the comma-separated settings held in SharedClass and turns a
 * loaded Google AdMob or Facebook native ad into a filled view. The two getNativeAdsProvider
 * methods pick a provider either at random by cumulative weight or as the one that follows a given
 * provider, and getNativeAdsId maps a provider name to a configured unit ID. Each generate method
 * trims the ad's texts, fills a layout through a private setUpNativeAdView helper, adds icon or
 * media content and an ad badge or AdChoices view, and registers the asset views with the ad SDK
 * last. The setUp helpers come in pairs: one inflates a fresh layout and the other fills it, so
 * text-size scaling is applied once per view. Most failures inside the builders are logged through
 * SharedClass.appendLog and turn into a null return instead of an exception.
 */
package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All members are static, so callers use them without an instance; the only field is the
 * placeholder image table below, while provider settings and unit IDs are read from SharedClass on
 * each call.
 */
public class NativeAdsController {
    /**
     * Drawable IDs of the ten placeholder pictures that setUpNativeAdView1 puts in the icon slot;
     * getRecommendImg returns an index into this array, and that index is also stored as the
     * view's tag.
     */
    public static int[] recommend_img_list = new int[]{R.drawable.recommend_01,
            R.drawable.recommend_02,
            R.drawable.recommend_03,
            R.drawable.recommend_04,
            R.drawable.recommend_05,
            R.drawable.recommend_06,
            R.drawable.recommend_07,
            R.drawable.recommend_08,
            R.drawable.recommend_09,
            R.drawable.recommend_10};

    /**
     * Returns an index from 0 to recommend_img_list.length - 1, which is 0 to 9 for the ten
     * entries, not a drawable ID. A fresh Random seeded from another fresh Random is made on every
     * call, so no generator is kept between calls.
     */
    public static int getRecommendImg()
    {
        Random randgen = new Random(new Random().nextInt());
        return randgen.nextInt(recommend_img_list.length);
    }

    // Returns the provider that follows cur_order in the configured provider list, or "" if there is none.
    public static String getNativeAdsProvider(String cur_order)
    {
        // With either setting empty there is no list to walk, so the empty string is returned
        // before any parsing.
        if(SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0)
        {
            return "";
        }
        // The ranges take no part in finding the next provider and only reach the log, yet a
        // non-numeric entry still makes Integer.parseInt throw NumberFormatException out of this
        // method.
        String[] range_split = SharedClass.native_ad_range.split(",");
        int range_1 = Integer.parseInt(range_split[Math.min(0, range_split.length - 1)].trim());
        int range_2 = Integer.parseInt(range_split[Math.min(1, range_split.length - 1)].trim());
        int range_3 = Integer.parseInt(range_split[Math.min(2, range_split.length - 1)].trim());
        int range_4 = Integer.parseInt(range_split[Math.min(3, range_split.length - 1)].trim());
        int range_5 = Integer.parseInt(range_split[Math.min(4, range_split.length - 1)].trim());
        int range_6 = Integer.parseInt(range_split[Math.min(5, range_split.length - 1)].trim());
        int range_7 = Integer.parseInt(range_split[Math.min(6, range_split.length - 1)].trim());
        int range_8 = Integer.parseInt(range_split[Math.min(7, range_split.length - 1)].trim());
        int range_9 = Integer.parseInt(range_split[Math.min(8, range_split.length - 1)].trim());
        int range_10 = Integer.parseInt(range_split[Math.min(9, range_split.length - 1)].trim());
        int range_11 = Integer.parseInt(range_split[Math.min(10, range_split.length - 1)].trim());
        int range_12 = Integer.parseInt(range_split[Math.min(11, range_split.length - 1)].trim());
        int range_13 = Integer.parseInt(range_split[Math.min(12, range_split.length - 1)].trim());
        int range_14 = Integer.parseInt(range_split[Math.min(13, range_split.length - 1)].trim());
        int range_15 = Integer.parseInt(range_split[Math.min(14, range_split.length - 1)].trim());

        // Each of the fifteen slots reads its index clamped by Math.min to the last entry, so a
        // shorter list repeats its final name; with the list Admob,Facebook the slots are Admob,
        // then Facebook fourteen times.
        String[] ads_network = SharedClass.native_ad_provider.split(",");
        String current_provider = ads_network[Math.min(0, ads_network.length - 1)].trim();
        String current_provider_2 = ads_network[Math.min(1, ads_network.length - 1)].trim();
        String current_provider_3 = ads_network[Math.min(2, ads_network.length - 1)].trim();
        String current_provider_4 = ads_network[Math.min(3, ads_network.length - 1)].trim();
        String current_provider_5 = ads_network[Math.min(4, ads_network.length - 1)].trim();
        String current_provider_6 = ads_network[Math.min(5, ads_network.length - 1)].trim();
        String current_provider_7 = ads_network[Math.min(6, ads_network.length - 1)].trim();
        String current_provider_8 = ads_network[Math.min(7, ads_network.length - 1)].trim();
        String current_provider_9 = ads_network[Math.min(8, ads_network.length - 1)].trim();
        String current_provider_10 = ads_network[Math.min(9, ads_network.length - 1)].trim();
        String current_provider_11 = ads_network[Math.min(10, ads_network.length - 1)].trim();
        String current_provider_12 = ads_network[Math.min(11, ads_network.length - 1)].trim();
        String current_provider_13 = ads_network[Math.min(12, ads_network.length - 1)].trim();
        String current_provider_14 = ads_network[Math.min(13, ads_network.length - 1)].trim();
        String current_provider_15 = ads_network[Math.min(14, ads_network.length - 1)].trim();

        SharedClass.appendLog(range_1 + " " + range_2 + " " + range_3 + " " + cur_order);
        String next_provider = "";
        // Each test matches cur_order against a slot and moves on only when the following slot
        // holds a different name, so the repeated padding ends the walk. With Admob,Facebook:
        // Admob gives Facebook; Facebook matches slot 2, but slot 3 equals it and no later test
        // passes, so the result is the empty string. The first matching slot wins if a name
        // appears twice, and an unknown name also yields the empty string.
        if( cur_order.equals(current_provider) && !current_provider_2.equals(current_provider)) {
            next_provider = current_provider_2;
        } else if( cur_order.equals(current_provider_2) && !current_provider_3.equals(current_provider_2)) {
            next_provider = current_provider_3;
        } else if( cur_order.equals(current_provider_3) && !current_provider_4.equals(current_provider_3)) {
            next_provider = current_provider_4;
        } else if( cur_order.equals(current_provider_4) && !current_provider_5.equals(current_provider_4)) {
            next_provider = current_provider_5;
        } else if( cur_order.equals(current_provider_5) && !current_provider_6.equals(current_provider_5)) {
            next_provider = current_provider_6;
        } else if( cur_order.equals(current_provider_6) && !current_provider_7.equals(current_provider_6)) {
            next_provider = current_provider_7;
        } else if( cur_order.equals(current_provider_7) && !current_provider_8.equals(current_provider_7)) {
            next_provider = current_provider_8;
        } else if( cur_order.equals(current_provider_8) && !current_provider_9.equals(current_provider_8)) {
            next_provider = current_provider_9;
        } else if( cur_order.equals(current_provider_9) && !current_provider_10.equals(current_provider_9)) {
            next_provider = current_provider_10;
        } else if( cur_order.equals(current_provider_10) && !current_provider_11.equals(current_provider_10)) {
            next_provider = current_provider_11;
        } else if( cur_order.equals(current_provider_11) && !current_provider_12.equals(current_provider_11)) {
            next_provider = current_provider_12;
        } else if( cur_order.equals(current_provider_12) && !current_provider_13.equals(current_provider_12)) {
            next_provider = current_provider_13;
        } else if( cur_order.equals(current_provider_13) && !current_provider_14.equals(current_provider_13)) {
            next_provider = current_provider_14;
        } else if( cur_order.equals(current_provider_14) && !current_provider_15.equals(current_provider_14)) {
            next_provider = current_provider_15;
        }
        SharedClass.appendLog(next_provider + " ????????? " + range_1 + " " + range_2 + " " + range_3 + " " + cur_order);
        return next_provider;
    }

    // Picks a provider at random, weighted by the cumulative ranges in native_ad_range.
    public static String getNativeAdsProvider()
    {
        // Same guard as the successor lookup: no configured ranges or providers means no provider
        // is chosen.
        if(SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0)
        {
            return "";
        }
        // native_ad_range holds cumulative upper bounds, one per provider, read into fifteen slots
        // with the same clamping as the names; with 30,70,100 the slots 4 to 15 all hold 100.
        String[] range_split = SharedClass.native_ad_range.split(",");
        int range_1 = Integer.parseInt(range_split[Math.min(0, range_split.length - 1)].trim());
        int range_2 = Integer.parseInt(range_split[Math.min(1, range_split.length - 1)].trim());
        int range_3 = Integer.parseInt(range_split[Math.min(2, range_split.length - 1)].trim());
        int range_4 = Integer.parseInt(range_split[Math.min(3, range_split.length - 1)].trim());
        int range_5 = Integer.parseInt(range_split[Math.min(4, range_split.length - 1)].trim());
        int range_6 = Integer.parseInt(range_split[Math.min(5, range_split.length - 1)].trim());
        int range_7 = Integer.parseInt(range_split[Math.min(6, range_split.length - 1)].trim());
        int range_8 = Integer.parseInt(range_split[Math.min(7, range_split.length - 1)].trim());
        int range_9 = Integer.parseInt(range_split[Math.min(8, range_split.length - 1)].trim());
        int range_10 = Integer.parseInt(range_split[Math.min(9, range_split.length - 1)].trim());
        int range_11 = Integer.parseInt(range_split[Math.min(10, range_split.length - 1)].trim());
        int range_12 = Integer.parseInt(range_split[Math.min(11, range_split.length - 1)].trim());
        int range_13 = Integer.parseInt(range_split[Math.min(12, range_split.length - 1)].trim());
        int range_14 = Integer.parseInt(range_split[Math.min(13, range_split.length - 1)].trim());
        int range_15 = Integer.parseInt(range_split[Math.min(14, range_split.length - 1)].trim());
        // The last entry is the total weight and must be positive, because Random.nextInt throws
        // IllegalArgumentException for a bound of zero or less.
        int total_range = Integer.parseInt(range_split[range_split.length - 1].trim());
        Random randgen = new Random(new Random().nextInt());
        // rand_id is uniform over 0 to total_range - 1; with a total of 100 it falls in 0..99.
        int rand_id = (randgen.nextInt(total_range));
        
        // Provider names are padded the same way, so a range list longer than the name list maps
        // its extra bands to the last name.
        String[] ads_network = SharedClass.native_ad_provider.split(",");
        String current_provider = ads_network[Math.min(0, ads_network.length - 1)].trim();
        String current_provider_2 = ads_network[Math.min(1, ads_network.length - 1)].trim();
        String current_provider_3 = ads_network[Math.min(2, ads_network.length - 1)].trim();
        String current_provider_4 = ads_network[Math.min(3, ads_network.length - 1)].trim();
        String current_provider_5 = ads_network[Math.min(4, ads_network.length - 1)].trim();
        String current_provider_6 = ads_network[Math.min(5, ads_network.length - 1)].trim();
        String current_provider_7 = ads_network[Math.min(6, ads_network.length - 1)].trim();
        String current_provider_8 = ads_network[Math.min(7, ads_network.length - 1)].trim();
        String current_provider_9 = ads_network[Math.min(8, ads_network.length - 1)].trim();
        String current_provider_10 = ads_network[Math.min(9, ads_network.length - 1)].trim();
        String current_provider_11 = ads_network[Math.min(10, ads_network.length - 1)].trim();
        String current_provider_12 = ads_network[Math.min(11, ads_network.length - 1)].trim();
        String current_provider_13 = ads_network[Math.min(12, ads_network.length - 1)].trim();
        String current_provider_14 = ads_network[Math.min(13, ads_network.length - 1)].trim();
        String current_provider_15 = ads_network[Math.min(14, ads_network.length - 1)].trim();

        SharedClass.appendLog("????????? " + range_1 + " " + range_2 + " " + range_3 + " " + rand_id);
        String cur_order = "";
        // The first slot whose bound exceeds rand_id wins. With ranges 30,70,100 and providers
        // Admob,Facebook,Flurry: rand_id 12 picks Admob, 45 fails slot 1 and picks Facebook, 85
        // picks Flurry, and padded slots equal to the previous bound are skipped. A bound equal to
        // its predecessor gives that provider no share, so 30,30,100 never picks the second name.
        // With more than fifteen entries, a rand_id at or above the fifteenth bound yields the
        // empty string.
        if( range_1 > rand_id) {
            cur_order = current_provider;
        } else if( range_2 > rand_id && range_1 != range_2) {
            cur_order = current_provider_2;
        } else if( range_3 > rand_id && range_2 != range_3) {
            cur_order = current_provider_3;
        } else if( range_4 > rand_id && range_3 != range_4) {
            cur_order = current_provider_4;
        } else if( range_5 > rand_id && range_4 != range_5) {
            cur_order = current_provider_5;
        } else if( range_6 > rand_id && range_5 != range_6) {
            cur_order = current_provider_6;
        } else if( range_7 > rand_id && range_6 != range_7) {
            cur_order = current_provider_7;
        } else if( range_8 > rand_id && range_7 != range_8) {
            cur_order = current_provider_8;
        } else if( range_9 > rand_id && range_8 != range_9) {
            cur_order = current_provider_9;
        } else if( range_10 > rand_id && range_9 != range_10) {
            cur_order = current_provider_10;
        } else if( range_11 > rand_id && range_10 != range_11) {
            cur_order = current_provider_11;
        } else if( range_12 > rand_id && range_11 != range_12) {
            cur_order = current_provider_12;
        } else if( range_13 > rand_id && range_12 != range_13) {
            cur_order = current_provider_13;
        } else if( range_14 > rand_id && range_13 != range_14) {
            cur_order = current_provider_14;
        } else if(range_15 > rand_id && range_14 != range_15) {
            cur_order = current_provider_15;
        }
        SharedClass.appendLog(cur_order + " ????????? " + range_1 + " " + range_2 + " " + range_3 + " " + rand_id);
        return cur_order;
    }
    
    /**
     * Builds the compact list-row ad from the suggestion layout for an AdMob ad; w is a pixel size
     * that setUpNativeAdView1 uses for the placeholder bitmap and label sizes. The returned view
     * is the filled content, separate from admobAdView, whose asset views are pointed at its
     * children; null means the layout could not be filled.
     */
    public static ViewGroup generateAdmobAd(Activity activity, NativeAd admobAd, NativeAdView admobAdView, float w) {
        // The headline, call to action and body are turned into strings before the try block, so
        // callers must pass an ad with all three set; a null value throws out of the method rather
        // than being logged.
        String title = admobAd.getHeadline().toString();
        String btn = admobAd.getCallToAction().toString();
        String bodyText = admobAd.getBody().toString();
        String sponsoredText = "";
        if (admobAd.getAdvertiser() != null) {
            sponsoredText = admobAd.getAdvertiser().toString();
        }

        try {
            // Line breaks are removed so each text reaches the layout as a single line.
            if (title != null) {
                title = title.replace("\n", "").trim();
            }
            if (bodyText != null) {
                bodyText = bodyText.replace("\n", "").trim();
            }
            if (btn != null) {
                btn = btn.replace("\n", "").trim();
            }
            // The headline becomes the title, the body the body text and the call to action the
            // button text; setUpNativeAdView1 also puts a random placeholder picture in item_icon,
            // which stays when the ad has no usable icon.
            ViewGroup admobAdView0 = setUpNativeAdView1(activity, title, bodyText, btn, w);
            if(admobAdView0 != null) {
                ImageView img_view = (ImageView)admobAdView0.findViewById(R.id.item_icon);
                NetworkImageView img_view_w2 = (NetworkImageView)admobAdView0.findViewById(R.id.icon_network);
                // Without an icon nothing in this block runs and the placeholder picture remains.
                if(admobAd.getIcon() != null) {
                    try {
                        // An icon drawable is used only when it reports positive width and height;
                        // otherwise the icon URI is tried.
                        if (admobAd.getIcon().getDrawable() != null && admobAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && admobAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                            // Full content_margin padding on item_size replaces the half margins
                            // that setUpNativeAdView1 sets on small screens, but only once a real
                            // icon is shown.
                            admobAdView0.findViewById(R.id.item_size).setPadding((int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin),
                                    (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin));
                            img_view.setImageDrawable(admobAd.getIcon().getDrawable());
                            img_view_w2.setVisibility(View.GONE);
                            img_view.setVisibility(View.VISIBLE);

                        } else if (admobAd.getIcon().getUri() != null && admobAd.getIcon().getUri().toString().length() > 0) {
                            admobAdView0.findViewById(R.id.item_size).setPadding((int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin),
                                    (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin));

                            // URIs starting with http are loaded by the Volley NetworkImageView
                            // through the shared ImageLoader from MySingleton; other URIs are
                            // loaded straight into the ImageView. Only one of the two views is
                            // left visible.
                            if (admobAd.getIcon().getUri().toString().startsWith("http")) {
                                ImageLoader imageLoader = MySingleton.getInstance(activity).getImageLoader();
                                img_view_w2.setImageUrl(admobAd.getIcon().getUri().toString(), imageLoader);
                                img_view_w2.setVisibility(View.VISIBLE);
                                img_view.setVisibility(View.GONE);
                            } else {
                                img_view.setImageURI(admobAd.getIcon().getUri());
                                img_view_w2.setVisibility(View.GONE);
                                img_view.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception e) {
                        // A failure while setting the icon is only logged; the placeholder stays
                        // and the view is still wired to the ad and returned.
                        SharedClass.appendLog(e);
                    }
                }

                // The SDK is told which children hold each asset: item_title2 the headline,
                // item_pinyin the call to action, item_translate2 the body and item_withicon the
                // icon. With fewer than three texts setUpNativeAdView1 shifts texts between these
                // views, so a view may show a different text than its registered asset.
                admobAdView.setHeadlineView(admobAdView0.findViewById(R.id.item_title2));
                admobAdView.setCallToActionView(admobAdView0.findViewById(R.id.item_pinyin));
                admobAdView.setBodyView(admobAdView0.findViewById(R.id.item_translate2));
                admobAdView.setIconView(admobAdView0.findViewById(R.id.item_withicon));
                // setNativeAd is called after all asset views are assigned, so the ad is bound to
                // the views set above.
                admobAdView.setNativeAd(admobAd);

            }
            // Null here means setUpNativeAdView1 failed and nothing was registered.
            return admobAdView0;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds the banner-style AdMob ad from native_ad_layout_banner with an icon area, texts, a
     * call-to-action button and an ad badge; which fill helper is used depends on whether the ad
     * has an advertiser name.
     */
    public static ViewGroup generateAdmobAd2(Activity activity, NativeAd admobAd, NativeAdView admobAdView) {
        String title = admobAd.getHeadline().toString();
        String btn = admobAd.getCallToAction().toString();
        String bodyText = admobAd.getBody().toString();
        String sponsoredText = "";
        if (admobAd.getAdvertiser() != null) {
            sponsoredText = admobAd.getAdvertiser().toString();
        }

        try {
            if (title != null) {
                // Html.fromHtml turns markup and entities in the headline into plain text before
                // its line breaks are removed; the body is converted the same way but keeps its
                // line breaks.
                title = Html.fromHtml(title).toString().replace("\n", "").trim();
            }
            if (bodyText != null) {
                bodyText = Html.fromHtml(bodyText).toString().trim();
            }
            if (btn != null) {
                btn = btn.replace("\n", "").trim();
            }

            ViewGroup admobAdView0 = null;
            // A non-blank advertiser name selects setUpNativeAdView2b, which can show that name in
            // the advertiser row; otherwise setUpNativeAdView2 is used and the advertiser view may
            // carry the headline or body instead.
            if(sponsoredText != null && sponsoredText.trim().length() > 0)
            {
                admobAdView0 = setUpNativeAdView2b(activity, title, bodyText, btn, sponsoredText);
            } else {
                admobAdView0 = setUpNativeAdView2(activity, title, bodyText, btn);
            }

            // If the helper returned null, this lookup throws NullPointerException, which the
            // outer catch logs before the method returns null.
            ImageView img_view = (ImageView)admobAdView0.findViewById(R.id.icon);
            NetworkImageView img_view_w2 = (NetworkImageView)admobAdView0.findViewById(R.id.icon_network);
            if(admobAd.getIcon() != null) {
                try {
                    // img_area is registered as the icon view only when an icon is actually
                    // displayed; each path without an icon, including the catch below, hides
                    // img_area and both image views and leaves the icon asset unregistered.
                    if(admobAd.getIcon().getDrawable() != null && admobAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && admobAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                        img_view.setImageDrawable(admobAd.getIcon().getDrawable());
                        img_view_w2.setVisibility(View.GONE);
                        img_view.setVisibility(View.VISIBLE);
                        admobAdView.setIconView(admobAdView0.findViewById(R.id.img_area));
                    } else if(admobAd.getIcon().getUri() != null && admobAd.getIcon().getUri().toString().length() > 0) {

                        if (admobAd.getIcon().getUri().toString().startsWith("http")) {
                            ImageLoader imageLoader = MySingleton.getInstance(activity).getImageLoader();
                            img_view_w2.setImageUrl(admobAd.getIcon().getUri().toString(), imageLoader);
                            img_view_w2.setVisibility(View.VISIBLE);
                            img_view.setVisibility(View.GONE);
                            admobAdView.setIconView(admobAdView0.findViewById(R.id.img_area));
                        } else {
                            img_view.setImageURI(admobAd.getIcon().getUri());
                            img_view_w2.setVisibility(View.GONE);
                            img_view.setVisibility(View.VISIBLE);
                            admobAdView.setIconView(admobAdView0.findViewById(R.id.img_area));
                        }

                    } else {
                        img_view.setVisibility(View.GONE);
                        img_view_w2.setVisibility(View.GONE);
                        admobAdView0.findViewById(R.id.img_area).setVisibility(View.GONE);
                    }
                } catch (Exception e)
                {
                    SharedClass.appendLog(e);
                    img_view.setVisibility(View.GONE);
                    img_view_w2.setVisibility(View.GONE);
                    admobAdView0.findViewById(R.id.img_area).setVisibility(View.GONE);
                }
            } else {
                img_view.setVisibility(View.GONE);
                img_view_w2.setVisibility(View.GONE);
                admobAdView0.findViewById(R.id.img_area).setVisibility(View.GONE);
            }

            // The text assets are registered whether or not the helper hid them; the advertiser
            // view may hold the headline or body when there were too few texts for header and
            // content.
            admobAdView.setCallToActionView(admobAdView0.findViewById(R.id.call_to_action));
            admobAdView.setHeadlineView(admobAdView0.findViewById(R.id.header));
            admobAdView.setBodyView(admobAdView0.findViewById(R.id.text_area));
            admobAdView.setAdvertiserView(admobAdView0.findViewById(R.id.advertiser));

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // scale is the display density, used below to turn dp padding into pixels.
            final float scale = activity.getResources().getDisplayMetrics().density;

            // The ad badge is built in code as a white label on the bg_round background, with 15dp
            // text on large screens and 13dp otherwise.
            final TextView ad_text = new TextView(activity);
            ad_text.setText(R.string.ad);
            ad_text.setBackgroundResource(R.drawable.bg_round);
            if(SharedClass.isLargeScreen(activity)) {
                ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            ad_text.setTextColor(Color.WHITE);
            ad_text.setIncludeFontPadding(false);
            if (SharedClass.isLargeScreen(activity)) {
                // Padding is 6 by 3 dp on large screens and 3 by 0 dp otherwise, truncated to
                // whole pixels; at density 2.0 that is 12 by 6 px or 6 by 0 px, and at 1.5 it is 9
                // by 4 px or 4 by 0 px.
                int pixel_w = (int) (6 * scale);
                int pixel_h = (int) (3 * scale);
                ad_text.setPadding(pixel_w, pixel_h, pixel_w, pixel_h);
            } else {
                int pixel_w = (int) (3 * scale);
                int pixel_h = (int) (0 * scale);
                ad_text.setPadding(pixel_w, pixel_h, pixel_w, pixel_h);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // The helpers make advertiser_container visible when the advertiser row is in use, and
            // the badge then goes into badge2; otherwise it goes into badge. A new TextView is
            // added on each call, which is why the view must come fresh from a helper, as it does
            // here.
            if(admobAdView0.findViewById(R.id.advertiser_container).getVisibility() == View.VISIBLE)
            {
                ((ViewGroup)admobAdView0.findViewById(R.id.badge2)).addView(ad_text, params);
                admobAdView0.findViewById(R.id.badge2).setVisibility(View.VISIBLE);
            } else {
                ((ViewGroup)admobAdView0.findViewById(R.id.badge)).addView(ad_text, params);
                admobAdView0.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            // Binding comes last, after every asset view and the badge are in place.
            admobAdView.setNativeAd(admobAd);
            // The light grey fill is applied to the returned content view, not to admobAdView.
            admobAdView0.setBackgroundColor(Color.parseColor("#FAFAFA"));
            return admobAdView0;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds the large media ad from native_ad_layout for AdMob: setUpNativeAdView3 fills the
     * texts and advertiser row, and the image slot is then taken over by an SDK MediaView showing
     * the ad's media content.
     */
    public static ViewGroup generateAdmobAd3(Activity activity, NativeAd admobAd, NativeAdView admobAdView, Bitmap img) {
        String title = admobAd.getHeadline().toString();
        String btn = admobAd.getCallToAction().toString();
        String bodyText = admobAd.getBody().toString();
        String sponsoredText = "";
        if (admobAd.getAdvertiser() != null) {
            sponsoredText = admobAd.getAdvertiser().toString();
        }

        try {
            if (title != null) {
                title = title.replace("\n", "").trim();
            }
            if (bodyText != null) {
                // The body keeps its line breaks here, unlike the single-line title and button.
                bodyText = bodyText.trim();
            }
            if (btn != null) {
                btn = btn.replace("\n", "").trim();
            }

            ViewGroup admobAdView0 = null;
            // img goes to setUpNativeAdView3, which shows it in R.id.img; the next step hides that
            // view again, so on success the MediaView is what appears in the image area.
            admobAdView0 = setUpNativeAdView3(activity, title, bodyText, btn, sponsoredText, img);

            if(admobAdView0 != null) {
                admobAdView0.findViewById(R.id.img).setVisibility(View.GONE);
                // The MediaView fills img_area, is registered with setMediaView before
                // setMediaContent is given, and uses FIT_CENTER so the whole image fits inside the
                // area.
                MediaView mediaView = new MediaView(activity);
                ((ViewGroup) admobAdView0.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaView.setVisibility(View.VISIBLE);
                admobAdView.setMediaView(mediaView);
                mediaView.setMediaContent(admobAd.getMediaContent());
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);

                admobAdView0.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
                // img_area is forced visible and content_area gets background_color4b even when
                // setUpNativeAdView3 had no bitmap to show.
                admobAdView0.findViewById(R.id.content_area).setBackgroundResource(R.color.background_color4b);
                // Asset IDs differ from the banner path: the body is registered as content rather
                // than text_area.
                admobAdView.setHeadlineView(admobAdView0.findViewById(R.id.header));
                admobAdView.setBodyView(admobAdView0.findViewById(R.id.content));
                admobAdView.setCallToActionView(admobAdView0.findViewById(R.id.call_to_action));
                admobAdView.setAdvertiserView(admobAdView0.findViewById(R.id.advertiser));

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                final float scale = activity.getResources().getDisplayMetrics().density;

                final TextView ad_text = new TextView(activity);
                ad_text.setText(R.string.ad);
                ad_text.setBackgroundResource(R.drawable.bg_round);
                if(SharedClass.isLargeScreen(activity)) {
                    ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                ad_text.setTextColor(Color.WHITE);
                ad_text.setIncludeFontPadding(false);
                if (SharedClass.isLargeScreen(activity)) {
                    int pixel_w = (int) (6 * scale);
                    int pixel_h = (int) (3 * scale);
                    ad_text.setPadding(pixel_w, pixel_h, pixel_w, pixel_h);
                } else {
                    int pixel_w = (int) (3 * scale);
                    int pixel_h = (int) (0 * scale);
                    ad_text.setPadding(pixel_w, pixel_h, pixel_w, pixel_h);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                ((ViewGroup)admobAdView0.findViewById(R.id.badge)).addView(ad_text, params);
                // Unlike generateAdmobAd2, the badge always goes into badge here, as no
                // advertiser_container check is made.
                admobAdView0.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                // The ad is bound only after the media view, asset views and badge are all set.
                admobAdView.setNativeAd(admobAd);
            }
            return admobAdView0;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds the list-row ad for a NativeAdFbBanner with the same suggestion layout as
     * generateAdmobAd; fbNativeAdView is the layout the AdChoices view is built with, and w sizes
     * the placeholder picture.
     */
    public static View generateFBNativeAd(Activity activity, NativeAdLayout fbNativeAdView, NativeAdFbBanner fbNativeAd, float w) {
        String title = fbNativeAd.getAdHeadline();
        String btn = fbNativeAd.getAdCallToAction();
        String bodyText = fbNativeAd.getAdBodyText();
        String sponsoredText = fbNativeAd.getAdvertiserName();
        fbNativeAd.getAdIcon();

        try {
            // unregisterView runs before the new view is built, and registerViewForInteraction
            // runs only at the end, after the clickable views are collected.
            fbNativeAd.unregisterView();

            // Line breaks are stripped here, and setUpNativeAdView1 strips them again from
            // whatever it receives.
            if (title != null) {
                title = title.replace("\n", "").trim();
            }
            if (bodyText != null) {
                bodyText = bodyText.replace("\n", "").trim();
            }
            if (btn != null) {
                btn = btn.replace("\n", "").trim();
            }

            // A null advertiser name makes setUpNativeAdView1 fail on replace, log the error and
            // return null, so this method then returns null without registering anything.
            ViewGroup fbAdView0 = null;

            // The advertiser name is shown as title and the headline as body.
            fbAdView0 = setUpNativeAdView1(activity, sponsoredText, title, btn, w);

            if(fbAdView0 != null) {
                ImageView img_view = (ImageView)fbAdView0.findViewById(R.id.item_icon);

                List<View> clickableView = new ArrayList<>();
                // The placeholder picture in item_icon stays visible and is the icon view passed
                // at registration; item_size gets full content_margin padding on every screen
                // size.
                fbAdView0.findViewById(R.id.item_icon).setVisibility(View.VISIBLE);
                fbAdView0.findViewById(R.id.item_size).setPadding((int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin),
                        (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin));

                // The title, body and button text views form the clickable set.
                clickableView.add(fbAdView0.findViewById(R.id.item_title2));
                clickableView.add(fbAdView0.findViewById(R.id.item_translate2));
                clickableView.add(fbAdView0.findViewById(R.id.item_pinyin));

                // The AdChoices view is built from the ad and its NativeAdLayout and placed inside
                // provider_icon, which is cast to ViewGroup and so must be one in the suggestion
                // layout.
                AdOptionsView adChoicesView = new AdOptionsView(activity, fbNativeAd, fbNativeAdView);
                ((ViewGroup)fbAdView0.findViewById(R.id.provider_icon)).addView(adChoicesView);

                // Registration binds the whole row, with item_icon as the icon view and the three
                // text views as click targets.
                fbNativeAd.registerViewForInteraction(fbAdView0, img_view, clickableView);

            }
            return fbAdView0;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds the banner-style ad for a NativeAdFbBanner from native_ad_layout_banner through
     * setUpNativeAdView2; the advertiser name is not shown as text but stored as the view's tag.
     */
    public static ViewGroup generateFBNativeAd2(Activity activity, NativeAdLayout fbNativeAdLayout, NativeAdFbBanner fbNativeAd) {

        String title = fbNativeAd.getAdHeadline();
        fbNativeAd.getAdIcon();
        String btn = fbNativeAd.getAdCallToAction();
        String bodyText = fbNativeAd.getAdBodyText();
        String sponsoredText = fbNativeAd.getAdvertiserName();
        List<View> clickableView = new ArrayList<>();

        try {
            fbNativeAd.unregisterView();

            if (title != null) {
                title = title.replace("\n", "").trim();
            }
            if (bodyText != null) {
                bodyText = bodyText.trim();
            }
            if (btn != null) {
                btn = btn.replace("\n", "").trim();
            }

            ViewGroup fbAdView0 = null;

            fbAdView0 = setUpNativeAdView2(activity, title, bodyText, btn);

            if(fbAdView0 != null) {
                ImageView img_view = (ImageView)fbAdView0.findViewById(R.id.icon);
                NetworkImageView img_view_w2 = (NetworkImageView)fbAdView0.findViewById(R.id.icon_network);
                // The plain ImageView is shown and the Volley view hidden, because the ImageView
                // is the one passed as the icon view at registration.
                img_view.setVisibility(View.VISIBLE);
                img_view_w2.setVisibility(View.GONE);

                clickableView.add(fbAdView0.findViewById(R.id.img_area));

                if(sponsoredText != null && sponsoredText.length() > 0) {
                    // The tag holds the advertiser name, or the empty string when the name is null
                    // or empty, so this path never sets a null tag.
                    fbAdView0.setTag(sponsoredText);
                } else {
                    fbAdView0.setTag("");
                }

                // Header, content, advertiser and call_to_action join img_area in the clickable
                // set, including views setUpNativeAdView2 may have hidden.
                clickableView.add(fbAdView0.findViewById(R.id.header));
                clickableView.add(fbAdView0.findViewById(R.id.content));
                clickableView.add(fbAdView0.findViewById(R.id.advertiser));
                clickableView.add(fbAdView0.findViewById(R.id.call_to_action));

                AdOptionsView adChoicesView = new AdOptionsView(activity, fbNativeAd, fbNativeAdLayout);
                ((ViewGroup)fbAdView0.findViewById(R.id.provider_icon)).addView(adChoicesView);
                // provider_icon's layout params are cast to FrameLayout.LayoutParams, so its
                // parent in the banner layout must be a FrameLayout; the gravity pins the
                // AdChoices view to the top right corner.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fbAdView0.findViewById(R.id.provider_icon).getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                fbAdView0.findViewById(R.id.provider_icon).setLayoutParams(params);
                fbNativeAd.registerViewForInteraction(fbAdView0, img_view, clickableView);

                // The light grey fill is set only when the helper produced a view.
                fbAdView0.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }
            return fbAdView0;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds the large media ad for a NativeAdFb from native_ad_layout, replacing the image slot
     * with a Facebook MediaView that is passed to registerViewForInteraction as the media view.
     */
    public static ViewGroup generateFBNativeAd3(Activity activity, NativeAdLayout fbNativeAdLayout, NativeAdFb fbNativeAd, Bitmap img) {

        String title = fbNativeAd.getAdHeadline();
        fbNativeAd.getAdIcon();
        String btn = fbNativeAd.getAdCallToAction();
        String bodyText = fbNativeAd.getAdBodyText();
        String sponsoredText = fbNativeAd.getAdvertiserName();
        List<View> clickableView = new ArrayList<>();

        try {
            fbNativeAd.unregisterView();

            if (title != null) {
                title = title.replace("\n", "").trim();
            }
            if (bodyText != null) {
                bodyText = bodyText.trim();
            }
            if (btn != null) {
                btn = btn.replace("\n", "").trim();
            }

            ViewGroup fbAdView0 = null;

            fbAdView0 = setUpNativeAdView3(activity, title, bodyText, btn, sponsoredText, img);

            if(fbAdView0 != null) {
                // The bitmap shown by setUpNativeAdView3 is hidden so the MediaView takes its
                // place.
                fbAdView0.findViewById(R.id.img).setVisibility(View.GONE);

                com.facebook.ads.MediaView mediaView = new com.facebook.ads.MediaView(activity);
                ((ViewGroup)fbAdView0.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaView.setVisibility(View.VISIBLE);
                // The MediaView is both the media target at registration and the first clickable
                // view; header, call_to_action, content, img_area and advertiser follow.
                clickableView.add(mediaView);

                fbAdView0.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
                fbAdView0.findViewById(R.id.content_area).setBackgroundResource(R.color.background_color4b);
                clickableView.add(fbAdView0.findViewById(R.id.header));
                clickableView.add(fbAdView0.findViewById(R.id.call_to_action));
                clickableView.add(fbAdView0.findViewById(R.id.content));
                clickableView.add(fbAdView0.findViewById(R.id.img_area));
                clickableView.add(fbAdView0.findViewById(R.id.advertiser));

                AdOptionsView adChoicesView = new AdOptionsView(activity, fbNativeAd, fbNativeAdLayout);
                ((ViewGroup)fbAdView0.findViewById(R.id.provider_icon)).addView(adChoicesView);
                // #DDEEEEEE is an ARGB color string, so the corner behind the AdChoices view is
                // drawn partly transparent.
                fbAdView0.findViewById(R.id.provider_icon).setBackgroundColor(Color.parseColor("#DDEEEEEE"));

                fbNativeAd.registerViewForInteraction(fbAdView0, mediaView, clickableView);

            }
            return fbAdView0;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Inflates a fresh suggestion layout with no parent and passes it to the filling overload;
     * whoever uses the result attaches it to a parent.
     */
    private static ViewGroup setUpNativeAdView1(Activity activity, String title, String bodyText, String btn, float w)
    {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup adView = (ViewGroup) inflate.inflate(R.layout.suggestion, null);
        return setUpNativeAdView1(activity, adView, title, bodyText, btn, w);
    }

    /**
     * Spreads up to three texts over the title, body and button views of the suggestion layout by
     * how many are non-empty, then sets the placeholder picture and sizes the label and icon box
     * from w. Any exception, including one from a null text, is logged and gives null.
     */
    private static ViewGroup setUpNativeAdView1(Activity activity, ViewGroup adView, String title, String bodyText, String btn, float w)
    {
        try {
            LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // replace runs before any null check, so a null title, body or button throws here and
            // ends in the catch.
            String title_text = title.replace("\n", "").trim();
            String bodyText_text = bodyText.replace("\n", "").trim();
            String btn_text = btn.replace("\n", "").trim();

            // item_count is the number of non-empty texts, from 0 to 3.
            int item_count = 0;
            if (title_text != null && title_text.length() > 0) {
                item_count++;
            }
            if (bodyText_text != null && bodyText_text.length() > 0) {
                item_count++;
            }
            if (btn_text != null && btn_text.length() > 0) {
                item_count++;
            }

                // The second title and body views are used and the first ones hidden whatever the
                // count.
                adView.findViewById(R.id.item_translate2).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.item_translate).setVisibility(View.GONE);
                adView.findViewById(R.id.item_translate2).setSelected(true);
                adView.findViewById(R.id.item_title2).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.item_title).setVisibility(View.GONE);


            // With all three texts the button view shows the call to action, and the title and
            // details columns get weights 4 and 6.
            if(item_count == 3) {
                adView.findViewById(R.id.item_pinyin).setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adView.findViewById(R.id.item_title2).getLayoutParams();
                params.weight = 4;

                adView.findViewById(R.id.item_title2).setLayoutParams(params);

                ((TextView)adView.findViewById(R.id.item_title2)).setText(title_text);
                ((TextView)adView.findViewById(R.id.item_translate2)).setText(bodyText_text);
                ((TextView)adView.findViewById(R.id.item_pinyin)).setText(btn_text);

                params = (LinearLayout.LayoutParams) adView.findViewById(R.id.item_details_translate).getLayoutParams();
                params.weight = 6;
                adView.findViewById(R.id.item_details_translate).setLayoutParams(params);
            } else {
                // With fewer texts the button view is hidden and the title and details columns get
                // equal weight 1.
                adView.findViewById(R.id.item_pinyin).setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adView.findViewById(R.id.item_title2).getLayoutParams();
                params.weight = 1;

                adView.findViewById(R.id.item_title2).setLayoutParams(params);

                params = (LinearLayout.LayoutParams) adView.findViewById(R.id.item_details_translate).getLayoutParams();
                params.weight = 1;
                adView.findViewById(R.id.item_details_translate).setLayoutParams(params);

                // A single text goes into item_translate2 whichever field it came from, and the
                // title view and divider are hidden; only one of the three checks can pass.
                if (item_count == 1) {
                    adView.findViewById(R.id.item_title2).setVisibility(View.GONE);
                    adView.findViewById(R.id.divider).setVisibility(View.GONE);

                    if (title_text != null && title_text.length() > 0) {
                        ((TextView)adView.findViewById(R.id.item_translate2)).setText(title_text);
                    }

                    if (bodyText_text != null && bodyText_text.length() > 0) {
                        ((TextView)adView.findViewById(R.id.item_translate2)).setText(bodyText_text);
                    }

                    if (btn_text != null && btn_text.length() > 0) {
                        ((TextView)adView.findViewById(R.id.item_translate2)).setText(btn_text);
                    }
                } else {
                    // With two texts, a present title takes the title view and the body, or else
                    // the button, takes item_translate2; without a title the body and button fill
                    // the two views. A count of 0 also lands here and sets both views to empty
                    // strings.
                    if(title_text != null && title_text.length() > 0) {

                        ((TextView)adView.findViewById(R.id.item_title2)).setText(title_text);

                        if(bodyText_text != null && bodyText_text.length() > 0) {
                            ((TextView)adView.findViewById(R.id.item_translate2)).setText(bodyText_text);
                        } else if(btn_text != null && btn_text.length() > 0) {
                            ((TextView)adView.findViewById(R.id.item_translate2)).setText(btn_text);
                        }

                    } else {
                        ((TextView)adView.findViewById(R.id.item_title2)).setText(bodyText_text);
                        ((TextView)adView.findViewById(R.id.item_translate2)).setText(btn_text);

                    }
                }
            }

            w*=1;
            ImageView img_view = (ImageView)adView.findViewById(R.id.item_icon);
            // Small screens get half margins on item_size while large screens keep the layout's
            // padding; the generate methods raise this to full margins when they show an icon.
            if(!(SharedClass.isLargeScreen(activity))){
                adView.findViewById(R.id.item_size).setPadding((int)activity.getResources().getDimension(R.dimen.content_margin_half), (int)activity.getResources().getDimension(R.dimen.content_margin_half_small),
                        (int)activity.getResources().getDimension(R.dimen.content_margin_half), (int)activity.getResources().getDimension(R.dimen.content_margin_half_small));
            }
            // The random index is kept as the view's tag in string form, for example "7".
            int img_order = getRecommendImg();
            adView.setTag("" + img_order);
            // The placeholder is decoded with sampling bounded by w by w; if decoding returns
            // null, the drawable resource is set directly instead.
            Bitmap image = SharedClass.decodeSampledBitmapFromResource(activity.getResources(), recommend_img_list[img_order], w, w);
            if(image != null) {
                img_view.setImageBitmap(image);
            } else {
                img_view.setImageResource(recommend_img_list[img_order]);
            }

            ((TextView)adView.findViewById(R.id.item_text)).setText(R.string.ads);
                // The label height is 15% and the icon box width 90% of w, truncated to int; with
                // w of 200 px that is 30 px and 180 px.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adView.findViewById(R.id.item_text).getLayoutParams();
                params.height = (int) (w * 0.15f);
                adView.findViewById(R.id.item_text).setLayoutParams(params);
                params = (LinearLayout.LayoutParams) adView.findViewById(R.id.item_withicon).getLayoutParams();
                params.width = (int) (w*0.9f);
                adView.findViewById(R.id.item_withicon).setLayoutParams(params);
            return adView;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Inflates a fresh native_ad_layout_banner each time, so the filling overload scales the
     * layout's original text sizes exactly once.
     */
    private static ViewGroup setUpNativeAdView2(Activity activity, String title, String bodyText, String btn)
    {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup adView = (ViewGroup) inflate.inflate(R.layout.native_ad_layout_banner, null);
        return setUpNativeAdView2(activity, adView, title, bodyText, btn);
    }

    /**
     * Fills the banner layout's button, header, content and advertiser views from the headline and
     * body; the button text is not counted in item_count.
     */
    private static ViewGroup setUpNativeAdView2(Activity activity, ViewGroup adView, String title, String bodyText, String btn)
    {
        try {
            int item_count = 0;
            if (title != null && title.replace("\n", "").trim().length() > 0) {
                item_count++;
            }

            if (bodyText != null && bodyText.replace("\n", "").trim().length() > 0) {
                item_count++;
            }

            ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());
            // The button starts with the learn_more string upper-cased with its first space turned
            // into a line break, so a value like Learn more shows as LEARN over MORE; a non-blank
            // btn replaces it below.
            adView.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);

            if(btn != null && btn.trim().length() > 0) {
                // A button text that already splits into three or more lines on a small screen is
                // only upper-cased; otherwise its first space becomes a line break, so Install now
                // shows as INSTALL over NOW.
                if(btn.split("\n").length > 2 && !SharedClass.isLargeScreen(activity))
                {
                    ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(btn.toUpperCase());
                } else {
                    ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(btn.replaceFirst(" ", "\n").toUpperCase());
                }
            }

            // With both headline and body, each gets its own view and their current pixel sizes
            // are scaled, for example 20 px to 18 px for the header and 17 px for the content.
            if(item_count == 2) {
                ((TextView)adView.findViewById(R.id.header)).setText(title);
                ((TextView)adView.findViewById(R.id.content)).setText(bodyText);
                ((TextView)adView.findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.header)).getTextSize() * 0.9f);
                ((TextView)adView.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.content)).getTextSize() * 0.85f);
            } else {
                // With one text or none, header and content are hidden and the advertiser view
                // shows the text on up to two lines at 1.1 times its size, with extra top padding
                // on text_area; the visible advertiser_container is what sends the AdMob badge to
                // badge2.
                adView.findViewById(R.id.text_area).setPadding(adView.findViewById(R.id.text_area).getPaddingLeft(),
                        (int)activity.getResources().getDimension(R.dimen.content_margin), adView.findViewById(R.id.text_area).getPaddingRight(), adView.findViewById(R.id.text_area).getPaddingBottom());
                adView.findViewById(R.id.header).setVisibility(View.GONE);
                adView.findViewById(R.id.content).setVisibility(View.GONE);
                adView.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                ((TextView)adView.findViewById(R.id.advertiser)).setSingleLine(false);
                ((TextView)adView.findViewById(R.id.advertiser)).setMaxLines(2);
                ((TextView)adView.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.advertiser)).getTextSize() * 1.1f);
                if(title != null && title.replace("\n", "").trim().length() > 0) {
                    ((TextView)adView.findViewById(R.id.advertiser)).setText(title);
                }
                // Only one of these two checks can pass here; with neither, the advertiser view
                // keeps the text from the layout.
                if(bodyText != null && bodyText.replace("\n", "").trim().length() > 0) {
                    ((TextView)adView.findViewById(R.id.advertiser)).setText(bodyText);
                }
            }
            return adView;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Inflates the same banner layout as setUpNativeAdView2, for ads that carry an advertiser
     * name.
     */
    private static ViewGroup setUpNativeAdView2b(Activity activity, String title, String bodyText, String btn, String advertiser_text)
    {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup adView = (ViewGroup) inflate.inflate(R.layout.native_ad_layout_banner, null);
        return setUpNativeAdView2b(activity, adView, title, bodyText, btn, advertiser_text);
    }

    /**
     * Like setUpNativeAdView2 but counts the advertiser name as a third text, so the row can show
     * header, one-line content and advertiser together.
     */
    private static ViewGroup setUpNativeAdView2b(Activity activity, ViewGroup adView, String title, String bodyText, String btn, String advertiser_text)
    {
        try {
            int item_count = 0;
            if (title != null && title.replace("\n", "").trim().length() > 0) {
                item_count++;
            }

            if (bodyText != null && bodyText.replace("\n", "").trim().length() > 0) {
                item_count++;
            }

            if (advertiser_text != null && advertiser_text.trim().length() > 0) {
                item_count++;
            }

            ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replace(" ", "\n").toUpperCase());
            // Here every space of the learn_more string and of the button text becomes a line
            // break, not only the first, so Shop now today shows as three lines: SHOP, NOW and
            // TODAY.
            adView.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);

            if(btn != null && btn.trim().length() > 0) {
                if(btn.split("\n").length > 2 && !SharedClass.isLargeScreen(activity))
                {
                    ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(btn.toUpperCase());
                } else {
                    ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(btn.replace(" ", "\n").toUpperCase());
                }
            }

            // With all three texts, header and content are scaled by 0.9 and 0.85, content is cut
            // to one line, and the advertiser row is shown at 0.85 of its size.
            if(item_count == 3) {
                ((TextView)adView.findViewById(R.id.header)).setText(title);
                ((TextView)adView.findViewById(R.id.content)).setText(bodyText);
                ((TextView)adView.findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.header)).getTextSize() * 0.9f);
                ((TextView)adView.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.content)).getTextSize() * 0.85f);

                ((TextView)adView.findViewById(R.id.content)).setSingleLine(true);
                ((TextView)adView.findViewById(R.id.content)).setMaxLines(1);

                adView.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                ((TextView)adView.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.advertiser)).getTextSize() * 0.85f);
                ((TextView)adView.findViewById(R.id.advertiser)).setText(advertiser_text);

            }
            else  if(item_count == 2) {
                // Two texts including the advertiser: the header is hidden, the advertiser row
                // shown, and the one remaining headline or body goes into the single-line content
                // view.
                if(advertiser_text != null && advertiser_text.length() > 0) {
                    adView.findViewById(R.id.text_area).setPadding(adView.findViewById(R.id.text_area).getPaddingLeft(),
                            (int) activity.getResources().getDimension(R.dimen.content_margin), adView.findViewById(R.id.text_area).getPaddingRight(), adView.findViewById(R.id.text_area).getPaddingBottom());
                    adView.findViewById(R.id.header).setVisibility(View.GONE);
                    adView.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                    adView.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                    ((TextView) adView.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) adView.findViewById(R.id.advertiser)).getTextSize() * 0.85f);
                    ((TextView) adView.findViewById(R.id.advertiser)).setText(advertiser_text);

                    ((TextView)adView.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.content)).getTextSize() * 0.85f);
                    ((TextView)adView.findViewById(R.id.content)).setSingleLine(true);
                    ((TextView)adView.findViewById(R.id.content)).setMaxLines(1);

                    if(title != null && title.replace("\n", "").trim().length() > 0) {
                        ((TextView)adView.findViewById(R.id.content)).setText(title);
                    }
                    if(bodyText != null && bodyText.replace("\n", "").trim().length() > 0) {
                        ((TextView)adView.findViewById(R.id.content)).setText(bodyText);
                    }
                } else {
                    ((TextView)adView.findViewById(R.id.header)).setText(title);
                    ((TextView)adView.findViewById(R.id.content)).setText(bodyText);
                    ((TextView)adView.findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.header)).getTextSize() * 0.9f);
                    ((TextView)adView.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.content)).getTextSize() * 0.85f);
                }

            } else {
                // One text or none: header and content are hidden and the advertiser view shows up
                // to two lines at 1.1 times its size. The checks run title, body, advertiser, so
                // the advertiser name wins whenever it is present.
                adView.findViewById(R.id.text_area).setPadding(adView.findViewById(R.id.text_area).getPaddingLeft(),
                        (int)activity.getResources().getDimension(R.dimen.content_margin), adView.findViewById(R.id.text_area).getPaddingRight(), adView.findViewById(R.id.text_area).getPaddingBottom());
                adView.findViewById(R.id.header).setVisibility(View.GONE);
                adView.findViewById(R.id.content).setVisibility(View.GONE);
                adView.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                ((TextView)adView.findViewById(R.id.advertiser)).setSingleLine(false);
                ((TextView)adView.findViewById(R.id.advertiser)).setMaxLines(2);
                ((TextView)adView.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)adView.findViewById(R.id.advertiser)).getTextSize() * 1.1f);
                if(title != null && title.replace("\n", "").trim().length() > 0) {
                    ((TextView)adView.findViewById(R.id.advertiser)).setText(title);
                }
                if(bodyText != null && bodyText.replace("\n", "").length() > 0) {
                    ((TextView)adView.findViewById(R.id.advertiser)).setText(bodyText);
                }

                if(advertiser_text != null && advertiser_text.length() > 0) {
                    ((TextView)adView.findViewById(R.id.advertiser)).setText(advertiser_text);
                }
            }
            return adView;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Inflates native_ad_layout, the large format with an image area, for both generateAdmobAd3
     * and generateFBNativeAd3.
     */
    private static ViewGroup setUpNativeAdView3(Activity activity, String title, String bodyText, String btn, String sponsoredText, Bitmap img)
    {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup adView = (ViewGroup) inflate.inflate(R.layout.native_ad_layout, null);
        return setUpNativeAdView3(activity, adView, title, bodyText, btn, sponsoredText, img);
    }

    /**
     * Fills the advertiser, header, content and button texts and, when img is non-null, shows it
     * in the image area; a failure is logged and gives null.
     */
    private static ViewGroup setUpNativeAdView3(Activity activity, ViewGroup adView, String title, String bodyText, String btn, String sponsoredText, Bitmap img)
    {
        try {
            // The advertiser row is shown only for a non-empty name; a null or empty name hides
            // it.
            if (sponsoredText != null && sponsoredText.length() > 0) {
                ((TextView)adView.findViewById(R.id.advertiser)).setText(sponsoredText);
                adView.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
            } else {
                adView.findViewById(R.id.advertiser).setVisibility(View.GONE);
            }

            // item_count counts only the headline and body, from 0 to 2.
            int item_count = 0;
            if (title != null && title.trim().length() > 0) {
                item_count++;
            }

            if (bodyText != null && bodyText.replace("\n", "").trim().length() > 0) {
                item_count++;
            }

            ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());

            // The button text follows the same first-space line-break rule as setUpNativeAdView2,
            // while call_to_action keeps the visibility set in the layout.
            if(btn != null && btn.length() > 0) {
                if(btn.split("\n").length > 2 && !SharedClass.isLargeScreen(activity))
                {
                    ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(btn.toUpperCase());
                } else {
                    ((TextView)adView.findViewById(R.id.call_to_action_tv)).setText(btn.replaceFirst(" ", "\n").toUpperCase());
                }
            }

            // Both texts fill header and content; otherwise the single text goes into header, the
            // body winning over the headline, and content_area is hidden.
            if(item_count == 2) {
                ((TextView)adView.findViewById(R.id.header)).setText(title);
                ((TextView)adView.findViewById(R.id.content)).setText(bodyText);
            } else {
                if(title != null && title.trim().length() > 0) {
                    ((TextView)adView.findViewById(R.id.header)).setText(title);
                }
                if(bodyText != null && bodyText.replace("\n", "").trim().length() > 0) {
                    ((TextView)adView.findViewById(R.id.header)).setText(bodyText);
                }
                adView.findViewById(R.id.content_area).setVisibility(View.GONE);
            }

            // A bitmap is shown in R.id.img with img_area made visible and content_area given
            // background_color4b; both generate3 callers then hide R.id.img for their MediaView.
            if(img != null) {
                ImageView img_view = (ImageView)adView.findViewById(R.id.img);
                img_view.setImageBitmap(img);
                img_view.setVisibility(View.VISIBLE);
                adView.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.content_area).setBackgroundResource(R.color.background_color4b);
            }
            return adView;
        }catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Returns the banner unit ID for ads_provider, falling back to native_ad_id.
     */
    public static String getNativeAdsId(String ads_provider, String native_ad_id)
    {
        return getNativeAdsId(ads_provider, native_ad_id, false);
    }

    /**
     * Maps a provider name to a unit ID from SharedClass, with is_image choosing the rectangle ID
     * over the banner ID. The configured ID replaces native_ad_id only when it is non-empty, so an
     * unset ID, or a name other than Admob, Flurry or Facebook compared case-sensitively, returns
     * native_ad_id unchanged; ads_provider must not be null.
     */
    public static String getNativeAdsId(String ads_provider, String native_ad_id, boolean is_image)
    {
        if (ads_provider.equals("Admob"))
        {
            if (is_image) {
                if (SharedClass.admob_native_rectangle_id != null && SharedClass.admob_native_rectangle_id.length() > 0) {
                    native_ad_id = SharedClass.admob_native_rectangle_id;
                }
            } else {
                if (SharedClass.admob_native_banner_id != null && SharedClass.admob_native_banner_id.length() > 0) {
                    native_ad_id = SharedClass.admob_native_banner_id;
                }
            }
        } else if (ads_provider.equals("Flurry")) {
            if (is_image) {
                if (SharedClass.flurry_native_rectangle_id != null && SharedClass.flurry_native_rectangle_id.length() > 0) {
                    native_ad_id = SharedClass.flurry_native_rectangle_id;
                }
            } else {
                if (SharedClass.flurry_native_banner_id != null && SharedClass.flurry_native_banner_id.length() > 0) {
                    native_ad_id = SharedClass.flurry_native_banner_id;
                }
            }
        } else if (ads_provider.equals("Facebook")) {
            // Only the Facebook branch logs, and it logs the incoming fallback ID before any
            // replacement.
            SharedClass.appendLog("getFBNativeAds() " + native_ad_id);
            if (is_image) {
                if (SharedClass.facebook_native_rectangle_id != null && SharedClass.facebook_native_rectangle_id.length() > 0) {
                    native_ad_id = SharedClass.facebook_native_rectangle_id;
                }
            } else {
                if (SharedClass.facebook_native_banner_id != null && SharedClass.facebook_native_banner_id.length() > 0) {
                    native_ad_id = SharedClass.facebook_native_banner_id;
                }
            }
        }
        return native_ad_id;
    }
}
