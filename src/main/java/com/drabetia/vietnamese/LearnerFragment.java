package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * One list of phrases: a scenario page, the favourites, search results or a single suggestion.
 * The list is a RecyclerView built here in code, and its TermListAdapter reads and writes the
 * package fields below directly (the opened term, the recording and play-all state, the handlers).
 * Declared in a layout with no arguments, it shows an empty list.
 */
public class LearnerFragment extends Fragment {
    // Item id of the favourites "edit" action, added in code.
    private static final int EDIT_OPTION = Menu.FIRST;
    // Recording limit; the adapter's re-bind code runs the second record ring over 5000 ms.
    private static final int RECORD_MS = 5000;

    String learn_lang = "", preferred_lang = "";
    // Written by the adapter: a term control was tapped / a row tap is being handled.
    boolean clicked_term = false, finish_click = true;
    boolean isRecording = false, playing_all = false;
    Term opened_term;
    MediaRecorder recorder;
    MediaPlayer record_player;
    AsyncTask<Void, Void, Void> recordTask;
    long record_start, last_record_start;
    float ads_width;
    LinearLayoutManager mLayoutManager;
    // The scenario id (argument "filename"), also the tracker label of the unlock flows.
    String scenario = "";

    private int id, category, scroll;
    private String name, opened, search_query;
    private boolean search, favourite, suggest, unlock, open;
    // Phrasebook switches it per page; Learner and SearchLearner leave it on.
    private boolean show_menu = true, ready = false;
    private RecyclerView list;
    private TermListAdapter adapter;
    private ItemTouchHelper touchHelper;
    private AdView adView;
    private AudioManager audioManager;
    // The term row last touched, the one a term-click reward unlocks.
    private Term tapped_term;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopPlayAll();
            }
        }
    };

    /**
     * Sent by Term (after start) and by the adapter's recording player (before start): obj is the
     * ring, "duration" the clip length in ms.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof CircleView)) {
                return;
            }
            requestAudioFocus();
            ((CircleView) msg.obj).animateArc2(270, msg.getData().getInt("duration"));
        }
    };

    /**
     * Play-all: opens and plays the row at "next_pos".
     */
    Handler playAllHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            playRow(msg.getData().getInt("next_pos"), false);
        }
    };

    /**
     * Told by the adapter when a favourite is added.
     */
    Handler animateHandler2 = new Handler(Looper.getMainLooper());

    /**
     * The user chose to watch an ad to unlock (SharedClass.showAds / showAds2). obj null means
     * every scenario of this page, a String that scenario, true the tapped term. Only the reward of
     * the rewarded ad unlocks.
     */
    Handler adsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final Object target = msg.obj;
            if (getActivity() == null) {
                return;
            }
            RewardedAd.load(getActivity(), SharedClass.admob_rewarded_video_id, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    if (getActivity() == null) {
                        return;
                    }
                    ad.show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem item) {
                            rewardUnlock(target);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    SharedClass.appendLog("rewarded " + error);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_ads, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Set on rows, ad areas and panels. It only notes the touched row and never consumes the
     * event, so the row's click still fires.
     */
    View.OnTouchListener TermTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && adapter != null && v.getTag() instanceof Integer) {
                tapped_term = adapter.getItem((Integer) v.getTag());
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        name = args.getString("name", "");
        id = args.getInt("id", -1);
        category = args.getInt("category", -1);
        scenario = args.getString("filename", "");
        search = args.getBoolean("search", false);
        favourite = args.getBoolean("favourite", false);
        suggest = args.getBoolean("suggest", false);
        // Favourites hold only open terms (DataHelper.retrivalFavourite), so they default to unlocked.
        unlock = args.getBoolean("unlock", favourite);
        open = args.getBoolean("open", false) || unlock;
        opened = args.getString("opened", "");
        scroll = args.getInt("scroll", -1);
        if (scenario == null) {
            scenario = "";
        }
        if (savedInstanceState != null) {
            search_query = savedInstanceState.getString("query");
        }
        learn_lang = SharedClass.getLearnLanguageSetting(getActivity());
        preferred_lang = SharedClass.getPreferredLanguageSetting(getActivity());
        audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Opaque: on phones the page lies over the menu in the same container.
        list.setBackgroundColor(getResources().getColor(R.color.background_color));
        mLayoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(mLayoutManager);
        buildList();
        // A search page opened without a query asks for one through the host's search UI.
        if (search && search_query == null && savedInstanceState == null) {
            getActivity().onSearchRequested();
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (show_menu) {
            attachFab();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // SearchLearner gets this page back from its fragment manager alone.
        outState.putString("query", search_query);
    }

    @Override
    public void onDestroy() {
        closeTerm();
        if (adView != null) {
            adView.destroy();
        }
        if (adapter != null) {
            adapter.clearAll();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!show_menu || !favourite) {
            return;
        }
        boolean editing = adapter != null && adapter.getEditable();
        menu.add(Menu.NONE, EDIT_OPTION, Menu.NONE, editing ? R.string.done : R.string.edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (show_menu && item.getItemId() == EDIT_OPTION && adapter != null) {
            setEdit(!adapter.getEditable());
            return true;
        }
        // The hosts turn Up on for learner pages; it acts like back.
        if (show_menu && item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list for the current mode and puts a new adapter on it, then opens or scrolls to
     * the requested term.
     */
    private void buildList() {
        Activity a = getActivity();
        if (a == null || list == null) {
            return;
        }
        ready = false;
        closeTerm();
        if (adapter != null) {
            adapter.clearAll();
        }
        ArrayList<Term> terms = new ArrayList<Term>();
        if (favourite) {
            // The header row; the adapter shows the favourites count in it.
            terms.add(new Term());
            if (SharedClass.helper != null) {
                SharedClass.helper.retrivalFavourite(a, terms, learn_lang, preferred_lang);
            }
        } else if (suggest) {
            Term t = SharedClass.retrivalTerm(opened, learn_lang, preferred_lang, 0, a);
            // Learner hands this term back to the menu's card when it closes on a large screen.
            SharedClass.suggest_term = t;
            if (t != null) {
                terms.add(new Term(name));
                t.setPosition(terms.size());
                terms.add(t);
            }
        } else if (search) {
            if (search_query != null) {
                searchTerms(terms, search_query);
            }
        } else {
            ScenarioBean sb = findScenario();
            if (sb != null) {
                for (SubScenarioBean sub : sb.getSubScenarioBeanArray()) {
                    if (sub == null) {
                        continue;
                    }
                    terms.add(new Term(sub.getTitle(preferred_lang)));
                    for (TermBean tb : sub.getTermBeanArray()) {
                        addTerm(terms, sb, tb);
                    }
                }
            }
        }
        adapter = new TermListAdapter(a, 0, terms, LayoutInflater.from(a), list, favourite, this, unlock);
        // A page opened earlier by a reward stays open.
        if (open && !unlock) {
            adapter.openUnlock();
        }
        if (favourite) {
            if (touchHelper == null) {
                touchHelper = new ItemTouchHelper(new FavouriteMoveCallback());
                touchHelper.attachToRecyclerView(list);
            }
            adapter.setItemTouchHelper(touchHelper);
        }
        list.setAdapter(adapter);
        if (opened != null && opened.length() > 0) {
            setOpenedTerm(opened);
        } else if (scroll > -1) {
            mLayoutManager.scrollToPositionWithOffset(scroll, 0);
        }
        ready = true;
    }

    /**
     * The scenario named by "filename", or else the one at "category"/"id".
     */
    private ScenarioBean findScenario() {
        if (SharedClass.phrasebean == null) {
            return null;
        }
        CategoryBean[] categories = SharedClass.phrasebean.getCategoryBeanArray();
        for (CategoryBean cb : categories) {
            for (ScenarioBean sb : cb.getScenarioBeanArray()) {
                if (sb != null && sb.getSid().equals(scenario)) {
                    return sb;
                }
            }
        }
        if (category > -1 && category < categories.length && id > -1 && id < categories[category].getScenarioBeanArray().length) {
            return categories[category].getScenarioBeanArray()[id];
        }
        return null;
    }

    /**
     * Adds the term unless DataHelper.retrivalFavourite's rules would drop it (an exception, or
     * parental control with a parent flag other than "T"). A term is open when its scenario is.
     */
    private boolean addTerm(ArrayList<Term> terms, ScenarioBean sb, TermBean tb) {
        if (SharedClass.isExceptional(getActivity(), tb.getTid(), learn_lang, preferred_lang)) {
            return false;
        }
        if (SharedClass.parent_control && !tb.getParent().equalsIgnoreCase("T")) {
            return false;
        }
        Term t = new Term(tb, preferred_lang, learn_lang, getActivity());
        t.setScenario(sb.getSid());
        if (sb.getUnlock()) {
            t.setUnlock(true);
            t.setOpen(true);
        }
        // Positions follow the list index; play-all reads them.
        t.setPosition(terms.size());
        terms.add(t);
        return true;
    }

    /**
     * Terms whose English or learn-language text contains the query, ignoring case and accents.
     */
    private void searchTerms(ArrayList<Term> terms, String query) {
        if (SharedClass.phrasebean == null) {
            return;
        }
        String q = Term.removeAccents(query.trim().toLowerCase());
        HashSet<String> found = new HashSet<String>();
        for (CategoryBean cb : SharedClass.phrasebean.getCategoryBeanArray()) {
            for (ScenarioBean sb : cb.getScenarioBeanArray()) {
                if (sb == null) {
                    continue;
                }
                for (SubScenarioBean sub : sb.getSubScenarioBeanArray()) {
                    if (sub == null) {
                        continue;
                    }
                    for (TermBean tb : sub.getTermBeanArray()) {
                        if (terms.size() >= SharedClass.max_search_no) {
                            return;
                        }
                        if (!found.contains(tb.getTid()) && (tb.getRemovedTitle("en").contains(q) || tb.getRemovedTitle(learn_lang).contains(q))) {
                            if (addTerm(terms, sb, tb)) {
                                found.add(tb.getTid());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drags favourites up and down by their handle (edit mode only); titles and the footer stay.
     */
    private class FavouriteMoveCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (adapter == null || !adapter.getEditable() || adapter.getItemViewType(viewHolder.getAdapterPosition()) != 0) {
                return 0;
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            if (adapter.getItemViewType(to.getAdapterPosition()) != 0) {
                return false;
            }
            adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Rows keep their positions in their tags; rebind so the delete buttons act on the right row.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Edit mode of the favourites. Leaving it stores the new order, which retrivalFavourite sorts by.
     */
    private void setEdit(boolean edit) {
        if (adapter == null) {
            return;
        }
        if (edit) {
            stopPlayAll();
            adapter.showEdit();
        } else {
            for (int i = 1; i < adapter.getItemCount2(); i++) {
                Term t = adapter.getItem(i);
                if (t != null && adapter.getItemViewType(i) == 0) {
                    t.setPosition(i);
                    SharedClass.helper.updateFav(t, learn_lang, i);
                }
            }
            adapter.hideEdit();
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Stops sound, recording and play-all of the opened term and forgets it.
     */
    private void closeTerm() {
        stopPlayAll();
        if (recordTask != null) {
            recordTask.cancel(true);
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
            recorder.release();
            recorder = null;
        }
        isRecording = false;
        if (record_player != null) {
            record_player.release();
            record_player = null;
        }
        if (opened_term != null) {
            opened_term.releasePlayers(getActivity());
            opened_term.setExpand(false);
            opened_term = null;
        }
        releaseAudioFocus();
    }

    public void startSearch(String query) {
        search_query = query == null ? "" : query;
        opened = "";
        scroll = -1;
        buildList();
        if (list != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Shows another list in place (the two-pane menu loads the favourites this way).
     */
    public void updateView(int id, int category, String filename, String name, boolean favourite, boolean unlock) {
        this.id = id;
        this.category = category;
        this.scenario = filename == null ? "" : filename;
        this.name = name;
        this.favourite = favourite;
        this.unlock = unlock;
        this.open = unlock;
        this.search = false;
        this.suggest = false;
        this.opened = "";
        this.scroll = -1;
        buildList();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Called when the page becomes current: favourites are read again (they may have changed on
     * another page), other lists are re-bound.
     */
    public void updateList() {
        if (adapter == null) {
            return;
        }
        if (favourite && !adapter.getEditable()) {
            opened = opened_term != null ? opened_term.getLocalId() : "";
            scroll = mLayoutManager.findFirstVisibleItemPosition();
            buildList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After the adapter removed a deleted favourite at pos.
     */
    public void refreshFavList(int pos) {
        if (adapter == null) {
            return;
        }
        for (int i = 1; i < adapter.getItemCount2(); i++) {
            if (adapter.getItem(i) != null) {
                adapter.getItem(i).setPosition(i);
            }
        }
        adapter.notifyItemRemoved(pos);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    public void setOpenedTerm(Term t) {
        opened_term = t;
    }

    /**
     * Opens the term with this local id and scrolls to it; the adapter's re-bind expands it.
     */
    public void setOpenedTerm(String localId) {
        opened = localId;
        if (adapter == null || localId == null || localId.length() == 0) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount2(); i++) {
            Term t = adapter.getItem(i);
            if (t != null && adapter.getItemViewType(i) == 0 && t.getLocalId().equals(localId)) {
                if (!adapter.getOpen() && !t.isOpen()) {
                    return;
                }
                if (opened_term != null && opened_term != t) {
                    opened_term.releasePlayers(getActivity());
                    adapter.collapseGroup(opened_term);
                }
                opened_term = t;
                t.setExpand(true);
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public Term getOpenedTerm() {
        return opened_term;
    }

    /**
     * The opened term's row, or else the first visible row; restored as "scroll".
     */
    public int getOpenedTermPosition() {
        if (opened_term != null && adapter != null) {
            return adapter.getItemPosition(opened_term);
        }
        return mLayoutManager != null ? mLayoutManager.findFirstVisibleItemPosition() : -1;
    }

    public int getCenterPosition() {
        if (mLayoutManager == null) {
            return -1;
        }
        return (mLayoutManager.findFirstVisibleItemPosition() + mLayoutManager.findLastVisibleItemPosition()) / 2;
    }

    public String getScenario() {
        return scenario;
    }

    public int getScenarioId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSuggest() {
        return suggest;
    }

    public boolean isSearch() {
        return search;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean getReady() {
        return ready;
    }

    /**
     * Whether this page's options menu shows; only the current page's fragment has it on.
     */
    public void setShowMenu(boolean b) {
        show_menu = b;
        if (b && isAdded()) {
            attachFab();
        }
    }

    public void setClickTerm(boolean b) {
        clicked_term = b;
    }

    /**
     * True when back was used here: it ends the favourites edit mode.
     */
    public boolean handleClose() {
        if (adapter != null && adapter.getEditable()) {
            setEdit(false);
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        View v = a.getCurrentFocus() != null ? a.getCurrentFocus() : getView();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideKeyboardOutside(boolean outside) {
        if (outside) {
            hideKeyboard();
        }
    }

    public void outputToSnackbar(String msg) {
        View v = getView() != null ? getView() : (getActivity() != null ? getActivity().findViewById(android.R.id.content) : null);
        if (v != null) {
            Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The code names no destination or format for an upload, so nothing is sent.
     */
    public void startUpload(Term t) {
    }

    @SuppressWarnings("deprecation")
    void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Called when a clip ends outside play-all, and by the adapter to end play-all.
     */
    @SuppressWarnings("deprecation")
    public void releaseAudioFocus() {
        playing_all = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * The host's FAB plays this page from the opened term on.
     */
    private void attachFab() {
        View fab = getActivity() != null ? getActivity().findViewById(R.id.fab) : null;
        if (fab == null) {
            return;
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && show_menu) {
                    startPlayAll();
                }
            }
        });
    }

    void startPlayAll() {
        if (adapter == null || list == null) {
            return;
        }
        int p = opened_term != null ? adapter.getItemPosition(opened_term) : 0;
        playing_all = true;
        playRow(Math.max(p, 0), false);
    }

    public void stopPlayAll() {
        playing_all = false;
        playAllHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens and plays the first term row from p on by tapping it; a locked row or the end of the
     * list ends play-all.
     */
    private void playRow(int p, boolean retried) {
        if (!playing_all || adapter == null || list == null) {
            return;
        }
        while (p < adapter.getItemCount2() && adapter.getItemViewType(p) != 0) {
            p++;
        }
        Term t = adapter.getItem(p);
        if (p >= adapter.getItemCount2() || t == null || (!adapter.getOpen() && !t.isOpen())) {
            releaseAudioFocus();
            return;
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
        if (holder != null) {
            holder.itemView.performClick();
        } else if (!retried) {
            final int pos = p;
            mLayoutManager.scrollToPositionWithOffset(pos, 0);
            list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRow(pos, true);
                }
            }, 100);
        } else {
            releaseAudioFocus();
        }
    }

    /**
     * Records the opened term into its record file. The rings are drawn as the adapter's re-bind
     * code draws them, and the recording stops by itself after RECORD_MS.
     */
    @SuppressWarnings("deprecation")
    public void startRecorder() {
        final Term t = opened_term;
        if (t == null || getActivity() == null) {
            return;
        }
        try {
            File file = new File(t.getRecordFilePath());
            file.getParentFile().mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            SharedClass.appendLog(e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return;
        }
        isRecording = true;
        record_start = System.currentTimeMillis();
        if (t.getChildView() != null) {
            View iconPanel = t.getChildView().findViewById(R.id.icon_panel);
            iconPanel.findViewById(R.id.btn_play).setVisibility(View.GONE);
            View btn = iconPanel.findViewById(R.id.btn_record);
            CircleView ring = sizeRing(btn, R.id.circle);
            ring.init(ring.getLayoutParams().width, ring.getLayoutParams().height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 0);
            ring.setVisibility(View.VISIBLE);
            CircleView ring2 = sizeRing(btn, R.id.circle2);
            ring2.init(ring2.getLayoutParams().width, ring2.getLayoutParams().height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 270);
            ring2.animateArc2(270, RECORD_MS);
        }
        recordTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(RECORD_MS);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Time is up: stop as the record button does (it also plays the take back).
                if (!isRecording || t != opened_term || adapter == null) {
                    return;
                }
                try {
                    if (t.getChildView() != null) {
                        t.getChildView().findViewById(R.id.icon_panel).findViewById(R.id.btn_record).performClick();
                    } else {
                        adapter.afterRecord(t);
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        };
        recordTask.execute();
    }

    /**
     * Sizes a ring of the button over its icon, the way the adapter does.
     */
    private CircleView sizeRing(View btn, int ringId) {
        CircleView ring = (CircleView) btn.findViewById(ringId);
        RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) btn.findViewById(R.id.icon).getLayoutParams();
        RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) ring.getLayoutParams();
        circle_params.width = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
        circle_params.height = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;
        ring.setLayoutParams(circle_params);
        return ring;
    }

    /**
     * Loads a banner for the opened term and hands it to the adapter when it arrives.
     */
    public void generateAds() {
        final Term t = opened_term;
        if (SharedClass.pro || getActivity() == null || list == null || adapter == null || t == null) {
            return;
        }
        ads_width = list.getWidth();
        if (adView != null) {
            adView.destroy();
        }
        final AdView ad = AdsController.generateAds3(getActivity(), list, "", false, ads_width);
        adView = ad;
        if (ad == null) {
            return;
        }
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (ad == adView && adapter != null && t == opened_term && t.getExpand()) {
                    adapter.addAdView(ad, "", t);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                SharedClass.appendLog("term ad " + error);
            }
        });
    }

    /**
     * The reward of the rewarded ad: opens what the user chose to unlock, then re-binds.
     */
    private void rewardUnlock(Object target) {
        if (adapter == null || getActivity() == null) {
            return;
        }
        if (target == null || target.equals(scenario)) {
            open = true;
            adapter.openUnlock();
            // Phrasebook reads this when it restores the page.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("rewarded", true).commit();
        } else if (target instanceof String) {
            ArrayList<String> scenarios = new ArrayList<String>();
            scenarios.add((String) target);
            adapter.openUnlock(scenarios);
        } else if (Boolean.TRUE.equals(target) && clicked_term && tapped_term != null) {
            tapped_term.open();
        }
        // openUnlock opens the terms on its own thread; re-bind after it.
        list.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
