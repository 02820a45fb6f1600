package com.drabetia.vietnamese;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

public class MenuScenarioFragment extends FragmentClass {
	private float ads_width = 0;
	private boolean show_menu = false;

	
	private AdLoader adLoader;
	private AdLoader adLoader2;
	
	private boolean finish_click = true;
	private boolean finish_init = false;


	Handler create_menu_Handler;

	View left_bg;
	View right_bg;
	View bottom_bg;
	String preferred_lang;
	String selected_scenario;
	View selected_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			SharedClass.appendLog("From MenuScenario: Create");
			super.onCreate(savedInstanceState);
			first_start = true;
			setHasOptionsMenu(true);
			this.selected_view = null;
			selected_scenario = "";
			finish_init = false;
			finish_click = true;
			if (savedInstanceState == null) {
				SharedClass.appendLog("From MenuScenario: NULL State");
			} else {
				SharedClass.appendLog("From Scenario: load Bundle");
				this.menu_page = savedInstanceState.getInt("menu_page", 0);
			}




			create_menu_Handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The menu is built only once the phrase data is loaded and the fragment is
					// attached, and never a second time after finish_init.
					if (SharedClass.phrasebean == null) {
						return;
					}
					if (finish_init)
						return;

					SharedClass.appendLog("phrasebean HAS ");

					if (getActivity() == null) return;


					LayoutInflater mInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Both branches use 3 columns; max_menu_item is set only for small screens,
					// the only case that builds this grid.
					if(SharedClass.isLargeScreen(getActivity()))
						SharedClass.col_no =3;
					else {
						SharedClass.col_no =3;
						SharedClass.max_menu_item =7;
					}

					// get screen size
					DisplayMetrics dis = new DisplayMetrics();
					getActivity().getWindowManager()
							.getDefaultDisplay()
							.getMetrics(dis);
					float h = getResources()
							.getDisplayMetrics().density;
					// Usable width inside the container's padding. Before the container is laid
					// out getWidth() is 0, which makes every tile size negative.
					int w_menu = parent_view.findViewById(R.id.menu_container)
							.getWidth()
							- parent_view
							.findViewById(R.id.menu_container).getPaddingLeft() - parent_view.findViewById(R.id.menu_container)
							.getPaddingRight();




					int isp = (int) getResources().getDimension(
							R.dimen.content_margin_one);
					// Tile side is one column's share minus the margins on both sides, e.g. 900
					// px, 3 columns and isp 12 give 300 - 24 = 276. The zero-density term always
					// adds 0.
					int w_item = w_menu
							/ SharedClass.col_no
							- isp * 2
							- (int) ((0) * h) * 2;
					parent_view
							.findViewById(R.id.menu_container)
							.getHeight();

					SharedClass.appendLog(" " + w_menu + " " + screen_w);
					// Ad width spans all columns less the outer margins, e.g. 3 * 276 - 2 * 16 =
					// 796.
					ads_width = SharedClass.col_no
							* w_item - getResources().getDimension(R.dimen.content_margin)*2;



					CategoryBean[] categoryBean = SharedClass.phrasebean.getCategoryBeanArray();


					if(!SharedClass.isLargeScreen(getActivity()))
					{
						ViewGroup menuContainer = (ViewGroup) parent_view.findViewById(R.id.menu_container);
						// The grid is rebuilt from scratch, so earlier tiles and ad cards are
						// dropped first.
						menuContainer.removeAllViews();
						showSuggestion(true);
						for (int i = 0; i < categoryBean.length; i++) {

							ScenarioBean[] scenarioBean = categoryBean[i]
									.getScenarioBeanArray();
							ScenarioBean[] scenarioBean_algorithm = new ScenarioBean[scenarioBean.length];

							int[] scenario_new_pos = new int[scenarioBean.length];

							for (int k = 0; k < scenarioBean.length; k++) {

								// Slots are filled by getIndex(), so the indexes must be exactly
								// 0..length-1 with no repeats; a larger index throws, and a
								// skipped one leaves a null slot that fails at getImage().
								// scenario_new_pos maps each display slot back to the bean's array
								// position for the click listener.
								scenarioBean_algorithm[scenarioBean[k]
										.getIndex()] = scenarioBean[k];

								scenario_new_pos[scenarioBean[k].getIndex()] = k;


							}
							int column_index = 0;
							// Number of completely filled blocks, e.g. 16 scenarios with
							// max_menu_item 7 gives 2; blocks 1 and 2 get the tall-tile layout and
							// block 3 (column_index 3 > 2) the plain grid.
							int page = scenarioBean_algorithm.length
									/ SharedClass.max_menu_item;

							LinearLayout ll = null;
							LinearLayout ll1 = null;
							LinearLayout ll2 = null;
							for (int j = 0; j < scenarioBean_algorithm.length; j++) {
								// Each block of max_menu_item items gets its own horizontal frame
								// of three vertical columns, added as ll, ll2, ll1, so ll is left,
								// ll2 middle and ll1 right.
								if (j % SharedClass.max_menu_item == 0) {
									column_index++;
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lp.leftMargin = isp;
									lp.rightMargin = isp;
									// Hidden ad cards go before the second and third blocks.
									// column_index restarts for every category, so these fields
									// end up holding the cards of the last category that reached
									// that block.
									if (column_index == 2) {

										adView_wrapper = (ViewGroup) mInflater
												.inflate(R.layout.suggestion_card,
														null);

										menuContainer.addView(adView_wrapper, lp);
										adView_wrapper.setVisibility(View.GONE);
									} else if (column_index ==3  ) {
										adView_wrapper2 = (ViewGroup) mInflater
												.inflate(R.layout.suggestion_card,
														null);
										menuContainer.addView(adView_wrapper2, lp);
										adView_wrapper2.setVisibility(View.GONE);
									}

									ll = new LinearLayout(
											getActivity());
									ll.setOrientation(LinearLayout.VERTICAL);
									ll2 = new LinearLayout(
											getActivity());
									ll2.setOrientation(LinearLayout.VERTICAL);

									ll1 = new LinearLayout(
											getActivity());
									ll1.setOrientation(LinearLayout.VERTICAL);

									LinearLayout frame = new LinearLayout(
											getActivity());
									frame.setOrientation(LinearLayout.HORIZONTAL);

									frame.addView(ll);

									frame.addView(ll2);
									frame.addView(ll1);
									menuContainer
											.addView(frame);

								}

								View menu = mInflater.inflate(
										R.layout.scenario, null);
								LinearLayout item = (LinearLayout) menu
										.findViewById(R.id.item_withicon);
								float icon_w = w_item * 1.0f;
								View.OnClickListener clickListener = new ScenarioClickListener(
										i, scenario_new_pos[j]);
								item.setOnClickListener(clickListener);
								ImageView icon = (ImageView) menu
										.findViewById(R.id.item_icon);
								item.setBackgroundResource(R.drawable.button);
								if (!SharedClass.isLargeScreen(getActivity())) {
									RelativeLayout item_size = (RelativeLayout) menu
											.findViewById(R.id.item_size);

									item_size
											.setPadding(
													(int) getResources()
															.getDimension(
																	R.dimen.content_margin_half),
													(int) getResources()
															.getDimension(
																	R.dimen.content_margin_half_small),
													(int) getResources()
															.getDimension(
																	R.dimen.content_margin_half),
													(int) getResources()
															.getDimension(
																	R.dimen.content_margin_half_small));

								}


								// blocks past the full ones use a plain grid; in full blocks
								// the first and last items span two rows
								if(column_index >page ) {
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                            w_item, w_item);
                                    lp.leftMargin = isp;
                                    lp.rightMargin = isp;
                                    if (j % SharedClass.col_no == 0) {
                                        ll.addView(menu, lp);
                                    } else if (j % SharedClass.col_no == 1) {
                                        ll2.addView(menu, lp);
                                    } else {
                                        ll1.addView(menu, lp);
                                    }
                                    icon_w = w_item;
                                }
								else if (j % SharedClass.max_menu_item == 0) {
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											w_item, w_item * 2);
									lp.leftMargin = isp;
									lp.rightMargin = isp;
									// Tall tiles are two tile heights, and their icon is raised to
									// 1.5 tile widths.
									icon_w = w_item * 1.5f;
									ll.addView(menu, lp);
									RelativeLayout.LayoutParams lp_2 = (RelativeLayout.LayoutParams) menu
											.findViewById(R.id.item_icon)
											.getLayoutParams();
									lp_2.height = (int) icon_w;
									menu.findViewById(R.id.item_icon)
											.setLayoutParams(lp_2);

								} else if (j
										% SharedClass.max_menu_item == SharedClass.max_menu_item - 1) {
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											w_item, w_item * 2);
									lp.leftMargin = isp;
									lp.rightMargin = isp;
									icon_w = w_item * 1.5f;
									ll1.addView(menu, lp);
									RelativeLayout.LayoutParams lp_2 = (RelativeLayout.LayoutParams) menu
											.findViewById(R.id.item_icon)
											.getLayoutParams();
									lp_2.height = (int) icon_w;
									menu.findViewById(R.id.item_icon)
											.setLayoutParams(lp_2);

								} else {

									// With max_menu_item 7 a full block splits as left: 0 (tall)
									// and 1, middle: 2, 3, 4, right: 5 and 6 (tall), so each
									// column is three tile heights. The <2 and >4 bounds assume a
									// block of 7.
									if (j % SharedClass.max_menu_item < 2) {
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
												w_item, w_item);
										lp.leftMargin = isp;
										lp.rightMargin = isp;
										ll.addView(menu, lp);

									} else if (j % SharedClass.max_menu_item > 4) {
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
												w_item, w_item);
										lp.leftMargin = isp;
										lp.rightMargin = isp;
										ll1.addView(menu, lp);
									} else {
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
												w_item, w_item);
										lp.leftMargin = isp;
										lp.rightMargin = isp;
										ll2.addView(menu, lp);
									}

									icon_w = w_item;
								}

								Bitmap full_icon = SharedClass
										.decodeSampledBitmapFromResource(
												getActivity().getResources(),
												scenarioBean_algorithm[j]
														.getImage(),
												w_item - 0 * 2, icon_w);
								// If decoding the scaled bitmap yields null, the icon falls back
								// to the unscaled resource.
								if (full_icon != null)
									icon.setImageBitmap(full_icon);
								else
									icon.setImageResource(scenarioBean_algorithm[j]
											.getImage());

								TextView text_view = (TextView) menu
										.findViewById(R.id.item_text);
								text_view.setText(scenarioBean_algorithm[j].getTitle(preferred_lang));
								LinearLayout.LayoutParams lp_2 = (LinearLayout.LayoutParams) menu
										.findViewById(R.id.item_text)
										.getLayoutParams();
								// Label height is 15% of the tile, e.g. 41 px for a 276 px tile.
								lp_2.height = (int) (0.15f * (w_item));
								menu.findViewById(R.id.item_text)
										.setLayoutParams(lp_2);
							}

							// fill the rest of the last row with placeholder items
							if (scenarioBean_algorithm.length
									% SharedClass.max_menu_item > 0) {

								// Placeholders run from the remainder up to the next multiple of
								// col_no, e.g. remainder 2 adds one at j = 2 into ll1; a remainder
								// divisible by 3 adds none. Their listener gets -2, -2 in place of
								// a real category and position.
								for (int j = scenarioBean_algorithm.length
										% SharedClass.max_menu_item; j
										% SharedClass.col_no != 0; j++) {
									View menu = mInflater.inflate(
											R.layout.scenario, null);
									View item = menu
											.findViewById(R.id.item_withicon);
									float icon_w = w_item * 1.0f;
									View.OnClickListener clickListener = new ScenarioClickListener(
											-2, -2);
									item.setOnClickListener(clickListener);
									ImageView icon = (ImageView) menu
											.findViewById(R.id.item_icon);

									Bitmap full_icon = SharedClass
											.decodeSampledBitmapFromResource(
													getActivity()
															.getResources(),
													R.drawable.question,
													icon_w, icon_w);
									if (full_icon != null)
										icon.setImageBitmap(full_icon);
									else
										icon.setImageResource(R.drawable.question);

									TextView text_view = (TextView) menu
											.findViewById(R.id.item_text);
									text_view.setVisibility(View.GONE);


									if (!SharedClass.isLargeScreen(getActivity())) {
										RelativeLayout item_size = (RelativeLayout) menu
												.findViewById(R.id.item_size);

										item_size
												.setPadding(
														(int) getResources()
																.getDimension(
																		R.dimen.content_margin_half),
														(int) getResources()
																.getDimension(
																		R.dimen.content_margin_half),
														(int) getResources()
																.getDimension(
																		R.dimen.content_margin_half),
														(int) getResources()
																.getDimension(
																		R.dimen.content_margin_half));

									}


									int sdk = android.os.Build.VERSION.SDK_INT;
									// On SDK 11 to 20 placeholders keep the layout's own
									// background.
									if (sdk >= 11 && sdk < 21) {

									} else
										item.setBackgroundResource(R.drawable.button);

									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											w_item, w_item);
									lp.leftMargin = isp;
									lp.rightMargin = isp;
									if (j % SharedClass.col_no == 1)
										ll2.addView(menu, lp);
									else if (j % SharedClass.col_no == 2)
										ll1.addView(menu, lp);
									else
										ll.addView(menu, lp);

								}
							}

						}

						// Set before generateAds() so later messages skip the rebuild; large
						// screens build nothing here and only set the flag.
						finish_init = true;
						generateAds();
					} else {
						finish_init = true;
					}
					if (parent_view.findViewById(R.id.container) != null)
						parent_view.findViewById(R.id.container).setVisibility(
								View.VISIBLE);
					if (parent_view.findViewById(R.id.menu_container) != null)
						parent_view.findViewById(R.id.menu_container)
								.setVisibility(View.VISIBLE);
					// Dialogs are allowed only after the menu has been made visible.
					can_show_dialog = true;

					super.handleMessage(msg);
				}
			};
		} catch (Exception e) {
			SharedClass.appendLog(e);

		}

	}

	public boolean onSearchRequested() {
		// Large screens swallow the request without starting search; either way it counts as
		// handled.
		if (!SharedClass.isLargeScreen(getActivity())) {
			intent = new Intent(this.getActivity(), SearchLearner.class);
			intent.putExtra("search", true);
			this.startActivity(intent);
		}
		return true;
	}

	Intent intent;

	@Override
	public void onDestroy() {
		SharedClass.appendLog( "MenuScenario Destroy ");
		if (SharedClass.phrasebean != null) {
			CategoryBean[] categoryBean = SharedClass.phrasebean
					.getCategoryBeanArray();
			for (int i = 0; i < categoryBean.length; i++) {

				ScenarioBean[] scenarioBean = categoryBean[i]
						.getScenarioBeanArray();
				for (int j = 0; j < scenarioBean.length; j++) {

					// phrasebean outlives this fragment, so pending flags on locked scenarios are
					// cleared here rather than dropped with the views.
					if (!scenarioBean[j].getUnlock()) {
						scenarioBean[j].setPending(false);
					}
				}
			}
		}

		share_panel = null;
		promote_dialog = null;
		left_bg = null;
		right_bg = null;
		intent = null;
		animateHandler = null;
		create_menu_Handler = null;
		suggestTerm = null;
		// Each ad is destroyed before its field is nulled, since after that it can no longer be
		// reached.
		if (this.adView != null) {
			this.adView.destroy();
		}
		this.adView = null;


		if (this.adView_admob != null)
			this.adView_admob.destroy();
		this.adView_admob = null;

		if (this.adView2 != null) {
			this.adView2.destroy();
		}
		this.adView2 = null;


		if (this.adView_admob2 != null)
			this.adView_admob2.destroy();
		this.adView_admob2 = null;



		adView_wrapper = null;
		adView_wrapper2 = null;
		suggestionView = null;
		adLoader = null;
		adLoader2 = null;
		if (admobAd != null)
			admobAd.destroy();
		admobAd = null;
		if (admobAd2 != null)
			admobAd2.destroy();
		admobAd2 = null;
		// The view is unregistered before the ad is destroyed.
		if (fbNativeAd != null) {
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
		}
		fbNativeAd = null;
		if (fbNativeAd2 != null) {
			fbNativeAd2.unregisterView();
			fbNativeAd2.destroy();
		}
		fbNativeAd2 = null;
		native_refreshhandler = null;
		bottom_bg =null;
		if (menuAdapter != null ){
			menuAdapter.clearAll();
			menuAdapter =null;
		}

		if (viewPager != null) viewPager.removeAllViews();
		viewPager = null;
		System.gc();
		Runtime.getRuntime().gc();
		// The superclass call comes last, after all fields have been released.
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		SharedClass.appendLog("From MenuScario: onSaveInstanceState ");
		// The pager page is saved only on large screens, where viewPager must then be set;
		// onCreate restores it with 0 as default.
		if (this.isLarge) {


			savedInstanceState.putInt("menu_page", this.viewPager
					.getCurrentItem());

		}
	}









	public void changeCategory(int position, int offset) {

		first_start = false;
		return;



	}

	/**
	 * The handler exists only between onCreate and onDestroy; onDestroy sets it to null.
	 */
	public void refreshLayout() {
		Message msg = new Message();
		create_menu_Handler.sendMessage(msg);
	}

	private void updateUI() {
		SharedClass.isLargeScreen(getActivity());
	}

	public void ClearSelection() {
		// Marks the search as the current selection and drops the highlighted item.
		selected_scenario = "search";
		if (selected_view != null) {
			selected_view.setSelected(false);
		}
		selected_view = null;
	}

	VerticalViewPager viewPager;

	private AdView adView;

	private NativeAd admobAd;

	private NativeAdFbBanner fbNativeAd;
	private ViewGroup adView_wrapper;

	private com.google.android.gms.ads.AdView adView_admob;

	private com.google.android.gms.ads.AdView adView_admob2;

	Term suggestTerm;
	Handler animateHandler;
	Dialog promote_dialog;
	int menu_page = 0;
	boolean can_show_dialog = false;

	private NativeAd admobAd2;
	private NativeAdFbBanner fbNativeAd2;
	private ViewGroup adView_wrapper2;

	private AdView adView2;

	LinearLayout share_panel;
	boolean first_start;
	MenuAdapter menuAdapter;



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!show_menu)
            return;
        inflater.inflate(R.menu.menu_options, menu);

    }

	View suggestionView;

}
