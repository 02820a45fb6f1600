package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public class MenuScenarioFragment extends FragmentClass {
	private boolean show_menu = false;
	private boolean finish_click = true;
	String preferred_lang;
	Intent intent;
	String selected_scenario;
	View selected_view;
	
	public class MenuAdapter extends PagerAdapter {

		private Activity mContext;
		@SuppressWarnings("unused")
		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private MenuScenarioFragment f;
		
		public void clearAll(){
			f = null;
			mContext = null;
			inflater = null;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view.
			return object == view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	class ScenarioClickListener implements View.OnClickListener{
		int index = -1;
		int category = -1;
		
		public ScenarioClickListener(int c, int i){
			index = i;
			category = c;
		}
		@Override
		public void onClick(View view) {
			// Nothing is handled until the phrase data is loaded.
			if(SharedClass.phrasebean==null){
				return;
			}
			if(isLarge){
				generateAds();
			}
			// -2: rate/feedback item, -1: favourites, >= 0: a scenario of the category
			if (index == -2){
				// Only like_app values 0, 1 and -1 open a dialog; any other value does nothing.
				if(SharedClass.like_app ==0){
					SharedClass.openRateDialog(getActivity());
				}else if(SharedClass.like_app==1){
					if(SharedClass.rated){
						SharedClass.openPromoteDialog(getActivity());
					}else{
						SharedClass.openLikeDialog(getActivity());
					}
				}else if(SharedClass.like_app == -1){
					if(SharedClass.feedback_send){
						SharedClass.openPromoteDialog(getActivity());
					}else{
						SharedClass.openFeedbackDialog(getActivity());	
					}
				}
				return;
			}else if(index == -1){			
				if(SharedClass.isLargeScreen(getActivity())){
					try{
						LearnerFragment lfnew = (LearnerFragment)getFragmentManager().findFragmentById(R.id.main_fragment);
						if (lfnew != null){
							// Favourites are reloaded only when the learner is ready and not
							// already showing them; otherwise the item is just highlighted.
							if(lfnew.getReady()&&!lfnew.isFavourite()){
								view.setSelected(true);
								if(selected_view!=null){
									selected_view.setSelected(false);
								}
								
								selected_scenario = "fav";
								selected_view = view;
								lfnew.updateView(-1,-1,"","",true,true);
								SharedClass.appendLog("Fav Load "+getFragmentManager().getBackStackEntryCount());
							}else if(lfnew.getReady()){	
								view.setSelected(true);
							}
						}
					}catch(ClassCastException cce){
					}					
				}else{
					intent = new Intent(getActivity(), Learner.class);
					intent.putExtra("favourite", true);
					getActivity().startActivity(intent);
				}
				return;
			}else if(index>=0){				
				// Blocks repeat scenario taps so a double tap cannot open two learner screens;
				// further scenario clicks are ignored until finish_click is set back to true.
				if(!finish_click){
					return;
				}else{
					finish_click = false;		
				}
				// category and index must be in range for the loaded arrays, or this throws.
				ScenarioBean sb = SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[index];
				SharedClass.addClickedScenario(getActivity(), sb.getSid());
				
				// Small screens stack a LearnerFragment in this activity; large screens open the
				// Learner activity instead.
				if(!isLarge){
					FragmentTransaction ftr = getActivity().getSupportFragmentManager().beginTransaction();
					Fragment f = new LearnerFragment();		

					Bundle b=new Bundle();
					b.putString("name", sb.getTitle(preferred_lang));
					b.putInt("id", index);
					b.putInt("category", category);
					b.putString("filename",sb.getSid() );
					b.putBoolean("search", false);
					b.putBoolean("favourite", false);
					b.putBoolean("unlock", sb.getUnlock());
					b.putBoolean("card", SharedClass.getShowCard(getActivity()));
					f.setArguments(b);		
					
					// Tagged back-stack entry, so Back removes the learner page and returns to
					// this menu.
					ftr.addToBackStack("learn");
					ftr.add(R.id.page1_fragment, f,"learn");
					// If commit or a later step throws, the exception is swallowed and the
					// remaining menu, action bar and title updates are skipped.
					try{
						ftr.commit();
						show_menu = false;
						((LearnerFragment)f).setShowMenu(true);
						 ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
						 ab.setDisplayHomeAsUpEnabled(true);
						 ab.setHomeButtonEnabled(true);
						((Phrasebook)getActivity()).updateTabTitle(sb.getTitle(preferred_lang));
			            if(getActivity()!=null){
			                getActivity().invalidateOptionsMenu();
			            }					
					}catch(Exception ise){
					}
				}else{
					Intent i = new Intent(getActivity(), Learner.class);
					i.putExtra("filename", sb.getSid());
					i.putExtra("name", sb.getTitle(preferred_lang));
					i.putExtra("id", index);							
					i.putExtra("category", category);
					i.putExtra("unlock", sb.getUnlock());
					
					i.putExtra("favourite", false);
					i.putExtra("card", SharedClass.getShowCard(getActivity()));
					
					// The result goes to the hosting activity with request code 600.
					getActivity().startActivityForResult(i, 600);
					SharedClass.slideInTransition(getActivity());
				}			
			}
		}
	}
}
