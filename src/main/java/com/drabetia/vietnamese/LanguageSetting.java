/*
 * Shows a list of language names and lets the user choose one, with the language applied the
 * moment a row is tapped and saved only when the done button is pressed. onCreate reads the stored
 * language codes and the current preference. A one-shot global layout listener then sizes the app
 * bar around the floating done button and turns each code into a display name. It also builds the
 * CountryAdapter. The adapter and activity share preferred_lang_list, select_lang and selected:
 * row positions map to codes through the list, and clicks move the highlight. selectLang saves the
 * choice, moves it to the front of the stored list and restarts Phrasebook as the root of a new
 * task.
 */
package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSetting extends DialogActivityClass2 {
	boolean reload = false;
	/**
	 * Set true in onCreate and false again in onStart.
	 */
	boolean create = false;
	boolean back_press;
	/**
	 * Request code checked in onActivityResult.
	 */
	final int LEARN_SETTNG = 1;
	float content_w = 0;
	/**
	 * Name view of the row currently drawn in orange; a click resets its colour before
	 * highlighting another row.
	 */
	TextView selected;
	RecyclerView parent;
	/**
	 * Language codes in display order; adapter position p maps to index p-1 because position 0 is
	 * the header.
	 */
	ArrayList<String> preferred_lang_list;
	/**
	 * Display names built in the same order as preferred_lang_list; the adapter inserts an empty
	 * header entry at index 0 of this same list.
	 */
	ArrayList<String> lang_str_list;
	String preferred_lang;
	/**
	 * Code of the highlighted row; tapping a row changes it, but it is stored only by selectLang.
	 */
	String select_lang;
	CountryAdapter country_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			// Captures the device locale once, and only when the activity is being recreated,
			// before the superclass's onCreate runs.
			if (savedInstanceState != null && !SharedClass.get_default_lang) {
				SharedClass.default_lang = Locale.getDefault().toString();
				SharedClass.default_country = Locale.getDefault().getCountry();
				SharedClass.get_default_lang = true;
			}
			super.onCreate(savedInstanceState);

			// With "start" true this screen is skipped: Phrasebook is opened with start false as
			// the root of a fresh task, and return avoids all setup below.
			if (getIntent().getBooleanExtra("start", false) == true) {
				Intent intent = new Intent(this, Phrasebook.class);
				intent.putExtra("start", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				try {
					// Any exception from suppressing the transition is ignored.
					overridePendingTransition(0, 0);
				} catch (Exception e) {
				}
				finish();
				return;
			}

			// Only large screens let the user rotate freely.
			if (SharedClass.isLargeScreen(this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
			create = true;
			back_press = false;
			setContentView(R.layout.language_selector);

			setActionBar();

			parent = (RecyclerView) findViewById(R.id.container);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);

			parent.setHasFixedSize(true);
			parent.setItemAnimator(new DefaultItemAnimator());
			parent.setLayoutManager(layoutManager);

			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeButtonEnabled(true);
			// The home button shows a clear (close) icon and behaves like back, see
			// onOptionsItemSelected.
			bar.setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);

			AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
					.create(getResources(), BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_parrot));
			drawable.setCircular(true);
			((ImageView)findViewById(R.id.icon)).setImageDrawable(drawable);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(title.getText().toString().toUpperCase());

			TextView stick_text = (TextView) findViewById(R.id.stick_btn)
					.findViewById(R.id.stick_text);
			stick_text.setText(R.string.done);
			stick_text.setText(stick_text.getText().toString()
					.toUpperCase());

			findViewById(R.id.stick_btn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							selectLang();
						}
					});

			// View heights are zero until the first layout pass, so all size-dependent work is
			// done here, once.
			getWindow()
					.getDecorView()
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onGlobalLayout() {
									try {

										// removeOnGlobalLayoutListener exists from API 16; older
										// versions use the deprecated name, which is also the
										// fallback in both catch blocks.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
											getWindow()
													.getDecorView()
													.getViewTreeObserver()
													.removeOnGlobalLayoutListener(
															this);
										} else {
											getWindow()
													.getDecorView()
													.getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
										}

									} catch (NoSuchMethodError e) {
										getWindow()
												.getDecorView()
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									} catch (Exception e) {
										getWindow()
												.getDecorView()
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									}
									GradientDrawable drawable = new GradientDrawable();
									// A radius of half the height gives a pill shape, e.g. a 48px
									// button gets radius 24.
									drawable.setCornerRadius(findViewById(
											R.id.stick_btn).getHeight() / 2);
									drawable.setColor(getResources().getColor(
											R.color.theme_color));
									findViewById(R.id.stick_btn)
											.findViewById(R.id.stick_text)
											.setBackgroundDrawable(drawable);

									// Let the floating button overlap the bottom edge of the app bar
									CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(
											R.id.appbar).getLayoutParams();
									// Example: button height 48 and title wrapper 120 give an app
									// bar of 24 + 120 = 144px.
									params.height = findViewById(R.id.stick_btn).getHeight() / 2
											+ findViewById(R.id.title_wrapper)
													.getHeight();

									findViewById(R.id.appbar).setLayoutParams(
											params);

									CollapsingToolbarLayout.LayoutParams toolbar_params = (CollapsingToolbarLayout.LayoutParams) findViewById(
											R.id.toolbar).getLayoutParams();
									// Toolbar and title both sit half a button height above the
									// app bar's bottom, leaving room for the button's upper half.
									toolbar_params.bottomMargin = findViewById(
											R.id.stick_btn).getHeight() / 2;
									findViewById(R.id.toolbar).setLayoutParams(
											toolbar_params);
									CollapsingToolbarLayout.LayoutParams title_params = (CollapsingToolbarLayout.LayoutParams) findViewById(
											R.id.title).getLayoutParams();

									title_params.bottomMargin = findViewById(
											R.id.stick_btn).getHeight() / 2;
									findViewById(R.id.title).setLayoutParams(
											title_params);

									// Relies on onCreate having filled preferred_lang_list before
									// the first layout pass.
									lang_str_list = new ArrayList<String>();
									// Not reset inside the loop, so a code matching no branch gets
									// the previous entry's name, or "" if it is first.
									String select_lang_str = "";
									for (String lang : preferred_lang_list) {
										// Matching ignores case; "en"/"en_US" and "es"/"es_ES"
										// each share one label.
										if (lang.equalsIgnoreCase("fr")) {
											select_lang_str = getString(R.string.fr);
										} else if (lang
												.equalsIgnoreCase("zh_Hant")) {
											select_lang_str = getString(R.string.zh_hant);
										} else if (lang
												.equalsIgnoreCase("zh_Hans")) {
											select_lang_str = getString(R.string.zh_hans);
										} else if (lang.equalsIgnoreCase("de")) {
											select_lang_str = getString(R.string.de);
										} else if (lang.equalsIgnoreCase("it")) {
											select_lang_str = getString(R.string.it);
										} else if (lang.equalsIgnoreCase("ja")) {
											select_lang_str = getString(R.string.ja);
										} else if (lang.equalsIgnoreCase("ko")) {
											select_lang_str = getString(R.string.ko);
										} else if (lang.equalsIgnoreCase("nl")) {
											select_lang_str = getString(R.string.nl);
										} else if (lang.equalsIgnoreCase("tr")) {
											select_lang_str = getString(R.string.tr);
										} else if (lang.equalsIgnoreCase("pt")) {
											select_lang_str = getString(R.string.pt);
										} else if (lang.equalsIgnoreCase("ru")) {
											select_lang_str = getString(R.string.ru);
										} else if (lang.equalsIgnoreCase("el")) {
											select_lang_str = getString(R.string.el);
										} else if (lang.equalsIgnoreCase("en")
												|| lang.equalsIgnoreCase("en_US")) {
											select_lang_str = getString(R.string.en);
										} else if (lang
												.equalsIgnoreCase("en_GB")) {
											select_lang_str = getString(R.string.en_gb);
										} else if (lang.equalsIgnoreCase("es")
												|| lang.equalsIgnoreCase("es_ES")) {
											select_lang_str = getString(R.string.es);
										} else if (lang
												.equalsIgnoreCase("es_LA")) {
											select_lang_str = getString(R.string.es_la);
										}
										else if (lang
												.equalsIgnoreCase("ar")) {
											select_lang_str = getString(R.string.ar);
										}
										else if (lang
												.equalsIgnoreCase("th")) {
											select_lang_str = getString(R.string.th);
										}
										else if (lang
												.equalsIgnoreCase("ms")) {
											select_lang_str = getString(R.string.ms);
										}
										else if (lang
												.equalsIgnoreCase("vi")) {
											select_lang_str = getString(R.string.vi);
										}
										else if (lang
												.equalsIgnoreCase("id")) {
											select_lang_str = getString(R.string.id);
										}
										else if (lang
												.equalsIgnoreCase("hi")) {
											select_lang_str = getString(R.string.hi);
										}
										else if (lang
												.equalsIgnoreCase("da")) {
											select_lang_str = getString(R.string.da);
										}
										else if (lang
												.equalsIgnoreCase("sv")) {
											select_lang_str = getString(R.string.sv);
										}
										else if (lang
												.equalsIgnoreCase("fi")) {
											select_lang_str = getString(R.string.fi);
										}
										else if (lang
												.equalsIgnoreCase("nb")) {
											select_lang_str = getString(R.string.nb);
										}
										else if (lang
												.equalsIgnoreCase("pl")) {
											select_lang_str = getString(R.string.pl);
										}
										else if (lang
												.equalsIgnoreCase("hr")) {
											select_lang_str = getString(R.string.hr);
										}
										else if (lang
												.equalsIgnoreCase("cs")) {
											select_lang_str = getString(R.string.cs);
										}
										else if (lang
												.equalsIgnoreCase("he")) {
											select_lang_str = getString(R.string.he);
										}
										else if (lang
												.equalsIgnoreCase("fa")) {
											select_lang_str = getString(R.string.fa);
										}
										else if (lang
												.equalsIgnoreCase("bn")) {
											select_lang_str = getString(R.string.bn);
										}

										// Exactly one name per code keeps the two lists aligned by
										// index.
										lang_str_list.add(select_lang_str);

									}
									// After this call lang_str_list holds one more entry than
									// preferred_lang_list because of the inserted header.
									country_adapter = new CountryAdapter(
											LanguageSetting.this,
											lang_str_list,
											(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

									parent.setAdapter(country_adapter);
									country_adapter.notifyDataSetChanged();
								}
							});

			preferred_lang_list = SharedClass
					.getPreferredLanguageList(LanguageSetting.this);

			preferred_lang = SharedClass
					.getPreferredLanguageSetting(LanguageSetting.this);
			// A stored preference not in the list falls back to the first entry; an empty list
			// throws here and is only logged by the outer catch.
			if (!preferred_lang_list.contains(preferred_lang)) {
				preferred_lang = preferred_lang_list.get(0);
			}
			select_lang = preferred_lang;

		}catch(Exception ex){
			   // Any failure in setup is logged and the activity stays open with whatever was
			   // already built.
			   SharedClass.appendLog(ex);
			        }
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			updateUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		parent = null;
		// Releases the lists and the adapter; clearAll empties the same list object that
		// lang_str_list refers to.
		if (preferred_lang_list != null) {
			preferred_lang_list.clear();
		}
		preferred_lang_list = null;
		if (lang_str_list != null) {
			lang_str_list.clear();
		}
		lang_str_list = null;
		if (country_adapter != null) {
			country_adapter.clearAll();
		}
		country_adapter = null;
		selected = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		create = false;
		// Runs on every start so the title and button text follow the current language resources.
		updateText();
		SharedClass.appendLog("Lang Start");

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		back_press = false;
		return super.dispatchTouchEvent(ev);

	}

	@Override
	public void onBackPressed() {

		finish();
		SharedClass.slideOutTransition(LanguageSetting.this, true);


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// Both paths reach the same super call; the only difference is that back_press is
				// reset when SharedClass.pending is true or an exception occurs.
				if (!SharedClass.pending) {
					return super.onKeyDown(keyCode, event);
				}

			}
		} catch (Exception e) {
		}
		back_press = false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-reads string resources so the visible texts switch right after
	 * SharedClass.loadLangSetting changes the language. Each view is null-checked, and any other
	 * exception is swallowed.
	 */
	private void updateText() {
		setTitle("");
		try {
			TextView title = ((TextView) findViewById(R.id.title));
			if (title != null) {
				title.setText(R.string.app_name2);
				title.setText(title.getText().toString()
						.toUpperCase());
			}
			TextView stick_text = (TextView) findViewById(R.id.stick_btn)
					.findViewById(R.id.stick_text);
			if (stick_text != null) {
				stick_text.setText(R.string.done);
				stick_text.setText(stick_text.getText().toString()
						.toUpperCase());
			}
			TextView promote_title = (TextView) findViewById(R.id.promote_title);
			if (promote_title != null)
				promote_title.setText(R.string.select_language);

		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedClass.appendLog("code " + requestCode);
		if (requestCode == LEARN_SETTNG && resultCode == Activity.RESULT_OK) {

			// The returned setting is not kept; only the text refresh uses its effect.
			SharedClass.getPreferredLanguageSetting(this);

			updateText();

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the home/up item is handled here, by the same path as back.
		if (id != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

	/**
	 * Holds the empty LinearLayout used as the spacer at position 0.
	 */
	class HeaderHolder extends RecyclerView.ViewHolder {

		public HeaderHolder(View view) {
			super(view);

		}

	}

	class CountryViewHolder extends RecyclerView.ViewHolder {
		TextView text;

		public CountryViewHolder(View view) {
			super(view);
			text = (TextView) view.findViewById(R.id.country_name);

		}

	}

	public class CountryAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Activity mContext;
		private ArrayList<String> country;
		private LayoutInflater inflater;
		/**
		 * One listener for all rows: it reads the code from the row tag and moves the orange
		 * highlight. It then applies the language at once without saving it.
		 */
		final View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				select_lang = (String) view.getTag();
				// selected is still null while the selected row has never been bound (off screen).
				if (selected != null)
					selected.setTextColor(getResources().getColor(
							R.color.theme_color));
				selected = (TextView) view.findViewById(R.id.country_name);
				selected.setTextColor(getResources().getColor(
						R.color.orange_color));
				SharedClass.appendLog(select_lang+" click");
				SharedClass.loadLangSetting(LanguageSetting.this, select_lang);
				updateText();
			}

		};

		/**
		 * Mutates the caller's list by inserting "" at index 0 for the header row.
		 */
		public CountryAdapter(Activity c, ArrayList<String> country,
				LayoutInflater inflater) {
			this.country = country;
			// Position 0 is reserved for the header row
			this.country.add(0, "");
			mContext = c;
			this.inflater = inflater;
		}

		/**
		 * Replaces the backing list exactly as given; no header entry is inserted here.
		 */
		public void updateList(ArrayList<String> learn_lang_list) {
			country = learn_lang_list;
		}

		public String getItem(int position) {
			return country.get(position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			// Type 0 (position 0 only) is the header spacer; every other position inflates a
			// language row.
			if (viewType != 0) {
				View v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.font_size_layout2, parent, false);
				return new CountryViewHolder(v);
			}
			LinearLayout linear_layout = new LinearLayout(parent.getContext());
			return new HeaderHolder(linear_layout);

		}

		@Override
		public int getItemCount() {
			return (country != null ? country.size() : 0);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewholder,
				int position) {

			// Spacer height is half the button plus half the content margin, e.g. 48/2 + 8 = 32px,
			// so the first row starts below the overlapping button.
			if (position == 0) {
				// Header spacer below the half-overlapping button
				viewholder.itemView
						.setLayoutParams(new RecyclerView.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								findViewById(
										R.id.stick_btn).getHeight() / 2
										+ (int) getResources().getDimension(
												R.dimen.content_margin_half)));
				return;
			}
			try {
				// Example: position 3 shows country.get(3) and carries code
				// preferred_lang_list.get(2).
				String langseq = preferred_lang_list.get(position-1);

				CountryViewHolder holder = (CountryViewHolder) viewholder;
				holder.text.setText(country.get(position));
				// Holders are recycled, so every bind sets the colour explicitly and records the
				// highlighted view in selected.
				if(select_lang.equals(langseq))
				{
					holder.text.setTextColor(getResources().getColor(
									R.color.orange_color));
					selected = holder.text;

				}
				else
				{
					holder.text.setTextColor(getResources().getColor(
							R.color.theme_color));

				}
				// The tag carries the code that the click listener reads back.
				holder.itemView.setTag(langseq);
				holder.itemView.setOnClickListener(mOnClickListener);

			} catch (Exception e) {
				SharedClass.appendLog(e);
			}

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Empties and drops the list, which is also the activity's lang_str_list.
		 */
		public void clearAll() {
			mContext = null;
			if (country != null && country.size() > 0) {
				country.clear();
			}
			country = null;
			inflater = null;

		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return 0;
			return 1;
		}
	}

	private void updateUI() {
	}
	/**
	 * Saves the chosen code and moves it to the front of the stored list. Removing it first keeps
	 * it from appearing twice, e.g. [en, fr, de] with fr becomes [fr, en, de].
	 */
	private void selectLang() {
		SharedClass.setPreferredLanguage(LanguageSetting.this,
				select_lang);
		preferred_lang_list.remove(select_lang);
		preferred_lang_list.add(0, select_lang);
		SharedClass.setPreferredLanguageList(LanguageSetting.this,
				preferred_lang_list);

		// Tracker failures are ignored. The pattern event pairs the preference read when the
		// screen opened with the learn language.
		try {
			sendTrackerEvent("Language Preference",
					"User Language", select_lang);
			sendTrackerEvent("Language Preference",
					"Learn Language",
					SharedClass.getLearnLanguageSetting(this));
			sendTrackerEvent(
					"Language Pattern",
					preferred_lang,
					SharedClass.getLearnLanguageSetting(this));
		} catch (Exception e) {
		}
		// Phrasebook restarts as the root of a new task with both flags false, and this activity
		// finishes with a slide-in transition.
		Intent intent = new Intent(this, Phrasebook.class);
		intent.putExtra("first_page", false);
		intent.putExtra("start", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		slideInTransition();

	}

}
