package com.drabetia.vietnamese;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.ads.AdView;

/**
 * Menu screen fragment that sizes the menu grid, shows a suggestion card on top of the menu, and
 * shows or hides the ad banners.
 */
public class MenuScenarioFragment extends FragmentClass {

    String learn_lang;
	private boolean show_menu = false;
	Intent intent;
	Term suggestTerm;
	View suggestionView;
	private boolean finish_click = true;
	
	private ViewGroup adView_wrapper;	
	private ViewGroup adView_wrapper2;	
	private AdView adView_admob;
	private AdView adView;
	private AdView adView_admob2;
	private AdView adView2;


	public class MenuAdapter extends PagerAdapter {
	    private Activity mContext;
	    private LayoutInflater inflater;
	    int page_w = 0;
	    int page_h = 0;
	    int card_dimension ;
	    int padding=0;
	    int padding2=0;
	    private MenuScenarioFragment f;
	    int use_case = 0;
	 
	    // picks the grid layout (use case) that covers the largest area of the menu pager
	    public MenuAdapter(Activity c,LayoutInflater inflater,MenuScenarioFragment lf) { 

	    	mContext=c;
	    	this.inflater=inflater;
	    	this.f=lf;
	    	padding=(int) getResources().getDimension(R.dimen.content_margin_small); 
	    	padding2=padding/2;
	    	
			float h;
			float w;	
			
			// Landscape uses the larger margin and no half padding.
			if(SharedClass.isLandscape(c)) 
			{
				padding=(int) getResources().getDimension(R.dimen.content_margin_one);
				padding2=0;
				if(SharedClass.isFullTracker) sendTrackerEvent("Device Info", "Device Orientation", "Landscape view", (long) 1); 
			}
			else  
			{
				if(SharedClass.isFullTracker) sendTrackerEvent("Device Info", "Device Orientation", "Portrait view", (long) 1);
			} 		
			int use_case_width=0;
			int use_case_height=0;
			int use_case2_width=0;
			int use_case2_height=0;
			// The pager must already be laid out. Before layout getHeight() and getWidth() return
			// 0, so h and w go negative and every size below is wrong.
			h=(float) parent_view.findViewById(R.id.menu_pager).getHeight()-(padding*2); 
			w=(float) parent_view.findViewById(R.id.menu_pager).getWidth()-(padding*2);
			
			int full_height=(int) h;
			
			if(SharedClass.isLandscape(c))
			{
				// The cell comes from the height first. The grid falls back to a width-based cell
				// only when the grid would be wider than the pager.
				int cell=(int) (h/5);
				int grid_width=cell*7;
				
				if (grid_width>w) //depended on width
				{
					cell=(int) (w/7); 
					use_case_height=(cell*5)-(padding*2); 
					use_case_width=(int) w-(padding*2);
				}
				else
				{
					use_case_width=grid_width-(padding*2); 
				 	use_case_height=full_height-(padding*8);
				}

				int cell2=(int) (h/4);
				int grid2_width=cell2*8;
				if (grid2_width>w) //depended on width
				{
					cell2=(int) (w/8); 
					use_case2_height=(cell2*4)-(padding*2); 
					use_case2_width=(int) w-(padding*2);
				}
				else
				{
				 	use_case2_height=full_height-(padding*8);
					use_case2_width=grid2_width-(padding*2); 
				}
					
		 	 	int pixels1=use_case_width*use_case_height;
		 	  	int pixels2=use_case2_width*use_case2_height;

		 	  	// On equal areas use case 1 is kept.
		 	  	if(pixels1>=pixels2)
		 	  	{
		 	  		page_h=(int) use_case_height;
			 	  	page_w=(int)use_case_width;
			 	  	card_dimension=cell; 
			 	  	use_case=1;
		 	  	}
		 	  	else
		 	  	{
		 	  		use_case=2;
		 	  		page_h=(int) use_case2_height;
			 	  	page_w=(int)use_case2_width;
		 	  		card_dimension=cell2;  
		 	  	}
			}
			else //portrait 
			{
				int cell=(int) (h/6); 
				int grid_width=cell*5;
				
				if (grid_width>w) //depended on width
				{
					cell=(int) (w/5); 
					use_case_height=(cell*6)-(padding*2); 
					use_case_width=(int) w-(padding*2);
				}
				else
				{
					use_case_width=grid_width-(padding*2); 
				 	use_case_height=full_height-(padding*8);
				}

				int cell2=(int) (h/7);
				int grid2_width=cell2*5;
				if (grid2_width>w) //depended on width
				{
					cell2=(int) (w/5); 
					use_case2_height=(cell2*7)-(padding*2); 
					use_case2_width=(int) w-(padding*2);
				}
				else
				{
					use_case2_width=grid2_width-(padding*2); 
				 	use_case2_height=full_height-(padding*8);
				}
					
		 	 	int pixels1=use_case_width*use_case_height;
		 	  	int pixels2=use_case2_width*use_case2_height;

		 	  	if(pixels1>=pixels2)
		 	  	{
		 	  		page_h=(int) use_case_height;
			 	  	page_w=(int)use_case_width;
			 	  	card_dimension=cell; 
			 	  	use_case=1;
		 	  	}
		 	  	else
		 	  	{
		 	  		use_case=2;
		 	  		page_h=(int) use_case2_height;
			 	  	page_w=(int)use_case2_width;
		 	  		card_dimension=cell2;  
		 	  	}
			}
	 
				// Padding is taken off both sides of each card.
				card_dimension=card_dimension-(padding*2);  
	    }
	 


	}
	
	protected void showAdAnimate(final ViewGroup ads_wrapper,int h) 
	{	 
			// Nothing is animated once the activity is gone or finishing.
			if(getActivity()==null) return;
			if(getActivity().isFinishing()) return;
			
			if(Build.VERSION.SDK_INT >=11) 
			{		 
				// The animators are built on this fragment and then retargeted. The alpha fade
				// runs on the wrapper, while the slide moves its first child down from -100 to 0.
				ObjectAnimator colorFade = ObjectAnimator.ofFloat(this, "alpha",0f,1f);
				colorFade.setDuration(200);
				colorFade.setTarget(ads_wrapper);
				colorFade.start();
				
				ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", -100, 0.0f);
				translate.setDuration(200);
				translate.setTarget(ads_wrapper.getChildAt(0));  
				translate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					 {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							if(ads_wrapper==null) return;
							if(ads_wrapper.getChildCount()==0) return;
						}
				 });
				
				translate.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						// The wrapper becomes visible when the slide starts, so the fade and slide
						// are seen from their first frame.
						if(ads_wrapper!=null) ads_wrapper.setVisibility(ViewGroup.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
				
				
				translate.start();
			}
			else
			{
				// Before API 11 the banner is just shown, with no animation.
				if(ads_wrapper!=null) ads_wrapper.setVisibility(ViewGroup.VISIBLE);
			}
		
	}
	
	
	 public int getCategory()
	 {
		 // -1 means this screen has no category.
		 return -1;
	 }
	
	
	public void afterSearch()
	{
	}

	public void beforeSearch()
	{
	}

	
	 public void showSuggestion(boolean show,ViewGroup item_position1,int card_dimension1,int fixed_width)
	 { 
		// Does nothing until a suggested term, the root view, the activity and the target
		// container all exist.
		if(suggestTerm==null) return;
		if(parent_view==null) return;
		if(getActivity()==null) return;
		if(item_position1==null) return; 
		  
			// The card is inflated once and reused. Icon, title height and width are set only
			// here, so a later call with a different card_dimension1 does not resize them.
			if(suggestionView==null)
			{

				 LayoutInflater layoutInflater = (LayoutInflater)this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				 suggestionView = layoutInflater.inflate(R.layout.suggestion_card, null);
				
				 ((ViewGroup) suggestionView.findViewById(R.id.card_wrapper)).addView(layoutInflater.inflate(R.layout.suggestion, null), new FrameLayout.LayoutParams(
						 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				 suggestionView.setOnClickListener(new View.OnClickListener() {
					 
					 @Override
		             public void onClick(View v) {
						 
						 // Taps are ignored while finish_click is false. It is cleared before
						 // navigating so a quick second tap does nothing.
						 if(!finish_click) return;
						 finish_click=false;
						 try { 
							 
							 // Normal screens push a LearnerFragment onto the back stack under
							 // "suggest". Large screens start the Learner activity with request
							 // code 800.
							 if(!isLarge) {
								 FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								 
								 Fragment fragment = new com.drabetia.vietnamese.LearnerFragment();
								 Bundle data2 = new Bundle();
								 data2.putString("name",getString(R.string.suggestion));
								 data2.putInt("id", -1);
								 data2.putInt("category", -1);
								 data2.putString("filename", getString(R.string.suggestion));
								 data2.putBoolean("search", false);
								 data2.putBoolean("favourite", false);
								 data2.putBoolean("unlock", true);
								 data2.putBoolean("suggest", true);
								 data2.putString("opened", suggestTerm.getId());
								 fragment.setArguments(data2);
								 
								 fragTransaction.addToBackStack("suggest");
								 fragTransaction.add(R.id.page1_fragment, fragment,"suggest");
								 
								 fragTransaction.commit(); 
								 
								 show_menu=false;
								 ((LearnerFragment)fragment).setShowMenu(true);

								 ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
								 ab.setDisplayHomeAsUpEnabled(true);
								 ab.setHomeButtonEnabled(true);
								 ((Phrasebook)getActivity()).updateTabTitle(getString(R.string.suggestion));
							 }
							 else
							 {
								 Intent intent = new Intent(getActivity(), Learner.class);
								 intent.putExtra("filename", getString(R.string.suggestion));
						  		 intent.putExtra("name", getString(R.string.suggestion));
						  		 intent.putExtra("opened", suggestTerm.getId());
						  		 intent.putExtra("id", -1);
						  		 intent.putExtra("category", -1);
						  		 intent.putExtra("unlock",true);
						  		 intent.putExtra("suggest",true);
						  		 intent.putExtra("favourite",false);
						      			getActivity().startActivityForResult(intent, 800);
						      			SharedClass.slideInTransition(getActivity());
						     }

						 }catch(Exception e){}

					 } 

			         });
				 
				 //card icon and sizes
		 		 float dimension=(float) card_dimension1 ;
		 		 float dimension_tile=dimension*1.0f; 
		 		 ImageView item_icon=(ImageView) suggestionView.findViewById(R.id.item_icon);	   	    			
		  	     
		   	    ((RelativeLayout) suggestionView.findViewById(R.id.item_size)).setPadding((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));

		  	  	 
 		  	  	 // The icon is decoded at the tile size. If decoding returns null, the plain
 		  	  	 // resource is used.
 		  	  	 Bitmap bmp=SharedClass.decodeSampledBitmapFromResource(getActivity().getResources(), R.drawable.suggestion, dimension_tile, dimension_tile);
 		  	  	 if(bmp!=null)
 		  	  	 { 
 		  	  		 item_icon.setImageBitmap(bmp);
 		  	  	 }
 		  	  	 else 
 		  	  	 { 
 		  	  		 item_icon.setImageResource(R.drawable.suggestion);
 		  	  	 }
 		  	  	 
		  	    //setting title
		        TextView title = (TextView)suggestionView.findViewById(R.id.item_text);
		        title.setText(R.string.suggestion);
		        LinearLayout.LayoutParams title_size=(LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_text).getLayoutParams();
		        // The title is 15% of the card height, so a 200 px card gives 30 px.
		        title_size.height=(int) (dimension*0.15f);
		        suggestionView.findViewById(R.id.item_text).setLayoutParams(title_size);
		        LinearLayout.LayoutParams items_size=(LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_withicon).getLayoutParams();
		        // The icon row is 90% of the tile width.
		        items_size.width=(int) (dimension_tile*0.9f);
		        suggestionView.findViewById(R.id.item_withicon).setLayoutParams(items_size);
			}

		    TextView title2 = (TextView)suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_title);
		    // "|" in terms is shown as "/".
		    title2.setText(suggestTerm.getTerm().replace("|", "/"));
		    // When the translation language is the learning language, the translate slot shows the
		    // pinyin text instead.
		    if(!suggestTerm.getTranslate().equals(learn_lang))
		    {
			    TextView desc2 = (TextView)suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_translate);
			    desc2.setText(suggestTerm.getTranslate().replace("|", "/"));
		    }
		    else
		    {
			    TextView desc2 = (TextView)suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_translate);
			    desc2.setText(suggestTerm.getTranslatePinYin().replace("|", "/"));
		    }

		    // The pinyin row is hidden when the language has no reading, phonetics are off, or the
		    // pinyin already fills the translate slot. Title and details then split space 1:1
		    // instead of 4:6.
		    if(!SharedClass.hasReading(learn_lang) || SharedClass.show_phonetic==false||
		    			suggestTerm.getTranslate().equals(learn_lang))
		    {
		    	suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin).setVisibility(ViewGroup.GONE);
		    	LinearLayout.LayoutParams ss=(LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_title).getLayoutParams();
		    	ss.weight=(float) 1;
		    	suggestionView.findViewById(R.id.item_title).setLayoutParams(ss);
		    	ss=(LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_details_translate).getLayoutParams();
		    	ss.weight=(float) 1; 
		    	suggestionView.findViewById(R.id.item_details_translate).setLayoutParams(ss);
		    }
		    else
		    {  
	    		TextView pinyin = (TextView)suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin);
		    	pinyin.setText(suggestTerm.getTranslatePinYin().replace("|", "/"));
		    		suggestionView.findViewById(R.id.card_wrapper).findViewById(R.id.item_pinyin).setVisibility(ViewGroup.VISIBLE);

		    	LinearLayout.LayoutParams ss=(LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_title).getLayoutParams();
		    	ss.weight=4;  
		    	suggestionView.findViewById(R.id.item_title).setLayoutParams(ss);
		    	ss=(LinearLayout.LayoutParams) suggestionView.findViewById(R.id.item_details_translate).getLayoutParams();
		    	ss.weight=6; 
		    	suggestionView.findViewById(R.id.item_details_translate).setLayoutParams(ss);
		    }
		    
		    int padding_end=(int) getResources().getDimension(R.dimen.content_margin_one);
	    	int padding_middle=0;
	    	// Large portrait screens use a smaller side margin and half of it above and below.
	    	// Otherwise there is no vertical margin.
	    	if(isLarge && !SharedClass.isLandscape(getActivity())) 
	    	{
	    		padding_end=(int) getResources().getDimension(R.dimen.content_margin_small);
	    		padding_middle=padding_end/2;
	    	}
		    	 LinearLayout.LayoutParams params=null;  

					if(show)
					{
						// The card is added only when it has no parent, since adding a view that
						// already has a parent throws IllegalStateException. A false show leaves
						// an attached card in place.
						if(suggestionView.getParent()==null)
						{
				    	 params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, card_dimension1);  
							params.leftMargin=padding_end;  
							params.rightMargin=padding_end; 
							params.bottomMargin=padding_middle;
							params.topMargin=padding_middle;
				    	// A fixed_width of 0 means the card fills the width. Either way it is
				    	// inserted at index 0, as the first child.
				    	if(fixed_width==0)  
				    	{   
				    	       
				    		item_position1.addView(suggestionView,0,params);

				    	}
				    	else
				    	{
					    	 params = new LinearLayout.LayoutParams(fixed_width
							    		, card_dimension1);  

							params.leftMargin=padding_end;  
							params.rightMargin=padding_end;  
							params.bottomMargin=padding_middle;
							params.topMargin=padding_middle;
					    	item_position1.addView(suggestionView,0,params); 

				    	}

						} 

					}

	 }
	
	
     /**
      * Each banner and wrapper is null-checked. Any exception is logged, not thrown.
      */
     public void hideAds() {
    	 try
  		{
  			if(adView_admob!=null) adView_admob.setVisibility(View.GONE);
  			if(adView!=null) adView.setVisibility(View.GONE);
 			if(adView_admob2!=null) adView_admob2.setVisibility(View.GONE);
  			if(adView2!=null) adView2.setVisibility(View.GONE);
  			if(adView_wrapper!=null)
  			{
  				adView_wrapper.setVisibility(ViewGroup.GONE);
  			}
  			if(adView_wrapper2!=null)
  			{
  				adView_wrapper2.setVisibility(ViewGroup.GONE);
  			}
  			
  				
  		}

 	    catch(Exception e){ 
 			SharedClass.appendLog(e);
 		}
     }

     public void unLockClick() {
	}

}
