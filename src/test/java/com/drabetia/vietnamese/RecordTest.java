/*
 * Tests recording on an opened phrase. Tapping record starts a MediaRecorder that writes to the
 * phrase's record path, and a second tap stops it, after which the take plays, with an end chime
 * when auto play is on. The play button toggles playback, the overflow menu offers deletion, and
 * the settings screen shows and deletes the size of all recordings. The shadow recorder writes no
 * bytes, so speak writes VOICE to its output path, and the Player shadow's bytes field lets tests
 * compare what each player was given. host resets shared static state before each test, and clean
 * empties the recording folder after it.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Record your own voice on an open phrase, play it back, delete it.
 * The host's media player is given its part: each clip lasts 10 s, the player keeps the playback
 * params it is given, and it notes the bytes of the file it was handed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Player.class)
public class RecordTest {

    /**
     * Three bytes: the settings test adds a 4-byte file at the older path and expects 3 + 4 = 7,
     * shown as "7.0 B".
     */
    private static final byte[] VOICE = {1, 2, 3};
    /**
     * Copy-on-write, so chimes can iterate without a ConcurrentModificationException even if a
     * player is created during the loop.
     */
    private final List<Player> players = new CopyOnWriteArrayList<>();

    /**
     * The host's part: storage is mounted, clips have a length, the players are watched, and the
     * Snackbar queue (a static of the library) does not hold a bar of an earlier test.
     */
    @Before
    public void host() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 10000 ms duration and no preparation delay, so prepared
        // players can start and report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Every MediaPlayer created is collected here for chimes; the cast holds because @Config
        // registers Player as the MediaPlayer shadow.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add((Player) shadow));
        // Clears the library's static singleton by reflection, so the next Snackbar builds a fresh
        // manager with an empty queue.
        Field bars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        bars.setAccessible(true);
        bars.set(null, null);
    }

    /** Recordings live in the app's storage, which may outlast the test on this host. */
    @After
    public void clean() {
        // listFiles returns null when the folder does not exist, so an empty array stands in for
        // it and the loop does nothing.
        if (SharedClass.extra_path != null) {
            File[] files = new File(SharedClass.extra_path + SharedClass.record_folder).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }

    @Test
    public void recordingGoesIntoThePhraseFileAndIsPlayedBackWithTheEndChime() throws Exception {
        grant();
        Phrasebook home = AppStart.launch();
        LearnerFragment page = openHello(home);
        Term hello = page.opened_term;

        // The first tap starts recording from the microphone into the phrase's own record file;
        // both recording circles must then be visible.
        button(page, R.id.btn_record).performClick();
        AppStart.idle();
        ShadowMediaRecorder recorder = shadowOf(page.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(hello.getRecordFilePath(), recorder.getOutputPath());
        assertEquals(View.VISIBLE, button(page, R.id.btn_record).findViewById(R.id.circle).getVisibility());
        assertEquals(View.VISIBLE, button(page, R.id.btn_record).findViewById(R.id.circle2).getVisibility());
        speak(recorder);

        // The second tap stops recording, and the test waits until a player on the record_end raw
        // resource exists, meaning the chime was set up.
        button(page, R.id.btn_record).performClick();
        AppStart.waitFor("the chime", () -> chimes() > 0);
        assertEquals(View.GONE, button(page, R.id.btn_record).findViewById(R.id.circle2).getVisibility());
        assertTrue(page.record_player.isPlaying());
        // The record player must have been handed exactly the three VOICE bytes written by speak,
        // which shows it plays the new file.
        assertArrayEquals(VOICE, ((Player) Shadow.extract(page.record_player)).bytes);
        assertEquals(View.VISIBLE, button(page, R.id.btn_play).getVisibility());
        assertEquals(View.VISIBLE, button(page, R.id.btn_play).findViewById(R.id.circle).getVisibility());
        assertEquals(View.VISIBLE, hello.getView().findViewById(R.id.record_exist).getVisibility());
    }

    @Test
    public void playButtonTogglesTheTakeAndWithoutOneSaysItIsMissing() throws Exception {
        grant();
        // auto_play is written with commit before launch, so the app already reads false when it
        // starts; the take then plays without the chime.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("auto_play", false).commit();
        Phrasebook home = AppStart.launch();
        LearnerFragment page = openHello(home);
        Term hello = page.opened_term;
        record(page);
        assertEquals("auto play is off: no chime", 0, chimes());
        assertTrue(page.record_player.isPlaying());

        // A tap while playing pauses the take and hides the circle as INVISIBLE; a second tap
        // plays it again.
        button(page, R.id.btn_play).performClick();
        AppStart.idle();
        assertFalse(page.record_player.isPlaying());
        assertEquals(View.INVISIBLE, button(page, R.id.btn_play).findViewById(R.id.circle).getVisibility());
        button(page, R.id.btn_play).performClick();
        AppStart.idle();
        assertTrue(page.record_player.isPlaying());

        // The take is gone while its button still shows (as after Delete all recordings).
        button(page, R.id.btn_play).performClick();
        // The first tap pauses the take and the file is then deleted, so the next tap finds no
        // take; the page falls back to the phrase's bundled sound and shows the record_miss_msg
        // notice.
        assertTrue(new File(hello.getRecordFilePath()).delete());
        button(page, R.id.btn_play).performClick();
        AppStart.waitFor("the phrase's sound", () -> hello.getMP(false) != null && hello.getMP(false).isPlaying());
        // The player must hold the same bytes as the sound asset named by getSoundFile.
        assertArrayEquals(asset("sound/" + hello.getSoundFile() + ".mp3"), ((Player) Shadow.extract(hello.getMP(false))).bytes);
        assertNotNull(Screen.find(home.getWindow().getDecorView(), home.getString(R.string.record_miss_msg)));
    }

    @Test
    public void overflowOffersDeleteOnlyForATakeAndDeletingHidesItsMarks() throws Exception {
        grant();
        Phrasebook home = AppStart.launch();
        LearnerFragment page = openHello(home);
        Term hello = page.opened_term;
        // Before any take exists, the overflow popup offers Copy but no "Delete recording".
        button(page, R.id.btn_overflow).performClick();
        AppStart.idle();
        assertTrue(popupTexts(home).contains("Copy"));
        assertFalse(popupTexts(home).contains("Delete recording"));
        // Each popup is dismissed with a full back-key press, down then up, before the test
        // records a take.
        for (View popup : popups(home)) {
            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        AppStart.idle();

        record(page);
        button(page, R.id.btn_overflow).performClick();
        AppStart.idle();
        // With a take present, the item appears; choosing it opens a confirmation dialog, and
        // confirming removes the file and hides both the record_exist mark and the play button.
        tapInPopup(home, "Delete recording");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screen.find(dialog.getWindow().getDecorView(), home.getString(R.string.del_recording_confirm)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertFalse(new File(hello.getRecordFilePath()).exists());
        assertEquals(View.GONE, hello.getView().findViewById(R.id.record_exist).getVisibility());
        assertEquals(View.GONE, button(page, R.id.btn_play).getVisibility());
    }

    @Test
    public void settingsShowTheSizeOfAllRecordingsAndDeleteThem() throws Exception {
        grant();
        Phrasebook home = AppStart.launch();
        LearnerFragment page = openHello(home);
        Term hello = page.opened_term;
        record(page);
        // A take an earlier version kept under the older name counts and goes too.
        try (FileOutputStream out = new FileOutputStream(hello.getRecordFilePathOld())) {
            // Four bytes at the older path name; together with the 3-byte take, the settings total
            // is 7 bytes.
            out.write(new byte[4]);
        }
        home.onBackPressed();
        AppStart.idle();
        // The settings item is clicked in home's options menu, and AppStart.follow returns the
        // screen it started.
        shadowOf(home).clickMenuItem(R.id.setting_option);
        Activity setting = AppStart.follow(home);
        List<String> shown = AppStart.texts(setting.getWindow().getDecorView());
        // The size is the text shown right after the "Delete all recordings" label, so the index
        // of the label plus one reads it.
        assertEquals("7.0 B", shown.get(shown.indexOf("Delete all recordings") + 1));

        Screen.tap(setting, "Delete all recordings");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screen.find(dialog.getWindow().getDecorView(), setting.getString(R.string.del_all_recording_confirm)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        shown = AppStart.texts(setting.getWindow().getDecorView());
        // After confirming, the size reads "0.0 B" and both the current file and the one at the
        // older name are gone.
        assertEquals("0.0 B", shown.get(shown.indexOf("Delete all recordings") + 1));
        assertFalse(new File(hello.getRecordFilePath()).exists());
        assertFalse(new File(hello.getRecordFilePathOld()).exists());
    }

    @Test
    public void withoutThePermissionTheAppAsksAndSaysARefusal() throws Exception {
        Phrasebook home = AppStart.launch();
        LearnerFragment page = openHello(home);
        // Without the permission, tapping record requests RECORD_AUDIO with request code 500 and
        // creates no recorder.
        button(page, R.id.btn_record).performClick();
        AppStart.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(500, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        assertNull(page.recorder);

        // A denial delivered for code 500 shows the record_deny message and still leaves the
        // recorder null.
        home.onRequestPermissionsResult(500, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppStart.idle();
        assertNotNull(Screen.find(home.getWindow().getDecorView(), home.getString(R.string.record_deny)));
        assertNull(page.recorder);
    }

    @Test
    public void grantingThePermissionStartsTheRecording() throws Exception {
        Phrasebook home = AppStart.launch();
        LearnerFragment page = openHello(home);
        button(page, R.id.btn_record).performClick();
        AppStart.idle();
        // The grant comes before the result, so the app's permission check passes when the GRANTED
        // result for code 500 arrives and recording starts.
        grant();
        home.onRequestPermissionsResult(500, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppStart.idle();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(page.recorder).getState());
        assertEquals(page.opened_term.getRecordFilePath(), shadowOf(page.recorder).getOutputPath());
        // Stopped, so that its time limit does not fire in a later test.
        button(page, R.id.btn_record).performClick();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static LearnerFragment openHello(Phrasebook home) {
        Screen.tap(home, "Greetings");
        Screen.tap(home, "Hello");
        // After tapping the scenario and then the phrase, page1_fragment holds the LearnerFragment
        // showing "Hello".
        return (LearnerFragment) home.getSupportFragmentManager().findFragmentById(R.id.page1_fragment);
    }

    private static View button(LearnerFragment page, int id) {
        // The record, play and overflow buttons are looked up inside the opened term's icon panel,
        // so each belongs to the open phrase.
        return page.opened_term.getChildView().findViewById(R.id.icon_panel).findViewById(id);
    }

    /** The host's part of a recording: ShadowMediaRecorder writes nothing, so the "voice" is written here. */
    private static void speak(ShadowMediaRecorder recorder) throws Exception {
        // Writes to the exact path the app gave the recorder, so the file the app later plays
        // holds VOICE.
        try (FileOutputStream out = new FileOutputStream(recorder.getOutputPath())) {
            out.write(VOICE);
        }
    }

    /** Taps record, speaks, taps record again. */
    private static void record(LearnerFragment page) throws Exception {
        button(page, R.id.btn_record).performClick();
        AppStart.idle();
        // The voice is written between the two taps, while the recorder is in its recording state.
        speak(shadowOf(page.recorder));
        button(page, R.id.btn_record).performClick();
        AppStart.idle();
    }

    private static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private int chimes() {
        int n = 0;
        for (ShadowMediaPlayer p : players) {
            // A chime is a player whose source is the record_end raw resource, so this count is 0
            // when auto play is off.
            if (p.getSourceResId() == R.raw.record_end) {
                n++;
            }
        }
        return n;
    }

    private static List<View> popups(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> out = new ArrayList<>();
        for (View v : wm.getViews()) {
            // Popup menus are found among the window manager's root views by class name; those
            // roots belong to PopupWindow.
            if (v.getClass().getName().contains("PopupWindow")) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<String> popupTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View v : popups(activity)) {
            out.addAll(AppStart.texts(v));
        }
        return out;
    }

    /** Taps an item of the shown popup menu. */
    private static void tapInPopup(Activity activity, String text) {
        for (View popup : popups(activity)) {
            View item = Screen.find(popup, text);
            if (item != null) {
                // Climbs to the ListView's direct child, the row, so that performItemClick gets
                // the row's view and its position.
                while (!(item.getParent() instanceof ListView)) {
                    item = (View) item.getParent();
                }
                ListView list = (ListView) item.getParent();
                int pos = list.getPositionForView(item);
                list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
                AppStart.idle();
                return;
            }
        }
        // The failure lists every text in the shown popups, to show what was offered instead.
        throw new AssertionError("not in a popup: " + text + " " + popupTexts(activity));
    }
}
