package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The locked scenario (Sightseeing): its phrases ask for the upgrade or an ad, the stand-ins give
 * neither, and only a paid result (sent here by the test) unlocks it at the next data load.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    private static final String PHRASE = "How much is the entrance fee?";
    private static final String TRANSLATION = "Vé vào cửa bao nhiêu tiền?";
    private static final String STORE_NOT_AVAILABLE = "The store is not available.";

    @Test
    public void aLockedPhraseShowsTheProMarkAndTappingItOffersTheUnlock() {
        Phrasebook home = openLockedPhrase();
        ImageView mark = (ImageView) ((ViewGroup) row(home, PHRASE).findViewById(R.id.btn_addfavourite)).getChildAt(0);
        assertTrue(mark.isShown());
        assertEquals(R.drawable.pro, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertNull(Screen.find(home.getWindow().getDecorView(), TRANSLATION));
        Activity dialog = AppStart.start(unlockRequest(home).intent);
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Unlock all phrases", "Watch an ad to unlock", "Check price", "Cancel")));
    }

    @Test
    public void upgradeStartsThePurchaseWhichTheStoreDoesNotComplete() {
        Phrasebook home = openLockedPhrase();
        choose(home, unlockRequest(home), "Check price", InAppDialog2.ACTION_UPGRADE);
        AppStart.idle();
        assertEquals(STORE_NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
        assertStillLocked(home);
    }

    @Test
    public void seeAdsAsksForTheRewardedAdWhichNeverComes() {
        Phrasebook home = openLockedPhrase();
        choose(home, unlockRequest(home), "Watch an ad to unlock", InAppDialog2.ACTION_SEE_ADS);
        // Online, the user hears of it only when the ad has failed to load, not from the network check.
        assertNull(ShadowToast.getTextOfLatestToast());
        AppStart.idle();
        assertEquals(home.getString(R.string.error_ads), ShadowToast.getTextOfLatestToast());
        assertStillLocked(home);
    }

    @Test
    public void restorePurchasesFindsNothingAndNothingUnlocks() {
        Phrasebook home = AppStart.launch();
        shadowOf(home).clickMenuItem(R.id.setting_option);
        Activity settings = AppStart.follow(home);
        assertTrue(settings instanceof Setting);
        Screen.tap(settings, "Restore purchases");
        assertEquals(STORE_NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
        assertFalse(SharedClass.helper.isPaid("sightseeing"));
    }

    @Test
    public void aPaidResultUnlocksAtTheNextLoadAndARefundLocksAgain() {
        AppStart.launch();
        sendPurchaseResult("paid");
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Sightseeing");
        Screen.tap(home, PHRASE);
        assertTrue(Screen.find(home.getWindow().getDecorView(), TRANSLATION) != null);
        assertNull(nextUnlockScreen(home));
        sendPurchaseResult("refunded");
        home = AppStart.launch();
        Screen.tap(home, "Sightseeing");
        Screen.tap(home, PHRASE);
        unlockRequest(home);
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheLearnerScreenHandsTheChoiceOn() {
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Sightseeing");
        Activity learner = AppStart.follow(home);
        for (int i = 0; i < 50 && Screen.find(learner.getWindow().getDecorView(), PHRASE) == null; i++) {
            AppStart.idle();
        }
        Screen.tap(learner, PHRASE);
        choose(learner, unlockRequest(learner), "Check price", InAppDialog2.ACTION_UPGRADE);
        AppStart.idle();
        assertEquals(STORE_NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
        Screen.tap(learner, PHRASE);
        choose(learner, unlockRequest(learner), "Watch an ad to unlock", InAppDialog2.ACTION_SEE_ADS);
        AppStart.idle();
        assertEquals(learner.getString(R.string.error_ads), ShadowToast.getTextOfLatestToast());
        assertStillLocked(learner);
    }

    /** Launches the app, opens Sightseeing and taps its first phrase. */
    private static Phrasebook openLockedPhrase() {
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Sightseeing");
        Screen.tap(home, PHRASE);
        return home;
    }

    /** The unlock screen the app asked for, with request 400. */
    private static ShadowActivity.IntentForResult unlockRequest(Activity caller) {
        ShadowActivity.IntentForResult request = nextUnlockScreen(caller);
        assertTrue("no unlock screen was started", request != null);
        assertEquals(400, request.requestCode);
        return request;
    }

    /** The next start of InAppDialog2 among the activities started for a result, or null. */
    private static ShadowActivity.IntentForResult nextUnlockScreen(Activity caller) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (request != null && !request.intent.getComponent().getClassName().equals(InAppDialog2.class.getName()));
        return request;
    }

    /** Taps a button of the unlock screen and hands its result to the caller, as the system does. */
    private static void choose(Activity caller, ShadowActivity.IntentForResult request, String button, int action) {
        Activity dialog = AppStart.start(request.intent);
        Screen.tap(dialog, button);
        assertEquals(action, shadowOf(dialog).getResultIntent().getIntExtra("action", -1));
        shadowOf(caller).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** The phrase still does not open and asks for the unlock again. */
    private static void assertStillLocked(Activity home) {
        Screen.tap(home, PHRASE);
        assertNull(Screen.find(home.getWindow().getDecorView(), TRANSLATION));
        unlockRequest(home);
    }

    /** What the store's billing tells the app of a purchase ("paid") or a refund ("refunded"). */
    private static void sendPurchaseResult(String action) {
        Message m = SharedClass.updateDB_timeHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("id", "sightseeing");
        data.putString("action", action);
        m.setData(data);
        SharedClass.updateDB_timeHandler.sendMessage(m);
        AppStart.idle();
    }

    /** The list row that shows this text. */
    private static View row(Activity activity, String text) {
        View view = Screen.find(activity.getWindow().getDecorView(), text);
        while (view.findViewById(R.id.btn_addfavourite) == null) {
            view = (View) view.getParent();
        }
        return view;
    }
}
