package com.drabetia.vietnamese;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Fragment holding a vertical pager whose page 1 is reached from the question tiles and suggestion
 * cards on page 0.
 */
public class MenuScenarioFragment extends FragmentClass {
	
	VerticalViewPager viewPager;
	int menu_page = 0;
	String preferred_lang;
	
	/**
	 * Builds the pager's pages: position 0 is the scenario menu in fixed card grids, and every
	 * other position is the share page. Sizes come from card_dimension, padding, padding2, page_w
	 * and page_h, which this class reads but never sets.
	 */
	public class MenuAdapter extends PagerAdapter {
					
		private MenuScenarioFragment f;
		private Activity mContext;
		private LayoutInflater inflater;
		int card_dimension;
		int page_w = 0, page_h = 0;
		int padding = 0, padding2 = 0;
		int use_case = 0;
			
		/**
		 * Builds the page for position, adds it to pager and returns it, or returns null when f or
		 * the phrase data is missing.
		 */
		@Override
		public Object instantiateItem(ViewGroup pager, int position) {
			// Returns null without adding anything to the pager when f is unset.
			if(f == null) return null;
			
			// Inflated without a parent, so the root's layout_ attributes are dropped. The pager
			// applies its own params when the view is added at the end.
			View view = inflater.inflate(R.layout.menu_page, null);			
			ViewGroup rootlayout = (ViewGroup) view.findViewById(R.id.menu_container);

			rootlayout.setPadding(padding, padding, padding, padding);
			
			if(position == 0){	//scenario menu page
				// Without phrase data this returns null before the inflated page reaches the
				// pager.
				if(SharedClass.phrasebean == null) return null;
				
				CategoryBean[] catb = (CategoryBean[])SharedClass.phrasebean.getCategoryBeanArray();
				String[] filename_list = mContext.getResources().getStringArray(R.array.array_scenarios_filename);
				
				// use_case 2 orders the scenarios by the second filename list, and any other value
				// uses the first. The grids below split only on use_case 1 versus everything else.
				if(use_case == 2){
					filename_list = mContext.getResources().getStringArray(R.array.array_scenarios_filename2);
				}
				
				// Landscape and portrait each have two hand-placed grids. Slots are fixed by
				// index, so the order from filename_list decides which scenario lands where.
				if(SharedClass.isLandscape(mContext)){
					// Each category appends its own rows to rootlayout, one after another.
					for(int cat_idx = 0; cat_idx < catb.length; cat_idx++){				
						ScenarioBean[] beans = (ScenarioBean[])catb[cat_idx].getScenarioBeanArray();
						ScenarioBean[] beans2 = new ScenarioBean[beans.length];
						int[] index_positionlist = new int[beans.length];
						
						for(int i = 0; i < beans.length; i++){
							int x = 0;
							for(x = 0; x < filename_list.length; x++){
								if(filename_list[x].equals(beans[i].getFilename())) {
									break;
								}
							}
							
							// Every bean's filename is expected to appear in filename_list at an
							// index below beans.length, each index filled exactly once. beans2
							// becomes the category sorted into the list's order, and a later bean
							// with the same filename overwrites the earlier one.
							beans2[x] = beans[i];
							// index_positionlist maps a display slot back to the bean's original
							// index. The click listeners below therefore open the scenario at its
							// position in the category array, not at its slot on screen.
							index_positionlist[x] = i;
						}
						
						if(use_case == 1){
							LinearLayout master_row = null;
							LinearLayout currentrow1 = null, currentrow2 = null, currentrow3 = null, currentrow4 = null;
							LinearLayout B2 = null, B3 = null, B4 = null, col5 = null;
							int numRow = 0, numColumn = 0;
							for(int i = 0; i < beans2.length; i++){
								boolean newrow = false, add_number = false;
								
								if(i != 0){
									// Row 1 breaks: column 1 holds item 0, column 2 items 1–2,
									// column 3 items 3–5, column 4 items 6–7, column 5 item 8.
									// Item 9 opens row 2.
									if(numRow == 1){
										if(i == 1 || i == 3 || i == 6 || i == 8) {
											newrow = false; add_number = true;
										}else if(i == 9){
											newrow = true; add_number = true;
										}
									}else if(numRow == 2){
										// Row 2 breaks: column 1 holds items 9–10, column 2 items
										// 11–12, column 3 items 13–18, column 4 items 19–20, and
										// column 5 item 21 onward. A new row starts only at item 0
										// and item 9, so at most two rows exist and every later
										// item stays in column 5.
										if(i == 11 || i == 13 || i == 19 || i == 21) {
											newrow = false; add_number = true;
										}
									}
								}else{
									newrow = true;
									add_number = true;
								}
								
								if(newrow){
									// Starting a row resets the column count, and add_number moves
									// it to 1 for the row's first item.
									numRow++; numColumn = 0;
									master_row = new LinearLayout(mContext);
									master_row.setOrientation(LinearLayout.HORIZONTAL);
									currentrow1 = new LinearLayout(mContext); //col 1
									currentrow1.setOrientation(LinearLayout.VERTICAL);
									currentrow2 = new LinearLayout(mContext); //col 2
									currentrow2.setOrientation(LinearLayout.VERTICAL);
									currentrow3 = new LinearLayout(mContext); //col 3
									currentrow3.setOrientation(LinearLayout.VERTICAL);
									currentrow4 = new LinearLayout(mContext); //col 4
									currentrow4.setOrientation(LinearLayout.VERTICAL);
									
									//col 3
									B2 = new LinearLayout(mContext);
									B2.setOrientation(LinearLayout.HORIZONTAL);
									// B2, B3 and B4 stack vertically inside column 3, each laying
									// its items out side by side.
									currentrow3.addView(B2);
									B3 = new LinearLayout(mContext);
									B3.setOrientation(LinearLayout.HORIZONTAL);
									currentrow3.addView(B3);
									B4 = new LinearLayout(mContext);
									B4.setOrientation(LinearLayout.HORIZONTAL);
									currentrow3.addView(B4);
									//end of col 3
									
									col5 = new LinearLayout(mContext); //col 5
									col5.setOrientation(LinearLayout.VERTICAL);
									
									master_row.addView(currentrow1);
									master_row.addView(currentrow2);
									master_row.addView(currentrow3);
									master_row.addView(currentrow4);
									master_row.addView(col5);
									rootlayout.addView(master_row);
								}
								
								if(add_number){
									numColumn++;
								}
								
								// Defaults to column 1 and changes only once numColumn moves past
								// it.
								LinearLayout currentrow = currentrow1;
								if(numColumn == 2){
									currentrow = currentrow2;
								}else if(numColumn == 3){
									if(numRow == 1){
										if(i < 3){
											currentrow = B2;
										}else{
											if(i == 3){ //question mark
												// Runs once, when item 3 opens column 3 of row 1.
												// Items 3–5 then go into B3, below B2, and the width
												// is the same three-card span worked out at the
												// suggestion card.
												showSuggestion(true, B2, card_dimension, card_dimension * 3 + padding * 2 * 3 - padding * 2);
											}
											currentrow = B3;
										}
									}else if(numRow == 2){
										// Row 2, column 3: items 13–15 go in B2 and 16–18 in B3.
										// The suggestion card goes into B4, under them, while item
										// 18 is placed.
										if(i < 16){
											currentrow = B2;
										}else if(i == 18){	//suggestion
											// Built once, when item 18 is placed in row 2. It
											// holds three question images of equal weight, and
											// tapping it scrolls the pager to page 1. viewPager is
											// a field that may still be null, hence the check.
											CardView cv = new CardView(getActivity());
											cv.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
											cv.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
											cv.setUseCompatPadding(true);
											cv.setPreventCornerOverlap(false);
											
											cv.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													if(viewPager != null){
														viewPager.setCurrentItem(1, true);
													}
												}
												
											});
											
											LinearLayout toprow = new LinearLayout(mContext);
											toprow.setOrientation(LinearLayout.HORIZONTAL);
											cv.addView(toprow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));											

											toprow.setBackgroundResource(R.drawable.button);
											
											float side_pixel = (1 * card_dimension)*1.0f;
											
											ImageView leftifm = new ImageView(mContext);
											Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, side_pixel, side_pixel);
											if(lBm != null){
												leftifm.setImageBitmap(lBm);
											}else{
												leftifm.setImageResource(R.drawable.question);
											}
											RelativeLayout rl = new RelativeLayout(mContext);
											rl.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
											rl.addView(leftifm, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
											LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
											llp2.weight = 1;
											toprow.addView(rl, llp2);
											
											ImageView leftifm2 = new ImageView(mContext);
											Bitmap lBm2 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, side_pixel, side_pixel);
											if(lBm2 != null){
												leftifm2.setImageBitmap(lBm2);
											}else{
												leftifm2.setImageResource(R.drawable.question);
											}
											RelativeLayout rl2 = new RelativeLayout(mContext);
											rl2.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
											rl2.addView(leftifm2, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
											llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
											llp2.weight = 1;
											toprow.addView(rl2, llp2);									
											
											ImageView leftifm3 = new ImageView(mContext);
											Bitmap lBm3 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, side_pixel, side_pixel);
											if(lBm3 != null){
												leftifm3.setImageBitmap(lBm3);
											}else{
												leftifm3.setImageResource(R.drawable.question);
											}
											RelativeLayout rl3 = new RelativeLayout(mContext);
											rl3.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
											rl3.addView(leftifm3, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
											llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
											llp2.weight = 1;
											toprow.addView(rl3, llp2);										
											
											// This width plus the 2 × padding of margins covers
											// three normal cards side by side. With card_dimension
											// 100 and padding 10: 300 + 60 − 20 = 340, and 340 +
											// 20 = 360 = 3 × (100 + 20).
											LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams((3 * card_dimension + padding * 2 * 3 - padding * 2), card_dimension);
											icon_lp.leftMargin = padding;
											icon_lp.rightMargin = padding;
											icon_lp.bottomMargin = padding2;
											icon_lp.topMargin = padding2;
											
											// B4 is the third strip of column 3, so the card lands
											// under items 16–18 in B3.
											B4.addView(cv, icon_lp);
											currentrow = B3;
											
										}else{
											currentrow = B3;
										}
									}
								}else if(numColumn == 4){
									currentrow = currentrow4;
								}else if(numColumn == 5){
									currentrow = col5;
								}
								
								View view2 = inflater.inflate(R.layout.scenario, null);
								LinearLayout LL = (LinearLayout)view2.findViewById(R.id.item_withicon);									
								// Both start equal. Only the tall-card branch changes
								// height_pixel, which is what later switches to the left image.
								float side_pixel = (1 * card_dimension)*1.0f;
								float height_pixel = (1 * card_dimension)*1.0f;
								
								LL.setOnClickListener(new ScenarioClickListener(cat_idx, index_positionlist[i]));									
								ImageView leftifm = (ImageView)view2.findViewById(R.id.item_icon);	
								
								LL.setBackgroundResource(R.drawable.button);
								
								RelativeLayout rl = ((RelativeLayout)view2.findViewById(R.id.item_size));
								rl.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
								// Column 3 items are always normal size, whatever the tall-card
								// rule below would say.
								if(numColumn == 3){
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);	//same height as others
									
								}else if((i == 0 || i == 10 || i == beans2.length-1) || (numRow == 1 && numColumn == 5 && add_number) || (numRow == 2 && numColumn == 2 && add_number) || (numRow == 2 && numColumn == 4 && add_number)){
									// Tall cards in this layout are items 0 and 10, the last item,
									// and the first item of row 1 column 5 (8), row 2 column 2
									// (11) and row 2 column 4 (19). A last item in column 3 stays
									// normal size, since that branch is checked first.
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2);
									
									if(padding2 > 0){
										// A tall card spans two normal cards plus the gap between
										// them. With card_dimension 100 and padding2 8, two
										// stacked normal cards take 2 × (100 + 16) = 232, and this
										// card takes 216 plus its own 16 of margins = 232. With
										// padding2 at 0 both forms give 200.
										icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2 + padding2*2);
									}
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;										
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);	
									
									// Only tall cards reach this, so side_pixel and height_pixel
									// differ only here, and that difference selects the left image
									// below. With card_dimension 100 the icon is 150 high.
									height_pixel = 1.5f * card_dimension;
									((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()).height = (int)height_pixel;
									// Reassigned so the new icon height takes effect. The cast
									// needs item_icon to stay a direct child of a RelativeLayout
									// in R.layout.scenario.
									view2.findViewById(R.id.item_icon).setLayoutParams(((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()));									
								}else{
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);
								}	
								
								// Tall cards use the bean's left image when it is non-zero,
								// decoded at card_dimension by 1.5 × card_dimension. Every other
								// card, and any tall card whose left image is 0, uses the main
								// image. A null decode falls back to loading the resource
								// directly.
								if(side_pixel != height_pixel && beans2[i].getLeftImage() != 0){
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getLeftImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getLeftImage());
									}
								}else{
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getImage());
									}
								}								
								 
								((TextView)view2.findViewById(R.id.item_text)).setText(beans2[i].getTitle(preferred_lang));
								
								((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()).height = (int)(0.15f*card_dimension);
								// Reassigning the params applies the text height set just above,
								// 0.15 × card_dimension, which is 30 px when card_dimension is
								// 200.
								view2.findViewById(R.id.item_text).setLayoutParams(((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()));	
							}
						}else{	//different layout
							LinearLayout master_row = null;
							LinearLayout currentrow1 = null, currentrow2 = null, currentrow3 = null, currentrow4 = null;
							LinearLayout B2 = null, B3 = null, col5 = null;
							int numRow = 0, numColumn = 0;
							for(int i = 0; i < beans2.length; i++){
								boolean newrow = false, add_number = false;
								
								if(i != 0){
									// Row 1 breaks: column 1 holds item 0, column 2 items 1–2,
									// column 3 items 3–6, column 4 items 7–8, column 5 item 9.
									// Item 10 opens row 2.
									if(numRow == 1){
										if(i == 1 || i == 3 || i == 7 || i == 9) {
											newrow = false; add_number = true;
										}else if(i == 10){
											newrow = true; add_number = true;
										}
									}else if(numRow == 2){
										// Row 2 breaks: column 1 holds items 10–11, column 2 item
										// 12, column 3 items 13–20, column 4 item 21, and column 5
										// item 22 onward.
										if(i == 12 || i == 13 || i == 21 || i == 22) {
											newrow = false; add_number = true;
										}
									}
								}else{
									newrow = true;
									add_number = true;
								}
								
								if(newrow){
									numRow++; numColumn = 0;
									master_row = new LinearLayout(mContext);
									master_row.setOrientation(LinearLayout.HORIZONTAL);
									currentrow1 = new LinearLayout(mContext); //col 1
									currentrow1.setOrientation(LinearLayout.VERTICAL);
									currentrow2 = new LinearLayout(mContext); //col 2
									currentrow2.setOrientation(LinearLayout.VERTICAL);
									currentrow3 = new LinearLayout(mContext); //col 3
									currentrow3.setOrientation(LinearLayout.VERTICAL);
									
									//col 3
									B2 = new LinearLayout(mContext);
									B2.setOrientation(LinearLayout.HORIZONTAL);
									currentrow3.addView(B2);
									B3 = new LinearLayout(mContext);
									B3.setOrientation(LinearLayout.HORIZONTAL);
									currentrow3.addView(B3);
									//end of col 3
									
									currentrow4 = new LinearLayout(mContext); //col 4
									currentrow4.setOrientation(LinearLayout.VERTICAL);
									col5 = new LinearLayout(mContext); //col 5
									col5.setOrientation(LinearLayout.VERTICAL);
									
									master_row.addView(currentrow1);
									master_row.addView(currentrow2);
									master_row.addView(currentrow3);
									master_row.addView(currentrow4);
									master_row.addView(col5);
									rootlayout.addView(master_row);
								}
								
								if(add_number){
									numColumn++;
								}
								
								LinearLayout currentrow = currentrow1;
								if(numColumn == 2){
									currentrow = currentrow2;
								}else if(numColumn == 3){
									if(numRow == 1){
										if(i < 3){
											currentrow = B2;
										}else{
											if(i == 3){ //question mark
												// Four-card span here: 4 × card_dimension + 6 ×
												// padding, which with the usual 2 × padding of
												// margins equals 4 × (card_dimension + 2 × padding).
												showSuggestion(true, B2, card_dimension, card_dimension * 4 + padding * 2 * 4 - padding * 2);
											}
											currentrow = B3;
										}
									}else if(numRow == 2){
										// Row 2, column 3: items 13–16 go in B2 and 17–20 in B3.
										if(i < 17){
											currentrow = B2;
										}else{												
											currentrow = B3;
										}
									}
								}else if(numColumn == 4){
									currentrow = currentrow4;
								}else if(numColumn == 5){
									currentrow = col5;
								}
								
								View view2 = inflater.inflate(R.layout.scenario, null);
								LinearLayout LL = (LinearLayout)view2.findViewById(R.id.item_withicon);									
								float side_pixel = (1 * card_dimension)*1.0f;
								float height_pixel = (1 * card_dimension)*1.0f;
								
								LL.setOnClickListener(new ScenarioClickListener(cat_idx, index_positionlist[i]));									
								ImageView leftifm = (ImageView)view2.findViewById(R.id.item_icon);	
								
								LL.setBackgroundResource(R.drawable.button);
								
								RelativeLayout rl = ((RelativeLayout)view2.findViewById(R.id.item_size));
								rl.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
								
								if(numColumn == 3){
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);	//same height as others
									
								}else if((numRow == 1 && (numColumn == 5 || numColumn == 1)) || (numRow == 2 && (numColumn == 2 || numColumn == 4))){
									// Tall cards are the items of row 1 columns 1 and 5 (0 and 9)
									// and of row 2 columns 2 and 4 (12 and 21). Each of these
									// columns holds a single item.
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2);
									
									if(padding2 > 0){
										icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2 + padding2*2);
									}
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);	
									
									height_pixel = 1.5f * card_dimension;
									((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()).height = (int)height_pixel;
									view2.findViewById(R.id.item_icon).setLayoutParams(((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()));									
								}else{
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);
								}	
								
								if(side_pixel != height_pixel && beans2[i].getLeftImage() != 0){
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getLeftImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getLeftImage());
									}
								}else{
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getImage());
									}
								}								
								 
								((TextView)view2.findViewById(R.id.item_text)).setText(beans2[i].getTitle(preferred_lang));
								
								((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()).height = (int)(0.15f*card_dimension);
								view2.findViewById(R.id.item_text).setLayoutParams(((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()));	
							}
							
							//question mark item at the end of the last column
							View view2 = inflater.inflate(R.layout.scenario, null);
							LinearLayout LL = (LinearLayout)view2.findViewById(R.id.item_withicon);									
							float side_pixel = (1 * card_dimension)*1.0f;
							
							LL.setBackgroundResource(R.drawable.button);
							
							// Added once per category, after its items, to col5 of the last row
							// built. col5 exists only once the loop has run, so the category needs
							// at least one scenario. Tapping the tile, like tapping the suggestion
							// card, scrolls the pager to page 1.
							LL.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									if(viewPager != null){
										viewPager.setCurrentItem(1, true);
									}
								}
							});
							
							ImageView leftifm = (ImageView)view2.findViewById(R.id.item_icon);
							Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(getResources(), R.drawable.question, side_pixel, side_pixel);
							if(lBm != null){
								leftifm.setImageBitmap(lBm);
							}else{
								leftifm.setImageResource(R.drawable.question);
							}
							
							((TextView)view2.findViewById(R.id.item_text)).setVisibility(View.GONE);
							((RelativeLayout)view2.findViewById(R.id.item_size)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
							
							if(Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT >= 21){
								LL.setBackgroundResource(R.drawable.button);
							}
							
							LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
							icon_lp.leftMargin = padding;
							icon_lp.rightMargin = padding;
							icon_lp.bottomMargin = padding2;
							icon_lp.topMargin = padding2;
							col5.addView(view2, icon_lp);
						}
					}
				}else{					
					for(int cat_idx = 0; cat_idx < catb.length; cat_idx++){				
						ScenarioBean[] beans = (ScenarioBean[])catb[cat_idx].getScenarioBeanArray();
						ScenarioBean[] beans2 = new ScenarioBean[beans.length];
						int[] index_positionlist = new int[beans.length];
						
						for(int i = 0; i < beans.length; i++){
							int x = 0;
							for(x = 0; x < filename_list.length; x++){
								if(filename_list[x].equals(beans[i].getFilename())) {
									break;
								}
							}
							
							beans2[x] = beans[i];
							index_positionlist[x] = i;
						}
						
						if(use_case == 1){
							LinearLayout master_row = null;
							LinearLayout currentrow1 = null, B2 = null, B3 = null, B4 = null, col5 = null, col6 = null;
							int numRow = 0, numColumn = 0;
							for(int i = 0; i < beans2.length; i++){
								boolean newrow = false, add_number = false;
								
								if(i != 0){
									// Row 1 breaks: column 1 holds items 0–1, column 2 items 2–7,
									// column 3 items 8–9. Item 10 opens row 2.
									if(numRow == 1){
										if(i == 2 || i == 8) {
											newrow = false; add_number = true;
										}else if(i == 10){
											newrow = true; add_number = true;
										}
									}else if(numRow == 2){
										// Row 2 breaks: column 1 holds items 10–11, column 2 items
										// 12–20, and column 3 item 21 onward.
										if(i == 12 || i == 21) {
											newrow = false; add_number = true;
										}
									}
								}else{
									newrow = true;
									add_number = true;
								}
								
								if(newrow){
									numRow++; numColumn = 0;
									master_row = new LinearLayout(mContext);
									master_row.setOrientation(LinearLayout.HORIZONTAL);
									currentrow1 = new LinearLayout(mContext); //col 1
									currentrow1.setOrientation(LinearLayout.VERTICAL);
									// In this grid column 2 is B2, a vertical stack of the
									// horizontal strips B3, B4 and col5, and col6 is column 3.
									B2 = new LinearLayout(mContext); //col 2
									B2.setOrientation(LinearLayout.VERTICAL);
									
									//rows inside col 2
									B3 = new LinearLayout(mContext);
									B3.setOrientation(LinearLayout.HORIZONTAL);
									B2.addView(B3);
									B4 = new LinearLayout(mContext);
									B4.setOrientation(LinearLayout.HORIZONTAL);
									B2.addView(B4);
									col5 = new LinearLayout(mContext);
									col5.setOrientation(LinearLayout.HORIZONTAL);
									B2.addView(col5);
									//end of col 2
									
									col6 = new LinearLayout(mContext); //col 3
									col6.setOrientation(LinearLayout.VERTICAL);
									
									master_row.addView(currentrow1);
									master_row.addView(B2);
									master_row.addView(col6);
									rootlayout.addView(master_row);
								}
								
								if(add_number){
									numColumn++;
								}
								
								LinearLayout currentrow = currentrow1;
								if(numColumn == 2){
									if(numRow == 1){
										// Row 1, inside column 2: items 2–4 go to B4 once B3 has
										// been passed to showSuggestion, and items 5–7 go to col5.
										if(i < 5){
											if(i < 2){
												currentrow = B3;
											}else if(i == 2){ //the question mark
												showSuggestion(true, B3, card_dimension, card_dimension * 3 + padding * 2 * 3 - padding * 2);
												currentrow = B4;
											}else{
												currentrow = B4;
											}
										}else{
											currentrow = col5;
										}
									}else if(numRow == 2){
										// Row 2, inside column 2: items 12–14 go in B3, 15–17 in
										// B4, and 18–20 in col5.
										if(i < 18){
											if(i < 15){
												currentrow = B3;
											}else{
												currentrow = B4;
											}
										}else{
											currentrow = col5;
										}
									}
								}else if(numColumn == 3){
									currentrow = col6;
								}
								
								View view2 = inflater.inflate(R.layout.scenario, null);
								LinearLayout LL = (LinearLayout)view2.findViewById(R.id.item_withicon);									
								float side_pixel = (1 * card_dimension)*1.0f;
								float height_pixel = (1 * card_dimension)*1.0f;
								
								LL.setOnClickListener(new ScenarioClickListener(cat_idx, index_positionlist[i]));									
								ImageView leftifm = (ImageView)view2.findViewById(R.id.item_icon);	
								
								LL.setBackgroundResource(R.drawable.button);
								
								RelativeLayout rl = ((RelativeLayout)view2.findViewById(R.id.item_size));
								rl.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
								if(numColumn == 2){
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);	//same height as others
									
								}else if(newrow || (add_number && numColumn == 3)){
									// Tall cards are the first item of each row (0 and 10) and the
									// first item of column 3 (8 and 21). The other items in
									// columns 1 and 3 stay normal size.
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2);
									
									if(padding2 > 0){
										icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2 + padding2*2);
									}
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;
									currentrow.addView(view2, icon_lp);
									
									height_pixel = 1.5f * card_dimension;
									((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()).height = (int)height_pixel;
									view2.findViewById(R.id.item_icon).setLayoutParams(((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()));									
								}else{
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);
								}	
								
								if(side_pixel != height_pixel && beans2[i].getLeftImage() != 0){
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getLeftImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getLeftImage());
									}
								}else{
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getImage());
									}
								}								
								 
								((TextView)view2.findViewById(R.id.item_text)).setText(beans2[i].getTitle(preferred_lang));
								
								((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()).height = (int)(0.15f*card_dimension);
								view2.findViewById(R.id.item_text).setLayoutParams(((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()));	
							}
						}else{	//different layout
							LinearLayout master_row = null;
							LinearLayout currentrow1 = null, currentrow2 = null, currentrow3 = null;
							LinearLayout B2 = null, B3 = null, B4 = null, B5 = null;
							int numRow = 0, numColumn = 0;
							for(int i = 0; i < beans2.length; i++){
								boolean newrow = false, add_number = false;
								
								if(i != 0){
									// Same row and column breaks as the other portrait layout.
									if(numRow == 1){
										if(i == 2 || i == 8) {
											newrow = false; add_number = true;
										}else if(i == 10){
											newrow = true; add_number = true;
										}
									}else if(numRow == 2){
										if(i == 12 || i == 21) {
											newrow = false; add_number = true;
										}
									}
								}else{
									newrow = true;
									add_number = true;
								}
								
								if(newrow){
									numRow++; numColumn = 0;
									master_row = new LinearLayout(mContext);
									master_row.setOrientation(LinearLayout.HORIZONTAL);
									currentrow1 = new LinearLayout(mContext); //col 1
									currentrow1.setOrientation(LinearLayout.VERTICAL);
									currentrow2 = new LinearLayout(mContext); //col 2
									currentrow2.setOrientation(LinearLayout.VERTICAL);
									
									//rows inside col 2
									B2 = new LinearLayout(mContext);
									B2.setOrientation(LinearLayout.HORIZONTAL);
									currentrow2.addView(B2);
									B3 = new LinearLayout(mContext);
									B3.setOrientation(LinearLayout.HORIZONTAL);
									currentrow2.addView(B3);
									B4 = new LinearLayout(mContext);
									B4.setOrientation(LinearLayout.HORIZONTAL);
									currentrow2.addView(B4);
									// Only row 2 gets this fourth strip, where the suggestion card
									// goes.
									if(numRow == 2){
										B5 = new LinearLayout(mContext);	//holds the suggestion card
										B5.setOrientation(LinearLayout.HORIZONTAL);
										currentrow2.addView(B5);
									}
									//end of col 2
									
									currentrow3 = new LinearLayout(mContext); //col 3
									currentrow3.setOrientation(LinearLayout.VERTICAL);
									
									master_row.addView(currentrow1);
									master_row.addView(currentrow2);
									master_row.addView(currentrow3);
									rootlayout.addView(master_row);
								}
								
								if(add_number){
									numColumn++;
								}
								
								LinearLayout currentrow = currentrow1;
								if(numColumn == 2){
									if(numRow == 1){
										// Row 1, column 2: items 2–4 go in B3 after B2 is passed
										// to showSuggestion, and items 5–7 go in B4.
										if(i < 5){
											if(i < 2){
												currentrow = B2;
											}else if(i == 2){ //the question mark
												showSuggestion(true, B2, card_dimension, card_dimension * 3 + padding * 2 * 3 - padding * 2);
												currentrow = B3;
											}else{
												currentrow = B3;
											}
										}else{
											currentrow = B4;
										}
									}else if(numRow == 2){
										// Row 2, column 2: items 12–14 go in B2, 15–17 in B3, and
										// 18 onward in B4. B5 takes the suggestion card while item
										// 18 is placed.
										if(i < 18){
											if(i < 15){
												currentrow = B2;
											}else{
												currentrow = B3;
											}
										}else if(i == 18){	//suggestion
											CardView cv = new CardView(getActivity());
											cv.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
											cv.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
											cv.setUseCompatPadding(true);
											cv.setPreventCornerOverlap(false);
											
											cv.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													if(viewPager != null){
														viewPager.setCurrentItem(1, true);
													}
												}
												
											});
											
											LinearLayout toprow = new LinearLayout(mContext);
											toprow.setOrientation(LinearLayout.HORIZONTAL);
											cv.addView(toprow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));											
									
											toprow.setBackgroundResource(R.drawable.button);
											
											float side_pixel = (1 * card_dimension)*1.0f;
											
											ImageView leftifm = new ImageView(mContext);
											Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, side_pixel, side_pixel);
											if(lBm != null){
												leftifm.setImageBitmap(lBm);
											}else{
												leftifm.setImageResource(R.drawable.question);
											}
											RelativeLayout rl = new RelativeLayout(mContext);
											rl.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
											rl.addView(leftifm, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
											LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
											llp2.weight = 1;
											toprow.addView(rl, llp2);
											
											ImageView leftifm2 = new ImageView(mContext);
											Bitmap lBm2 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, side_pixel, side_pixel);
											if(lBm2 != null){
												leftifm2.setImageBitmap(lBm2);
											}else{
												leftifm2.setImageResource(R.drawable.question);
											}
											RelativeLayout rl2 = new RelativeLayout(mContext);
											rl2.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
											rl2.addView(leftifm2, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
											llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
											llp2.weight = 1;
											toprow.addView(rl2, llp2);									
											
											ImageView leftifm3 = new ImageView(mContext);
											Bitmap lBm3 = SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.question, side_pixel, side_pixel);
											if(lBm3 != null){
												leftifm3.setImageBitmap(lBm3);
											}else{
												leftifm3.setImageResource(R.drawable.question);
											}
											RelativeLayout rl3 = new RelativeLayout(mContext);
											rl3.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half));
											rl3.addView(leftifm3, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
											llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
											llp2.weight = 1;
											toprow.addView(rl3, llp2);									
											
											LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams((3 * card_dimension + padding * 2 * 3 - padding * 2), card_dimension);
											icon_lp.leftMargin = padding;
											icon_lp.rightMargin = padding;
											icon_lp.bottomMargin = padding2;
											icon_lp.topMargin = padding2;
											
											// B5 is created only when row 2 starts, and item 18 is
											// only reached in row 2, so B5 is set here.
											B5.addView(cv, icon_lp);
											currentrow = B4;
										}else{
											currentrow = B4;
										}
									}
								}else if(numColumn == 3){
									currentrow = currentrow3;
								}
								
								View view2 = inflater.inflate(R.layout.scenario, null);
								LinearLayout LL = (LinearLayout)view2.findViewById(R.id.item_withicon);									
								float side_pixel = (1 * card_dimension)*1.0f;
								float height_pixel = (1 * card_dimension)*1.0f;
								
								LL.setOnClickListener(new ScenarioClickListener(cat_idx, index_positionlist[i]));									
								ImageView leftifm = (ImageView)view2.findViewById(R.id.item_icon);	
								
								LL.setBackgroundResource(R.drawable.button);
								
								RelativeLayout rl = ((RelativeLayout)view2.findViewById(R.id.item_size));
								rl.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
								
								if(numColumn == 2){
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);
									
								}else if(newrow || (add_number && numColumn == 3) || (numRow == 2 && (numColumn == 3 || numColumn == 1))){
									// Tall cards are items 0 and 8 in row 1, and every item in row
									// 2's columns 1 and 3 (10, 11, and 21 onward).
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2);
									
									if(padding2 > 0){
										icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension*2 + padding2*2);
									}
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;
									currentrow.addView(view2, icon_lp);
									
									height_pixel = 1.5f * card_dimension;
									((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()).height = (int)height_pixel;
									view2.findViewById(R.id.item_icon).setLayoutParams(((RelativeLayout.LayoutParams)view2.findViewById(R.id.item_icon).getLayoutParams()));									
								}else{
									LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(card_dimension, card_dimension);
									icon_lp.leftMargin = padding;
									icon_lp.rightMargin = padding;
									icon_lp.topMargin = padding2;
									icon_lp.bottomMargin = padding2;								
									currentrow.addView(view2, icon_lp);
								}	
								
								if(side_pixel != height_pixel && beans2[i].getLeftImage() != 0){
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getLeftImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getLeftImage());
									}
								}else{
									Bitmap lBm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), beans2[i].getImage(), side_pixel, height_pixel);
									if(lBm != null){
										leftifm.setImageBitmap(lBm);
									}else{
										leftifm.setImageResource(beans2[i].getImage());
									}
								}								
								 
								((TextView)view2.findViewById(R.id.item_text)).setText(beans2[i].getTitle(preferred_lang));
								
								((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()).height = (int)(0.15f*card_dimension);
								view2.findViewById(R.id.item_text).setLayoutParams(((LinearLayout.LayoutParams)view2.findViewById(R.id.item_text).getLayoutParams()));	
							}
						}
					}					
				}				
			}else{	//scenario share page
				CardView cv = new CardView(getActivity());
				cv.setCardBackgroundColor(mContext.getResources().getColor(R.color.background_color));
				cv.setRadius(mContext.getResources().getDimension(R.dimen.card_radius));
				cv.setUseCompatPadding(true);
				cv.setPreventCornerOverlap(false);
				
				LinearLayout toprow = new LinearLayout(mContext);
				toprow.setGravity(Gravity.CENTER);
				
				View view2 = inflater.inflate(R.layout.share_item, null);
				View view3 = inflater.inflate(R.layout.share_item, null);
				View view4 = inflater.inflate(R.layout.share_item, null);	
				
				view2.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
				view3.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
				view4.findViewById(R.id.item_withicon).setBackgroundResource(R.drawable.button);
				
				// preferred_lang must be non-null here. English gets rate_experience2, and any
				// other language gets rate_experience.
				if(!preferred_lang.startsWith("en")){
					((TextView)view2.findViewById(R.id.item_text)).setText(R.string.rate_experience);
				}else{
					((TextView)view2.findViewById(R.id.item_text)).setText(R.string.rate_experience2);
				}	
				
				((TextView)view3.findViewById(R.id.item_text)).setText(R.string.recommend_to_fd);
				((TextView)view4.findViewById(R.id.item_text)).setText(R.string.more_more);
				
				view2.findViewById(R.id.item_withicon).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						View dlview = inflater.inflate(R.layout.center_dialog, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setView(dlview);
						builder.setTitle(R.string.experience_title);
						builder.setMessage(R.string.experience_msg);
						
						// The builder supplies the title and message, so the layout's own title,
						// spacer and message views are hidden.
						dlview.findViewById(R.id.dialog_title).setVisibility(View.GONE);
						dlview.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
						dlview.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
						dlview.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.content_margin));
						// wrapper_content must stay a LinearLayout, as it is cast to one before
						// the rating bar is added.
						ViewGroup vw = (ViewGroup)dlview.findViewById(R.id.wrapper_content);
						
						builder.setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});						
							 
						final AlertDialog alertDialog = builder.create();						
						final RatingBar ratingBar = new RatingBar(getActivity());
						ratingBar.setNumStars(5);
						
						// Any star change closes the rating dialog at once and records the rating.
						// More than 3 stars, when compareStarRating is false, leads to the store
						// prompt; anything else leads to the feedback prompt.
						ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
							@Override
							public void onRatingChanged(RatingBar rb, float f,	boolean bool) {  
								alertDialog.cancel();
								
								// The rating is sent as text, so 4 stars becomes "4.0".
								sendTrackerEvent("Track rating", "Rate stars for user experience", "" + rb.getRating(), (long)1.00);
									
								if(rb.getRating() > 3 && !SharedClass.compareStarRating(mContext)){
									DialogInterface.OnClickListener l = new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int id) {				
											sendTrackerEvent("Track rating", "Tap later in Scenario", "" + SharedClass.tap_count);
											
											// User cancelled the dialog
											dialog.cancel();
										}
									};
									
									AlertDialog.Builder builder5 = new AlertDialog.Builder(getActivity());
									builder5.setMessage(getString(R.string.rate_msg));
									builder5.setTitle(getString(R.string.rate_result));
									builder5.setPositiveButton(getActivity().getResources().getString(R.string.rate_now), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											SharedClass.routeToAppStore(getActivity());
											sendTrackerEvent("Track rating", "Go app store in Scenario", "" + SharedClass.tap_count);
											
											dialog.cancel();
										}
									});
									builder5.setNegativeButton(getActivity().getResources().getString(R.string.later), l);
									AlertDialog dialog5 = builder5.create();
									// Not cancelable, so this prompt closes only through one of
									// its two buttons.
									dialog5.setCancelable(false);
									dialog5.show();
																
								}else{
									DialogInterface.OnClickListener l = new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int id) {											
											 // User cancelled the dialog
											dialog.cancel();
										}
									};
									
									AlertDialog.Builder builder5 = new AlertDialog.Builder(getActivity());
									builder5.setMessage(getString(R.string.feedback_msg));
									builder5.setTitle(getString(R.string.feedback_received));
									builder5.setPositiveButton(getActivity().getResources().getString(R.string.send_feedback), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// $2 is replaced before $1, so any "$1" inside the
											// inserted app names would also be replaced by the
											// comments text.
											SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2) + " (" + getString(R.string.vi_name) + ")").replace("$1", getString(R.string.comments)));
											sendTrackerEvent("Track rating", "Send comments in Scenario", "" + SharedClass.tap_count, (long)1.0);
											dialog.cancel();
										}
									});
									builder5.setNegativeButton(getActivity().getResources().getString(R.string.no_thanks), l);
									AlertDialog dialog5 = builder5.create();
									dialog5.setCancelable(false);
									dialog5.show();
								}
							}
						});
						
						((LinearLayout)vw).setGravity(Gravity.CENTER);
						// Added after create() but before show(). dlview is already the dialog's
						// view, so the bar still appears.
						vw.addView(ratingBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						
						// Not cancelable: the dialog closes only through "not now" or by picking a
						// rating.
						alertDialog.setCancelable(false);
						alertDialog.show();
					}
				});
				
				view3.findViewById(R.id.item_withicon).setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						SharedClass.shareItem(mContext, getString(R.string.shareword_title), (getString(R.string.shareword_word1) + ". " + getString(R.string.shareword_word3)));						
					}				
				});
				
				// -2, -2 takes the place of a category and position. The scenario grids only ever
				// pass non-negative indices.
				view4.findViewById(R.id.item_withicon).setOnClickListener(new ScenarioClickListener(-2, -2));
				
				// xyz is the square side of each share icon, set by both orientation branches
				// below.
				int xyz = 0;
				if(SharedClass.isLandscape(mContext)){
					toprow.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout toprow2 = new LinearLayout(mContext);
					toprow2.setOrientation(LinearLayout.HORIZONTAL);
					
					LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					llp3.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
					llp3.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
					toprow.addView(toprow2);
					
					// Landscape: three tiles sit in one row, and each icon is a square of 0.55 ×
					// page_w / 3, so page_w 1200 gives 220.
					xyz = (int)(page_w*0.55/3.0);
					int padding0 = (int)getResources().getDimension(R.dimen.content_margin);
					// This local padding2 is twice content_margin and shadows the adapter field.
					// The card margins set after this branch still use the field.
					int padding2 = padding0 + (int)getResources().getDimension(R.dimen.content_margin);
					
					FrameLayout.LayoutParams wrapper_padding = (FrameLayout.LayoutParams)view2.findViewById(R.id.item_withicon).getLayoutParams();
					// Each tile wrapper is the icon size plus padding2 on both sides: with xyz 220
					// and content_margin 16, 220 + 2 × 32 = 284. The cast needs item_withicon to
					// sit in a FrameLayout in R.layout.share_item.
					wrapper_padding.width = xyz + padding2*2;
					view2.findViewById(R.id.item_withicon).setLayoutParams(wrapper_padding);
					
					wrapper_padding = (FrameLayout.LayoutParams)view3.findViewById(R.id.item_withicon).getLayoutParams();
					wrapper_padding.width = xyz + padding2*2;
					view3.findViewById(R.id.item_withicon).setLayoutParams(wrapper_padding);
					
					wrapper_padding = (FrameLayout.LayoutParams)view4.findViewById(R.id.item_withicon).getLayoutParams();
					wrapper_padding.width = xyz + padding2*2;
					view4.findViewById(R.id.item_withicon).setLayoutParams(wrapper_padding);
					
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					llp.weight = 1;
					llp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					toprow2.addView(view2, llp);
					
					LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					llp4.weight = 1;
					llp4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					toprow2.addView(view3, llp4);
					
					LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					llp5.weight = 1;
					llp5.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					toprow2.addView(view4, llp5);
				}else{
					toprow.setOrientation(LinearLayout.VERTICAL);
					
					// Portrait: the recommend tile sits on top at full width, with rating and more
					// side by side below. The icon side is page_w / 4, so 800 gives 200.
					xyz = (int)(page_w*0.5/2.0);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					toprow.addView(view3, llp);	
					
					LinearLayout toprow2 = new LinearLayout(mContext);
					toprow2.setOrientation(LinearLayout.HORIZONTAL);
					toprow2.setGravity(Gravity.CENTER);
					toprow.addView(toprow2);
					
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					llp2.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
					llp2.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
					llp2.weight = 1;
					llp2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					toprow2.addView(view2, llp2);
					
					LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					llp3.leftMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
					llp3.rightMargin = (int)getResources().getDimension(R.dimen.content_margin_half);
					llp3.weight = 1;
					llp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					toprow2.addView(view4, llp3);						
				}									
						
				// All three icons share the square side xyz and their bitmaps are decoded at that
				// size. This cast needs item_size to sit in a LinearLayout.
				LinearLayout.LayoutParams size_lp = (LinearLayout.LayoutParams)view2.findViewById(R.id.item_size).getLayoutParams();
				size_lp.width = xyz;
				size_lp.height = xyz;
				view2.findViewById(R.id.item_size).setLayoutParams(size_lp);
				Bitmap Bm = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.rating, (float)xyz, (float)xyz);
				if(Bm != null){
					((ImageView)view2.findViewById(R.id.item_icon)).setImageBitmap(Bm);
				}else{
					((ImageView)view2.findViewById(R.id.item_icon)).setImageResource(R.drawable.rating);
				}
				
				LinearLayout.LayoutParams size_lp2 = (LinearLayout.LayoutParams)view3.findViewById(R.id.item_size).getLayoutParams();
				size_lp2.width = xyz;
				size_lp2.height = xyz;
				view3.findViewById(R.id.item_size).setLayoutParams(size_lp2);
				Bitmap Bm2 = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.recommend, (float)xyz, (float)xyz);
				if(Bm2 != null){
					((ImageView)view3.findViewById(R.id.item_icon)).setImageBitmap(Bm2);
				}else{
					((ImageView)view3.findViewById(R.id.item_icon)).setImageResource(R.drawable.recommend);
				}
				
				LinearLayout.LayoutParams size_lp3 = (LinearLayout.LayoutParams)view4.findViewById(R.id.item_size).getLayoutParams();
				size_lp3.width = xyz;
				size_lp3.height = xyz;
				view4.findViewById(R.id.item_size).setLayoutParams(size_lp3);
				Bitmap Bm3 = SharedClass.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.more, (float)xyz, (float)xyz);
				if(Bm3 != null){
					((ImageView)view4.findViewById(R.id.item_icon)).setImageBitmap(Bm3);
				}else{
					((ImageView)view4.findViewById(R.id.item_icon)).setImageResource(R.drawable.more);
				}
				
				cv.addView(toprow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));						
				// page_w and page_h start at 0 and must be set before this page is built, or the
				// card has no size.
				LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(page_w, page_h);
				icon_lp.leftMargin = padding;
				icon_lp.rightMargin = padding;
				// padding2 here is the adapter field, not the local one from the landscape branch.
				icon_lp.topMargin = padding2;
				icon_lp.bottomMargin = padding2;
					
				rootlayout.addView(cv, icon_lp);								
			}
		
			// Only reached when a page was built, since the early null returns add nothing to the
			// pager. The returned view is the object the pager hands back for this position.
			pager.addView(view);
			
			return view;
		}		
	}
	
}
