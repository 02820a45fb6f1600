package com.drabetia.vietnamese;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/** What a user does on a screen in the tests: find a shown text and tap it. */
class Screen {

    /**
     * The visible TextView that shows exactly this text, or null: the topmost one (later children
     * are drawn over earlier ones), and only on the page a pager shows.
     */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getParent() instanceof ViewPager && view.getLeft() != ((View) view.getParent()).getScrollX()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest clickable view that holds it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not on the screen: " + text + " " + AppStart.texts(activity.getWindow().getDecorView()));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle();
    }
}
