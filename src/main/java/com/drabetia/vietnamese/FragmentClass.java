package com.drabetia.vietnamese;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the menu and settings pages. It keeps the page's root view, tracks whether the
 * fragment is paused and whether the screen is large, and hands title, action bar, analytics and
 * package checks on to the host activity or SharedClass.
 */
public class FragmentClass extends Fragment {
    /**
     * The page's root view. Subclasses inflate it in onCreateView and may keep it across
     * recreations.
     */
    protected View parent_view;
    /**
     * True from onPause until a subclass clears it in its onResume. Timer threads poll it, hence
     * volatile.
     */
    protected volatile boolean pause = false;
    protected boolean isLarge;
    /**
     * Width in pixels of the window the fragment lives in, set by checkScreenWidth2.
     */
    protected float screen_w;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same probe as the activities and SharedClass.isLargeScreen, so the two always agree.
        isLarge = SharedClass.isLargeScreen(getActivity());
    }

    /**
     * Sets pause only after the subclass's own onPause work; onResume leaves it to the subclass,
     * which reads it before clearing it.
     */
    @Override
    public void onPause() {
        super.onPause();
        pause = true;
    }

    /**
     * Takes the host activity's width, which in dialog mode is the dialog's width, not the
     * display's. Other hosts fall back to the display width.
     */
    protected void checkScreenWidth2() {
        Activity a = getActivity();
        if (a == null)
            return;
        if (a instanceof DialogActivityClass2 && ((DialogActivityClass2) a).screen_w > 0) {
            screen_w = ((DialogActivityClass2) a).screen_w;
        } else if (a instanceof ActivityClass2 && ((ActivityClass2) a).screen_w > 0) {
            screen_w = ((ActivityClass2) a).screen_w;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screen_w = metrics.widthPixels * 1.0f;
        }
    }

    /**
     * Sets the host's title; a DialogActivityClass2 host also puts it in its collapsing toolbar.
     */
    protected void setTitle(String title) {
        Activity a = getActivity();
        if (a == null)
            return;
        if (a instanceof DialogActivityClass2) {
            ((DialogActivityClass2) a).setTitle(title);
        } else {
            a.setTitle(title);
        }
    }

    /**
     * Installs the layout's R.id.toolbar as the host's support action bar, when the host can.
     */
    protected void setActionBar() {
        Activity a = getActivity();
        if (a instanceof DialogActivityClass2) {
            ((DialogActivityClass2) a).setActionBar();
        }
    }

    /**
     * Logs this fragment's class name as a screen view through the host, which adds "_Tablet" on
     * large screens.
     */
    protected void sendScreenView() {
        Activity a = getActivity();
        String name = getClass().getSimpleName();
        if (a instanceof DialogActivityClass2) {
            ((DialogActivityClass2) a).sendScreenView(name);
        } else if (a instanceof ActivityClass2) {
            ((ActivityClass2) a).sendScreenView(name);
        }
    }

    /**
     * Dropped when the fragment is no longer attached, since the event needs an activity.
     */
    protected void sendTrackerEvent(String category, String action, String label) {
        Activity a = getActivity();
        if (a == null)
            return;
        SharedClass.sendTrackerEvent(a, category, action, label);
    }

    protected void sendTrackerEvent(String category, String action, String label, long value) {
        Activity a = getActivity();
        if (a == null)
            return;
        SharedClass.sendTrackerEvent(a, category, action, label, value);
    }

    /**
     * Whether the package is installed. A detached fragment answers false.
     */
    protected boolean isExist(String package_name) {
        Activity a = getActivity();
        if (a == null)
            return false;
        return SharedClass.isExist(package_name, a);
    }
}
