/*
 * Builds and drives a settings screen with these rows: a playback-speed slider that plays a spoken
 * sample, auto-play, phonetic display, parental control, a font-size picker, sharing, feedback and
 * about menus, recording cleanup, purchase restore, a privacy link and a version label.
 * onCreateView inflates every row and wires listeners that write through SharedClass.
 * onActivityCreated then reads the language settings, sets up audio focus and adds the parts that
 * depend on the API level. onStart and onResume copy SharedClass's current values back into the
 * widgets. One MediaPlayer field is shared by the slider, the audio-focus listener, onPause and
 * onDestroy, and at most one sample player exists at a time.
 */
package com.drabetia.vietnamese;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are inflated once per view and refreshed from SharedClass's static fields on every start
 * and resume, so the widgets show preferences that were changed anywhere else.
 */
public class SettingFragment extends FragmentClass {
	/**
	 * Interface language, read in onActivityCreated. onStart hides the phonetic row when it equals
	 * learn_lang.
	 */
	private String preferred_lang;
	/**
	 * Language being learned, read in onActivityCreated. It chooses the sample's asset prefix and
	 * speed formula and whether the phonetic row appears, so it must be set before onStart or a
	 * slider release uses it.
	 */
	private String learn_lang;
	/**
	 * These view and switch references let onStart, onResume and dialog callbacks update rows
	 * after creation. onDestroy sets them all back to null.
	 */
	private ViewGroup setting_voice;
	private View setting_sound;
	private ViewGroup setting_general;
	private ViewGroup setting_others;
	private ViewGroup setting_extra;
	private View parent_control_view;
	private View long_press_view;
	private LayoutInflater inflater;
	private View show_phonetic_view;
	private View auto_play_view;
	private SwitchCompat auto_play_value;
	private SwitchCompat parent_control_value;
	private SwitchCompat long_press_value;
	private SwitchCompat show_phonetic_value;
	private View font_size_view;
	private TextView font_size_value;
	private TextView version_value;
	private View restore_view;
    private View restore_spacer;
	private Dialog font_dialog;

	/**
	 * Dismissed and cleared both when configHandler receives a result and in onDestroy, so the
	 * same field is never dismissed twice.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created in onActivityCreated. The slider requests transient focus through these before
	 * playing, and the completion listener and onDestroy abandon it. Both are null checked because
	 * they can be missing before setup or after teardown.
	 */
	AudioManager audioManager;
	OnAudioFocus onAudioFocus;
	Dialog share_dialog;
	/**
	 * The sample player. It is public so OnAudioFocus can pause it. It is released and replaced on
	 * each slider release, nulled when playback completes, paused in onPause and released in
	 * onDestroy.
	 */
	public MediaPlayer player;
	private SeekBar speed_setting;
    private TextView recording_value; 
    /**
     * Asset base name chosen at the last slider release, such as a prefix followed by
     * _male_bas_gre_1. The sound/ folder and the .mp3 extension are added each time the name is
     * opened.
     */
    private String sound_file_name=""; 
    /**
     * True only between onCreate and the end of onActivityCreated, so the one-shot layout listener
     * is added only when the fragment instance is new, not when its view is rebuilt later.
     */
    boolean create=false;

	// handles the result of the configuration update check
	private Handler configHandler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result arriving after the host activity started finishing is dropped, so no dialog
			// is created on a closing window.
			if(getActivity().isFinishing()) return;
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}
			progressDialog=null;
			// A non-negative what means the check succeeded. obj, when present, is a HashMap of
			// update details that SharedClass examines and that is then emptied. A negative what
			// shows the no-config notice instead.
			if(msg.what>=0) {
				if(msg.obj!=null) {
					HashMap update_info=(HashMap)msg.obj;
					SharedClass.checkUpdateInformation(getActivity(),update_info,true);
					update_info.clear();
				}
			} else {
				try {
					AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.notice);
					DialogInterface.OnClickListener onOkDialog=new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					};
					builder.setMessage(R.string.no_config);
					builder.setNeutralButton(getResources().getString(R.string.ok), onOkDialog);
					builder.create().show();
				} catch (Exception e) {
					SharedClass.appendLog(e);
				}
			}
		}
	};
    
	/**
	 * Inflates the settings layout and fills the voice, general, others and extra containers with
	 * rows built from setting_list_item, each with its listener. Values that depend on language or
	 * saved state are filled in later, in onActivityCreated, onStart and onResume.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view=inflater.inflate(R.layout.setting, container, false);
        // The root is registered for context menus. The feedback and about rows register
        // themselves only while opening their own menu.
        registerForContextMenu(parent_view);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP ) {
        	parent_view.findViewById(R.id.shading).setVisibility(View.VISIBLE);
        }
		// voice settings
		setting_voice=(ViewGroup) parent_view.findViewById(R.id.setting_voice);
		ViewGroup  container_voice=(ViewGroup)parent_view.findViewById(R.id.container_voice);
		// The speed row uses the slider half of the shared row layout, and the normal half is
		// hidden.
		setting_sound=inflater.inflate(R.layout.setting_list_item, null);
		speed_setting=(SeekBar)setting_sound.findViewById(R.id.slide_bar);
		// Slider positions are indices into sound_speed_values, so with five values the range is 0
		// to 4. The saved index is applied in onStart.
		speed_setting.setMax(SharedClass.sound_speed_values.length-1);
		speed_setting.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener(){
	    		 @SuppressWarnings("deprecation")
			public void onStartTrackingTouch(SeekBar seekBar) {
	    			
	    		 }
	    		 @SuppressWarnings("deprecation")
			public void onStopTrackingTouch(SeekBar seekBar) { 
  	    	      try {
	        	         // Transient focus asks other audio to pause briefly. The focus API exists
	        	         // from FROYO, and the null checks cover the time before onActivityCreated
	        	         // and after onDestroy.
	        	         if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO && audioManager!=null && onAudioFocus!=null)  {
	       		    	audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
      	           }
       			  // The preference is saved before the sample is built, and the playback speed
       			  // below is read from SharedClass.sound_speed.
       			  SharedClass.setSoundSpeedPreference(getActivity(),seekBar.getProgress());
	      	     // Any earlier sample is stopped and released before the new player replaces the
	      	     // field, so overlapping samples never share one reference.
	      	     if(player!=null) {
	    		      if(player.isPlaying()){	
	    	 	 			 player.stop();
	    		      }
	       		 player.release();
	        		}
      	    	  try {
		        	 // Maps the learn language to the prefix used in sound file names. zh_Hans and
		        	 // zh_Hant both use zh_CN, en_GB and en_UK use en_UK, and en and en_US use
		        	 // en_US. Other codes are used unchanged, so ja stays ja.
		        	 String audio_prefix=learn_lang;
			         if(learn_lang.equals("zh_Hans") || learn_lang.equals("zh_Hant")) {
				        audio_prefix="zh_CN";
			         }
			         if(learn_lang.equals("en_GB")|| learn_lang.equals("en_UK") ) {
				        audio_prefix="en_UK";
			         }
			         if( learn_lang.equals("en")  || learn_lang.equals("en_US")) {
				        audio_prefix="en_US";
			         } 
					 // Starts from the male greeting. The checks below switch to the female one
					 // when it is asked for or when the male asset cannot be opened.
					 sound_file_name=audio_prefix+"_male_bas_gre_1";
				    boolean using_female_voice=false;
				    // For languages with two voices, voice_type f asks for the female file. Each
				    // candidate is probed by opening and closing the asset. If the probe fails,
				    // the other gender's file name is tried instead.
				    if(SharedClass.hasGenderVoice(learn_lang)) {
				      if(SharedClass.voice_type.equals("f")) {
				    	  sound_file_name=audio_prefix+"_female_bas_gre_1";
				    	  using_female_voice=true;
				      }
					  try {
						  getActivity().getAssets().open("sound/" +sound_file_name+".mp3").close();
					  } catch( Exception e) {  
						     if(using_female_voice) {
						    	 sound_file_name=audio_prefix+"_male_bas_gre_1";
						     } else {
						    	 sound_file_name=audio_prefix+"_female_bas_gre_1";				    	 
						     }
				  			  try {
				   				  getActivity().getAssets().open("sound/" +sound_file_name+".mp3").close();
	         			          } catch( Exception e2) {  					    	 
	     				    	  // neither voice exists, keep the other voice's name
	     				      }				  									    	 
				  }
				  
				    } else {
 				      // Without gender voices the male name is probed first, and the female name
 				      // is used when the male asset cannot be opened. The female name is not
 				      // probed here; if it is missing, openFd below throws and the outer catch
 				      // logs it.
 				      try {
	 				    	  sound_file_name=audio_prefix+"_male_bas_gre_1";
       					  getActivity().getAssets().open("sound/" +sound_file_name+".mp3").close();
	     			  } catch( Exception e) {  
	 				    	  sound_file_name=audio_prefix+"_female_bas_gre_1";
	    			       }
 				      }
    			  player = new MediaPlayer();
  		          // openFd gives the offset and length of the mp3 inside the packaged assets, so
  		          // the player reads only that slice. The descriptor is closed once setDataSource
  		          // has been given it.
  		          AssetFileDescriptor afd =getActivity().getAssets().openFd( "sound/" +sound_file_name+".mp3");
                  player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getDeclaredLength());
                  afd.close();
                  // Speed is applied only on API 23 and later, where PlaybackParams exists; older
                  // devices hide the slider in onActivityCreated. For the Japanese male voice, 60
                  // is added to sound_speed before dividing by 100, which shifts it toward faster
                  // playback than other voices at the same setting.
                  if(learn_lang.startsWith("ja") && SharedClass.voice_type.equals("m") ) {
                  	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                  		player.setPlaybackParams(player.getPlaybackParams().setSpeed(1+(SharedClass.sound_speed+60)/100));
                  		SharedClass.appendLog("use new speed");
                  	}              	
                  } else if(learn_lang.startsWith("zh") && SharedClass.voice_type.equals("m") ) {
                  	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                  		player.setPlaybackParams(player.getPlaybackParams().setSpeed(1+(SharedClass.sound_speed-40)/100));
                  		SharedClass.appendLog("use new speed");
                  	}              	
                  } else {
                  	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                  		// All other voices centre on normal speed. A sound_speed of 0 gives 1.0,
                  		// 25 gives 1.25 and -50 gives 0.5. sound_speed is a float, so 25/100 is not
                  		// truncated to 0.
                  		player.setPlaybackParams(player.getPlaybackParams().setSpeed(1+(SharedClass.sound_speed/100)));
                  		SharedClass.appendLog("use new speed");
                  	}
                  }            
            
                  // When the sample ends, the player is stopped, released and nulled, and focus is
                  // given back, so a finished sample holds neither the decoder nor audio focus.
                  player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            	         public void onCompletion(MediaPlayer mediaPlayer) {
         		            player.stop();
        		              player.release();
        		  	          player=null;  
        				      if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO && audioManager!=null && onAudioFocus!=null)  {
        					     audioManager.abandonAudioFocus(onAudioFocus);
          				 } 
                     }
                  });  
                  // Preparation runs in the background, and the prepared listener starts playback.
                  // Errors thrown while building the player are caught by the surrounding try and
                  // only logged.
                  player.prepareAsync();
                  player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener(){
             	         public void onPrepared(MediaPlayer mediaPlayer) {
               				 try {
			                     mediaPlayer.start();
	         				 } catch (Exception e) {
                					 SharedClass.appendLog(e);
         				  }
                     }
             });
              	  } catch (Exception e) {
             	    SharedClass.appendLog(e);    		  
             	  }
             } catch (Exception e) {
        	    SharedClass.appendLog(e);    		  
              }
	    	}
	    	public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) {
    	 	
	    	}
	    });	    
        setting_sound.findViewById(R.id.setting_type_normal).setVisibility(View.GONE);
        setting_sound.findViewById(R.id.setting_type_slide).setVisibility(View.VISIBLE);	  
        container_voice.addView(setting_sound);
        // auto play
        auto_play_view=inflater.inflate(R.layout.setting_list_item, null);
        auto_play_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        auto_play_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) auto_play_view.findViewById(R.id.name)).setText( getActivity().getString(R.string.auto_play));
        // A tap anywhere on the row sets the switch to the opposite of SharedClass.auto_play. The
        // switch's own listener does the saving, so row taps and switch taps follow one path.
        auto_play_view.setOnClickListener(new View.OnClickListener(){
          	 public void onClick(View v) {
           		 if(!SharedClass.auto_play) {
        			   auto_play_value.setChecked(true);
           		 } else {
        			   auto_play_value.setChecked(false);        			 
           		 }         		                       
          	} 
        });
        auto_play_value=(SwitchCompat)auto_play_view.findViewById(R.id.toogle);
        auto_play_value.setVisibility(View.VISIBLE);
		auto_play_value.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener(){
		   @SuppressLint("NewApi")
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		   // Turning the switch on always saves. Turning it off while hide_row is set flips it
		   // back to checked, which runs this listener again with true and saves true, so the
		   // stored value stays on.
		   if(isChecked) {
			   SharedClass.setAutoPlay(getActivity(),true);
		   } else {
			  // auto play can't be turned off while rows are hidden
 			   if(!SharedClass.hide_row) {
  			       SharedClass.setAutoPlay(getActivity(),false);
 			   } else {
				   auto_play_value.setChecked(true); 
			   }
		   }
		 }
	    }); 
        container_voice.addView(auto_play_view);
		// add general settings
		setting_general=(ViewGroup) parent_view.findViewById(R.id.setting_general);
		ViewGroup  container_general=(ViewGroup)parent_view.findViewById(R.id.container_general);
		// show word phonetic
        show_phonetic_view=inflater.inflate(R.layout.setting_list_item, null);
        show_phonetic_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        show_phonetic_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) show_phonetic_view.findViewById(R.id.name)).setText( R.string.show_phonetic_option);
        // Same row-tap pattern as auto play. The switch listener below writes show_phonetic with
        // no further condition.
        show_phonetic_view.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           		 if(!SharedClass.show_phonetic) {
        			   show_phonetic_value.setChecked(true);
           		 } else {
        			   show_phonetic_value.setChecked(false);        			 
           		 }         		                       
        } 
        });
        show_phonetic_value=(SwitchCompat)show_phonetic_view.findViewById(R.id.toogle);
        show_phonetic_value.setVisibility(View.VISIBLE);
        show_phonetic_value.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener(){
		   @SuppressLint("NewApi")
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		   if(isChecked) {
			   SharedClass.setShowPhonetic(getActivity(),true);
		   } else {
			   SharedClass.setShowPhonetic(getActivity(),false);			   
		   }
		 }
	    }); 
       	container_general.addView(show_phonetic_view);
        container_general.addView(inflater.inflate(R.layout.divider, null));
        // parent_control
        parent_control_view=inflater.inflate(R.layout.setting_list_item, null);
        parent_control_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        parent_control_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) parent_control_view.findViewById(R.id.name)).setText( R.string.parent_control);
        // Same row-tap pattern. The listener stores parental control for either state without any
        // guard.
        parent_control_view.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           		 if(!SharedClass.parent_control) {
        			   parent_control_value.setChecked(true);
           		 } else {
        			   parent_control_value.setChecked(false);        			 
           		 }         		                       
        } 
        });
        parent_control_value=(SwitchCompat)parent_control_view.findViewById(R.id.toogle);
        parent_control_value.setVisibility(View.VISIBLE);
        parent_control_value.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener(){
		   @SuppressLint("NewApi")
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		   if(isChecked) {
			   SharedClass.setParentControl(getActivity(),true);
		   } else {
			   SharedClass.setParentControl(getActivity(),false);			   
		   }
		 }
	    }); 
        container_general.addView(parent_control_view);
        container_general.addView(inflater.inflate(R.layout.divider, null));
        // font size
        font_size_view=inflater.inflate(R.layout.setting_list_item, null);
        font_size_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        font_size_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) font_size_view.findViewById(R.id.name)).setText( R.string.font_size);
        // The font dialog is built on the first tap and reused afterwards. If building throws,
        // font_dialog stays null, the error is swallowed and the tap does nothing.
        font_size_view.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           		  	   if(font_dialog==null) { 
           			     // The list order fixes the indices: 0 small, 1 normal, 2 large, 3 extra
           			     // large. The same indices are used by the label switch, onResume and
           			     // FontSizeAdapter's lookup into font_size_values.
           			     ArrayList<String>  font_size_list=new ArrayList<String>();
          			     font_size_list.add(getString(R.string.font_size_small));
          			     font_size_list.add(getString(R.string.font_size_normal));
          			     font_size_list.add(getString(R.string.font_size_large));
          			     font_size_list.add(getString(R.string.font_size_extra_large));
          			     try {
	          			     AlertDialog.Builder font_size_builder=new AlertDialog.Builder(getActivity());
	         			     font_size_builder.setCancelable(true);
	 		    			 font_size_builder.setTitle(R.string.font_size);
	      		    		 // add a list
	    		    		 font_size_builder.setAdapter(new FontSizeAdapter(getActivity(),font_size_list), new DialogInterface.OnClickListener() {
	 	    		    		 // item is the tapped position, 0 to 3, and is saved only while
	 	    		    		 // the fragment is attached. Picking an adapter item also closes
	 	    		    		 // an AlertDialog. The label is then taken from
	 	    		    		 // SharedClass.font_size_index, not from item.
	 	    		    		 public void onClick(DialogInterface dialog, int item) {
        		    			    if(getActivity()!=null) {
		    		    			   SharedClass.setFontSizePreference(getActivity(),item);
        		    			    }
 
 	    		    			    int fontsize_index=SharedClass.font_size_index;
	    		    			    if(font_size_value!=null) {
	 		    		    		   // An index outside 0 to 3 matches no case and leaves the
	 		    		    		   // label text unchanged.
	 		    		    		   switch(fontsize_index) {
			     		    		    case 0:
			     		    		    	font_size_value.setText(R.string.font_size_small);
			     		    		    	break;
		    		    		    	case 1:
		    		    		    		font_size_value.setText(R.string.font_size_normal);
		     		    		            break;
		     		    		        case 2:
			     		    		    	font_size_value.setText(R.string.font_size_large);
		    		    		    	    break;
		    		    		        case 3:
		     		    		    	  font_size_value.setText(R.string.font_size_extra_large);
		     		    		    	    break;	 		    		    		    	
		  		    		       }	    			     
	    		    			    }     	
	    		      		 }
     		    		  });
	    		    		  font_size_builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
	    					   public void onClick(DialogInterface dialog, int whichButton) {
	    					     dialog.dismiss();	
	    					   }
	    				   });
	    		    		  // Kept in font_dialog, so later taps show this same dialog. A tap
	    		    		  // outside it also closes it.
	    		    		  font_dialog= font_size_builder.create();
	    		    		  font_dialog.setCanceledOnTouchOutside(true);
           		    	  } catch (Exception e) {  
           		    		  
           		    	  }
          			} 
           		 if(font_dialog!=null) {
           			 font_dialog.show();
           		 }
      	   
          }
         });
        font_size_value=(TextView)font_size_view.findViewById(R.id.value);
        font_size_value.setVisibility(View.VISIBLE);
        font_size_view.setBackgroundResource(R.drawable.button);
        container_general.addView(font_size_view);
        // other settings
		setting_others=(ViewGroup) parent_view.findViewById(R.id.setting_others);
		ViewGroup container_others=(ViewGroup)parent_view.findViewById(R.id.container_others);
		// share the app
		View share_word_view=inflater.inflate(R.layout.setting_list_item, null);
 		share_word_view.setBackgroundResource(R.drawable.button);
		share_word_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
		share_word_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
		((TextView) share_word_view.findViewById(R.id.name)).setText( getActivity().getString(R.string.sharing));
		share_word_view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Shares text made of two string resources joined by a period and a space, under
				// the share title resource.
				SharedClass.shareItem(getActivity(),getString(R.string.shareword_title),getString(R.string.shareword_word1)+". "+ getString(R.string.shareword_word3));
			}
		});
		container_others.addView(share_word_view);			
		container_others.addView(inflater.inflate(R.layout.divider, null));
 		// add feedback text		 
        View feedback_view=inflater.inflate(R.layout.setting_list_item, null);
        feedback_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        feedback_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) feedback_view.findViewById(R.id.name)).setText( getActivity().getString(R.string.feedback_support));
        // The tag chooses which items onCreateContextMenu adds.
        feedback_view.setTag("feedback");
        feedback_view.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
                // The row is registered only for the time of the openContextMenu call and then
                // unregistered, so its menu is reached through this tap.
                registerForContextMenu(v);
                getActivity().openContextMenu(v);
                unregisterForContextMenu(v);        			
    		} 
        });           
        feedback_view.setBackgroundResource(R.drawable.button);
        container_others.addView(feedback_view); 
        container_others.addView(inflater.inflate(R.layout.divider, null));
    	// about
 		View about_bravo_view=inflater.inflate(R.layout.setting_list_item, null);
 		// The tag chooses the about menu in onCreateContextMenu, and the tap opens it the same way
 		// as the feedback row.
 		about_bravo_view.setTag("about");
     	((TextView) about_bravo_view.findViewById(R.id.name)).setText(getString( R.string.about_bravolol));
 		about_bravo_view.setBackgroundResource(R.drawable.button);
		about_bravo_view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
                registerForContextMenu(v);
                getActivity().openContextMenu(v);
                unregisterForContextMenu(v);        			
		 } 
		});
		container_others.addView(about_bravo_view); 		
		// extra settings
		setting_extra=(ViewGroup) parent_view.findViewById(R.id.setting_extra);
		ViewGroup  container_extra=(ViewGroup)parent_view.findViewById(R.id.container_extra);
		// add delete records
		View recording_view=inflater.inflate(R.layout.setting_list_item, null);
		// Shows the combined size of the saved recordings, scanned from the recording folder when
		// the view is created.
		recording_value=(TextView)recording_view.findViewById(R.id.value);
        recording_value.setVisibility(View.VISIBLE);
        recording_value.setText(getRecordFileSize());		
		recording_view.setBackgroundResource(R.drawable.button);
		((TextView) recording_view.findViewById(R.id.name)).setText( R.string.del_all_recording);
		recording_view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				final DialogInterface.OnClickListener onNoDialog = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				};
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				// On confirm, the raw byte count is sent to the tracker before deleting, because
				// afterwards it would read zero. The label is set to the formatted zero size
				// rather than rescanned.
				final DialogInterface.OnClickListener onYesDialog = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						sendTrackerEvent("App Information","Cached Items Size","All Cleared Recordings",getRecordFileSize2());
						clearAllRecordFiles();
						recording_value.setText(AvailableSpaceHandler.getFileString(0L));
						dialog.cancel();
					}
				};
				builder.setMessage(getString(R.string.del_all_recording_confirm));
				builder.setPositiveButton(getActivity().getResources().getString(R.string.yes), onYesDialog);
				builder.setNegativeButton(getActivity().getResources().getString(R.string.no), onNoDialog);
				builder.create().show();			
			}
		});
		container_extra.addView(recording_view);
        container_extra.addView(inflater.inflate(R.layout.divider, null));
	    // restore purchase
        restore_view=inflater.inflate(R.layout.setting_list_item, null);
        ((TextView)restore_view.findViewById(R.id.name)).setText(R.string.purchase_restore);
        restore_view.setBackgroundResource(R.drawable.button);
        restore_view.setOnClickListener(new View.OnClickListener(){
           	  public void onClick(View v) {
          	    // When biller is null the tap does nothing; otherwise the restore is started by
          	    // the billing object.
          	    if(SharedClass.biller!=null) {
        		   SharedClass.biller.startRestore(); 
          	    }
          	  }
        });  
        container_extra.addView(restore_view);         		
        // The divider is kept in restore_spacer so onStart can hide it together with the restore
        // row for pro users.
        container_extra.addView(restore_spacer=inflater.inflate(R.layout.divider, null));
	     		
            // privacy policy
            View policy_view=inflater.inflate(R.layout.setting_list_item, null);
            ((TextView)policy_view.findViewById(R.id.name)).setText(getString( R.string.privacy_policy));
            policy_view.setOnClickListener(new View.OnClickListener(){
            	public void onClick(View v) {
        			try {
        				// Any failure to open the policy link, such as no app handling
        				// ACTION_VIEW, is swallowed silently.
        				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(SharedClass.policyLink));
        				startActivity(i);
        			} catch(Exception e) {
        			}         			   
            	} 
            });     
            policy_view.setBackgroundResource(R.drawable.button);
            container_extra.addView(policy_view);
    	return parent_view;
	}
	@SuppressWarnings("deprecation")
	private void clearAllRecordFiles() {
		// The path is plain string concatenation, so extra_path must end with a separator or
		// record_folder must begin with one.
		File dest_folder=new File(SharedClass.extra_path+SharedClass.record_folder);
		try {
			if(dest_folder.exists() && dest_folder.isDirectory()) {
	       		 File[] sound_files=dest_folder.listFiles();
		         for(File temp_file: sound_files) {
	  		           if(temp_file.isFile() && temp_file.exists()) {
	  		         	  if(temp_file.getName().endsWith("_"+SharedClass.record_filename)) {
	  		                 temp_file.delete(); 	  		        
	  		         	  } else if(temp_file.getName().endsWith("_"+SharedClass.record_filename2)) {
		  		                 temp_file.delete(); 	  		        	  	  
	  		         	  }
	                     }
	            }	
	    	}
	    	
	    } catch (Exception e) {  
	     		SharedClass.appendLog(e);
	     }			
	}
    /**
     * Hands removal of processed sound files under extra_path to SharedClass. onDestroy calls it.
     */
    private void clearAllProcessedSoundFiles() {
    	SharedClass.clearAllSoundFiles(SharedClass.extra_path);
    }
	@SuppressWarnings("deprecation")
	private String getRecordFileSize() {
		long record_file_size=0;
		File dest_folder=new File(SharedClass.extra_path+SharedClass.record_folder);
		try { 
	    		SharedClass.appendLog(" getRecordFileSize  ");
			if(dest_folder.exists() && dest_folder.isDirectory()) {
	       		 File[] sound_files=dest_folder.listFiles();
		          for(File temp_file: sound_files) {
			        if(temp_file.isFile()) {
			    		    SharedClass.appendLog(record_file_size+"   "+temp_file.getName());
			        	if(temp_file.getName().endsWith("_"+SharedClass.record_filename)) {
		  		                 record_file_size+= temp_file.length(); 		        
		  		         } else if(temp_file.getName().endsWith("_"+SharedClass.record_filename2)) {
		    		                 record_file_size+= temp_file.length(); 		        
		  		         }
			          }
                 }
	    	}
		} catch (Exception e) {  
		    SharedClass.appendLog(e);
		}			
    	return AvailableSpaceHandler.getFileString(record_file_size);
	}
    /**
     * Same scan as getRecordFileSize but returns raw bytes. The delete confirmation uses it as the
     * tracker value before the files are cleared.
     */
    private long getRecordFileSize2() {
		long record_file_size=0;
		File dest_folder=new File(SharedClass.extra_path+SharedClass.record_folder);
		try { 
	    		SharedClass.appendLog(" getRecordFileSize  ");
			if(dest_folder.exists() && dest_folder.isDirectory()) {
	       		 File[] sound_files=dest_folder.listFiles();
		          for(File temp_file: sound_files) {
			        if(temp_file.isFile()) {
			    		    SharedClass.appendLog(record_file_size+"   "+temp_file.getName());
			        	if(temp_file.getName().endsWith("_"+SharedClass.record_filename)) {
		  		                 record_file_size+= temp_file.length(); 		        
		  		         } else if(temp_file.getName().endsWith("_"+SharedClass.record_filename2)) {
		    		                 record_file_size+= temp_file.length(); 		        
		  		         }
			          }
                 }
	    	}
		} catch (Exception e) {  
		    SharedClass.appendLog(e);
		}			
    	return record_file_size;
	}
    /**
     * Marks a fresh creation for onActivityCreated and turns on options-menu callbacks, so
     * onOptionsItemSelected receives the home button.
     */
    public void onCreate(Bundle b) {
        super.onCreate(b);
        create=true;
        setHasOptionsMenu(true);
    }   
    
	/**
	 * Runs after onCreateView. It sets up the action bar's up button and title, the audio manager
	 * and focus listener the slider uses, and both language fields that onStart needs. It then
	 * adds the speed divider, the slider icons and the version row.
	 */
	public void onActivityCreated(Bundle b) {
	    super.onActivityCreated(b);
	    inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setActionBar(); 
		ActionBar actionBar=((AppCompatActivity)getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setHomeButtonEnabled(true);
		setTitle(getString(R.string.settings));
        audioManager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)  {
       	   onAudioFocus=new OnAudioFocus(SettingFragment.this);
        } 
        if(create) {
		    // The global layout listener only removes itself on the first layout pass and does no
		    // other work.
		    ViewTreeObserver observer=parent_view.getViewTreeObserver();
	        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
		    public void onGlobalLayout(){
		    try {
			        ViewTreeObserver viewObserver=parent_view.getViewTreeObserver();
			        try {
			        	// removeOnGlobalLayoutListener exists from Jelly Bean. Older devices, a
			        	// NoSuchMethodError or any other exception fall back to the deprecated
			        	// removal name.
			        	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			        		parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);		        
			        	} else {
			                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);        		
			        	}
			        } catch(NoSuchMethodError e) {
			            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);			        	  
			        } catch(Exception e) {
			            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);			        	  
			        }
	  	      } catch(Exception e) {
	    	      
		      }
		    } 
		   });        }
	        preferred_lang=SharedClass.getPreferredLanguageSetting(getActivity()); 
	        learn_lang=SharedClass.getLearnLanguageSetting(getActivity()); 
	        create=false;
	        
	        // Below Marshmallow the speed row is hidden because playback speed needs
	        // PlaybackParams. Otherwise a divider is inserted at index 1, between the speed row at
	        // 0 and the auto play row.
	        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
	        	setting_sound.setVisibility(View.GONE);
	        } else {	     
	        	ViewGroup  container_voice=(ViewGroup)parent_view.findViewById(R.id.container_voice);
                container_voice.addView(inflater.inflate(R.layout.divider, null),1);
                ImageView img=(ImageView)setting_sound.findViewById(R.id.left_img);
                // Both slider end icons are tinted with the same setting word color for every
                // state.
                SharedClass.setTint(getActivity(),img,R.drawable.slow,R.color.setting_word_color,R.color.setting_word_color,R.color.setting_word_color, false) ;
                img=(ImageView)setting_sound.findViewById(R.id.right_img);
                SharedClass.setTint(getActivity(),img,R.drawable.fast,R.color.setting_word_color,R.color.setting_word_color,R.color.setting_word_color, false) ;
	        }
	        // Builds a text-only row with the build label and the package versionName, its text at
	        // 0.9 times the normal name size, and appends it to settings_container. Exceptions are
	        // ignored; a failure before addView leaves the row out.
	        try {
	 		   	View app_version=inflater.inflate(R.layout.setting_list_item, null);
	 		   	// Top padding is halved and bottom padding quadrupled, so 8 and 8 become 4 and 32,
	 		   	// which leaves room under the last row.
	 		   	app_version.setPadding(app_version.getPaddingLeft(), app_version.getPaddingTop()/2, app_version.getPaddingRight(),app_version.getPaddingBottom()*4);
	    			app_version.findViewById(R.id.icon).setVisibility(View.GONE);
	 			   app_version.findViewById(R.id.name).setVisibility(View.GONE);
	 			   app_version.findViewById(R.id.name2).setVisibility(View.VISIBLE);
	 			   ((TextView)app_version.findViewById(R.id.name2)).setText(getString(R.string.build_version)+"  "+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
	 			   ((TextView)app_version.findViewById(R.id.name2)).setTextSize(TypedValue.COMPLEX_UNIT_PX,((TextView)app_version.findViewById(R.id.name)).getTextSize()*0.9f);
	 			   ((TextView)app_version.findViewById(R.id.name2)).setTextColor(getResources().getColor(R.color.setting_word_color)); 
	 			   app_version.findViewById(R.id.value).setVisibility(View.GONE);
	   		       ((ViewGroup)parent_view.findViewById(R.id.settings_container)).addView(app_version);
 				   // The three nested layouts get wrap_content heights, so the row's height
 				   // follows its single line of text.
 				   LinearLayout.LayoutParams  layout_params=(LinearLayout.LayoutParams) app_version.findViewById(R.id.setting_type_normal).getLayoutParams();
				   layout_params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				   app_version.findViewById(R.id.setting_type_normal).setLayoutParams(layout_params);
	 			   layout_params=(LinearLayout.LayoutParams) app_version.findViewById(R.id.name2).getLayoutParams();
				   layout_params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				   app_version.findViewById(R.id.name2).setLayoutParams(layout_params);
				   layout_params=(LinearLayout.LayoutParams) app_version.findViewById(R.id.setting_first).getLayoutParams();
				   layout_params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				   app_version.findViewById(R.id.setting_first).setLayoutParams(layout_params);
	        } catch (Exception e) {  
		    }
	}
	@SuppressWarnings("deprecation")
	public void onDestroy() {
  	   SharedClass.appendLog("MenuScenario Destroy ");
 	   super.onDestroy();
 	   setting_voice=null;
 	   setting_sound=null;
 	   setting_general=null;
 	   setting_others=null;
  	   setting_extra=null;
       parent_control_view=null;
       long_press_view=null;
       show_phonetic_view=null;
       auto_play_view=null;
       auto_play_value=null;
       parent_control_value=null;
       long_press_value=null;
       show_phonetic_value=null;
       font_size_view=null;
       font_size_value=null;
       version_value=null;
       restore_spacer=null;
       share_dialog=null;
       speed_setting=null;
       recording_value=null;
       font_dialog=null;
       // Each file is deleted only if it exists. The names come from sound_filename,
       // sound_filename2 and sound_filename3.
       File recording_file=new File(getActivity().getFilesDir()+File.separator+SharedClass.sound_filename);
	   if(recording_file.exists()) {
	     recording_file.delete();
	   }
       recording_file=new File(getActivity().getFilesDir()+File.separator+SharedClass.sound_filename2);
	   if(recording_file.exists()) {
	     recording_file.delete();
	   }
	   recording_file=new File(getActivity().getFilesDir()+File.separator+SharedClass.sound_filename3);
	   if(recording_file.exists()) {
	     recording_file.delete();
	   }	   
	    clearAllProcessedSoundFiles();
  		// Focus is abandoned before the manager and listener are nulled. After this, the slider
  		// and completion callbacks skip their focus calls because of their null checks.
  		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)  {
	         audioManager.abandonAudioFocus(onAudioFocus); 
	    }   
		audioManager=null;
		onAudioFocus=null;	
		   // stop
		   if(player!=null) {
			   if(player.isPlaying()) {
				  player.stop(); 
			   }
			   player.release();
		   }   
		   player=null;	    	
		   if(progressDialog!=null) {
	          progressDialog.dismiss();
		   }   
		   progressDialog=null;	    	        
  		   System.gc(); 
 	       Runtime.getRuntime().gc();   	            	        
	}		
    /**
     * Copies current SharedClass values into the widgets on each start, because other screens may
     * have changed them. When a switch's state does change, its listener writes that same value
     * back.
     */
    public void onStart() { 
    	 create=false; 
         if(SharedClass.auto_play) {
             auto_play_value.setChecked(true); 
          } else {
       	     auto_play_value.setChecked(false);        			 
          }
          // The phonetic row appears only when hasReading holds for learn_lang and learn_lang
          // differs from preferred_lang, so learning the interface language hides it.
          if(SharedClass.hasReading(learn_lang) && !learn_lang.equals(preferred_lang) ) {
	         if(SharedClass.show_phonetic) {
	              show_phonetic_value.setChecked(true); 
	          } else {
	       	     show_phonetic_value.setChecked(false);        			 
	          }
              show_phonetic_view.setVisibility(View.VISIBLE);
          } else {
             show_phonetic_view.setVisibility(View.GONE);         	  
          }
      	  boolean event=SharedClass.pro;   
      	  // Restores the slider to the saved index. Setting progress in code does not trigger
      	  // playback, which only follows a touch release.
      	  speed_setting.setProgress(SharedClass.sound_speed_index);
      	  // Pro users see neither the restore row nor its divider; others see both.
      	  if(SharedClass.pro) {
      		restore_view.setVisibility(View.GONE);
      		restore_spacer.setVisibility(View.GONE);
      	  } else {
      		restore_view.setVisibility(View.VISIBLE);
      		restore_spacer.setVisibility(View.VISIBLE);	  
      	  }  
          if(SharedClass.parent_control) {
              parent_control_value.setChecked(true); 
          } else {
       	      parent_control_value.setChecked(false);        			 
          }
          super.onStart();
    }
	/**
	 * Refreshes the font size label from font_size_index, since it may have changed while paused;
	 * indices outside 0 to 3 leave it as it was. It then clears the inherited pause flag.
	 */
	public void onResume()
	{ 
	   super.onResume();
	   int fontsize_index=SharedClass.font_size_index;
	   switch(fontsize_index) {
	    case 0:
	    	font_size_value.setText(R.string.font_size_small);
	    	break;
	  case 1:
			font_size_value.setText(R.string.font_size_normal);
	     break;
	  case 2:
			font_size_value.setText(R.string.font_size_large);
	      break;
	  case 3:
			font_size_value.setText(R.string.font_size_extra_large);
	      break;		    		    		    	
	}    
	pause=false;
	}
	/**
	 * Keeps the fragment so it can reach the shared player. Both loss kinds pause a sample that is
	 * playing. Gain and duck do nothing, so a paused sample is not resumed when focus returns.
	 */
	class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
		  SettingFragment fragment;
		  public OnAudioFocus(SettingFragment fragment) {
			  this.fragment=fragment;
		  }
		  
		  @SuppressWarnings("deprecation")
		public void onAudioFocusChange(int focusChange) {
		     switch (focusChange) {
		       case AudioManager.AUDIOFOCUS_GAIN:
		         break;

		       case AudioManager.AUDIOFOCUS_LOSS:
		    	   if(fragment.player!=null) {
		    	       if (fragment.player.isPlaying())  fragment.player.pause();
		    	   }
		         // Lost focus for an unbounded amount of time: pause playback
		         break;

		       case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		    	   if(fragment.player!=null) {
		    	       if (fragment.player.isPlaying()) fragment.player.pause();
		    	   }
		    // Lost focus for a short time: pause playback
				   break;

		       case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		         // Lost focus for a short time, but it's ok to keep playing
		         // at an attenuated level
		         break;
		     }
		   }
		 } 	
		@Override
	    public void onCreateContextMenu(ContextMenu menu, View parentView,ContextMenu.ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, parentView, menuInfo);
	        if(getActivity()==null) return ;
  	 	  	if(getActivity().isFinishing()) return ;
			if (isRemoving()) return;
	        SharedClass.appendLog("onCreateContextMenu ");
	        if(parentView.getTag()==null) {
	        	return ;
	        }
	        SharedClass.appendLog("onCreateContextMenu "+parentView.getTag());
	    	// social
	        if(parentView.getTag().equals("about")) {
		        menu.setHeaderTitle(getResources().getString(R.string.about_bravolol));
		        menu.add(Menu.NONE, 3, Menu.NONE,getResources().getString(R.string.about_us));
		        menu.add(Menu.NONE, 9, Menu.NONE,getResources().getString(R.string.follow_instagram));
		        menu.add(Menu.NONE, 4, Menu.NONE,getResources().getString(R.string.follow_twitter));
		        menu.add(Menu.NONE, 5, Menu.NONE,getResources().getString(R.string.like_fb));
	        } else if(parentView.getTag().equals("feedback")) {
		        menu.setHeaderTitle(getResources().getString(R.string.feedback_support));
		        menu.add(Menu.NONE, 7, Menu.NONE,getResources().getString(R.string.make_suggest));
		        menu.add(Menu.NONE, 6, Menu.NONE,getResources().getString(R.string.report_problem));
		        menu.add(Menu.NONE, 10, Menu.NONE,getResources().getString(R.string.rate_experience));
	        }
	        menu.add(Menu.NONE,-1,Menu.NONE,getResources().getString(R.string.cancel));	    	
	    }  
		@SuppressWarnings("deprecation")
		public boolean onContextItemSelected(MenuItem item) {
			if(getActivity()==null) return true ;
  	 	  	if(getActivity().isFinishing()) return true ;
			if (isRemoving()) return true;

		   switch (item.getItemId()) {
    		    case 3: {
     			    try { 
	      			    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(SharedClass.homePage));
          			    startActivity(intent);
     			    } catch (Exception e) {  
     			    }       
    		    break;
    		    } 
   		     // When the app named by twit_name is installed, its page opens and the method returns
   		     // at once. If that launch throws, or the app is absent, the web page opens instead.
   		     case 4: {
		            //Track social Twitter
		            sendTrackerEvent("Track social","Follow us on Twitter",""+SharedClass.tap_count);
		             try {
			               if(isExist(getString(R.string.twit_name))) {
				                try {
				                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.twitAppPage));
				                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                   startActivity(intent);
					               return true;
				                } catch (Exception e) {  
				                   SharedClass.appendLog(e);
			            	    }
			                }
			                SharedClass.appendLog(SharedClass.twitPage);
		                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.twitPage));
		                    getActivity().startActivity(intent);
 		              } catch (Exception e) {  
	    	        	SharedClass.appendLog(e);
	    	      }       
	    		    break;
	    		    }   		      
    		    case 5: {
		            //Track social FB
		            sendTrackerEvent("Track social","Fan us on Facebook",""+SharedClass.tap_count);
  		            try {
	                  // Installed app first, with a new-task flag; otherwise the web page opens in
	                  // any handler. Errors are swallowed.
	                  if(isExist(getString(R.string.fb_package))) {
			               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.fbAppPage));
			               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			               startActivity(intent);
  			        	  return true;
	 		          } else {
			             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.fbPage));			         
		                 getActivity().startActivity(intent);
	                  }
  	    	     } catch (Exception e) {  
	    	     }       
	    		    break;
	    		}   		    
   		     case 6: {
		            // The email template's $2 becomes the app name followed by the language name
		            // in parentheses, and $1 becomes the problem label. A template of $1 - $2
		            // would read Problem - AppName (LanguageName).
		            SharedClass.sendFeedback(getActivity(),getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2)+" ("+getString(R.string.vi_name)+")").replace("$1",getString(R.string.problem)));
		            sendTrackerEvent("Track rating","Send problem via Settings",""+SharedClass.tap_count,1L);
	    		    break;
	    		    }   		      
    		     case 7: {
 		            // Same template as the problem report, with the suggestion label in place of
 		            // $1.
 		            SharedClass.sendFeedback(getActivity(),getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2)+" ("+getString(R.string.vi_name)+")").replace("$1",getString(R.string.suggestion)));
  		            sendTrackerEvent("Track rating","Send suggestion via Settings",""+SharedClass.tap_count,1L);
	    		    break;
	    		    }   		      
  		     case 8: {
 		            // Same template again, with the general feedback label in place of $1.
 		            SharedClass.sendFeedback(getActivity(),getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2)+" ("+getString(R.string.vi_name)+")").replace("$1",getString(R.string.feedback)));
 		            sendTrackerEvent("Track rating","Send feedback via Settings",""+SharedClass.tap_count,1L);
      		    break;
      		    } 
   		     case 9: {
		            //Track social Instagram
		            sendTrackerEvent("Track social","Follow us on Instagram",""+SharedClass.tap_count);
		             try {
			               if(isExist(getString(R.string.instagram_name))) {
			         		   // With the app installed, the profile link is rewritten to the /_u/
			         		   // form and bound to that package. Otherwise the plain page opens in
			         		   // any handler that accepts it.
			         		   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.instagram_page.replace("www.instagram.com/", "www.instagram.com/_u/")));
			         		   intent.setPackage(getString(R.string.instagram_name));
			         		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			         		   startActivity(intent);
		         	           return true;
		 		         } else { 
			                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.instagram_page));         
	 		                 getActivity().startActivity(intent);
		                } 
	 		           } catch (Exception e) {  
	    	           }       
 			           break;
	    		     }
    		     // Shows a five-star bar inside the center_dialog layout. The layout's own title,
    		     // spacer and message views are hidden because the builder's title and message are
    		     // used instead.
    		     case 10: {
    	   		        // rate the user experience
     		            View dialog_view=inflater.inflate(R.layout.center_dialog, null);
     			   	    AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
			   	 	    alertDialog.setView(dialog_view);
			   	    	alertDialog.setTitle(R.string.experience_title);  
 			   	    	alertDialog.setMessage(R.string.experience_msg);  
		   			    dialog_view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
   			 		    dialog_view.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		   			    dialog_view.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		   			    dialog_view.findViewById(R.id.dialog_msg).setPadding(0, 0, 0,(int)getResources().getDimension(R.dimen.content_margin) );
 		   		        ViewGroup dialog_content=(ViewGroup)dialog_view.findViewById(R.id.wrapper_content);
   		    			alertDialog.setNeutralButton(R.string.not_now,new DialogInterface.OnClickListener() {
		 					    public void onClick(DialogInterface dialog, int whichButton) {
		 					        dialog.cancel();
		 					    }
		    			   });
 		    			   final AlertDialog dialog=alertDialog.create();
			   	   			RatingBar rb=new RatingBar(getActivity());
 		    			   rb.setNumStars(5); 
		    			   rb.setOnRatingBarChangeListener(
		    			     new RatingBar.OnRatingBarChangeListener() {              
		    			        // Any rating change closes the dialog and tracks the stars. Above
		    			        // 3 stars, with compareStarRating false, the user is asked to rate
		    			        // in the store. Otherwise, such as with 3 stars or fewer, a
		    			        // feedback email is offered.
		    			        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {              
			                       dialog.cancel();
 					               sendTrackerEvent("Track rating","Rate stars for user experience",""+ratingBar.getRating(),1L);
		                      	   if(ratingBar.getRating()>3f && !SharedClass.compareStarRating(getActivity())) {
		                      		   // ask to rate
		            	  		      final DialogInterface.OnClickListener onNoDialog = new DialogInterface.OnClickListener() {
		            	  			 	   public void onClick(DialogInterface dialog, int id) {
		            				       	    sendTrackerEvent("Track rating","Tap later via Settings",""+SharedClass.tap_count);
		            	  				        dialog.cancel();
		            	  				   }
		            	  		      };
		            			    	AlertDialog.Builder builder3=new AlertDialog.Builder(getActivity());
		            				    builder3.setMessage(getString(R.string.rate_msg));
		            				    builder3.setTitle(getString(R.string.rate_result));
		            				    final DialogInterface.OnClickListener onYesDialog3 = new DialogInterface.OnClickListener() {
		            				        public void onClick(DialogInterface dialog, int id) {
		            				        	SharedClass.routeToAppStore(getActivity());
			            				        sendTrackerEvent("Track rating","Go app store via Settings",""+SharedClass.tap_count);
		            				    	    dialog.cancel();
		            				        }
		            				    };
		            				    builder3.setPositiveButton(getActivity().getResources().getString(R.string.rate_now), onYesDialog3);
		            				    builder3.setNegativeButton(getActivity().getResources().getString(R.string.later), onNoDialog);
		            				    AlertDialog rateDialog = builder3.create();
		            				    // Not cancelable, so the user must pick one of the two
		            				    // buttons, and each button records its own tracker event.
		            				    rateDialog.setCancelable(false);
				            		    rateDialog.show();	
		                      		   
		                      	   } else {
		                      		   // offer to send feedback
				     	  		        final DialogInterface.OnClickListener onNoDialog = new DialogInterface.OnClickListener() {
				    					 	   public void onClick(DialogInterface dialog, int id) {
 				    						        dialog.cancel();
				    					   }
				    			        };
				    			    	AlertDialog.Builder builder5=new AlertDialog.Builder(getActivity());
				    				    builder5.setMessage(getString(R.string.feedback_msg));
				    				    builder5.setTitle(getString(R.string.feedback_received));
				    				    final DialogInterface.OnClickListener onYesDialog5 = new DialogInterface.OnClickListener() {
				    				        public void onClick(DialogInterface dialog, int id) {
				    				        	SharedClass.sendFeedback(getActivity(),getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2)+" ("+getString(R.string.vi_name)+")").replace("$1",getString(R.string.comments)));
				    					        sendTrackerEvent("Track rating","Send comments via Settings",""+SharedClass.tap_count,1L);
				    				    	    dialog.cancel();
				    				        }
				    				    };
				    				    builder5.setPositiveButton(getActivity().getResources().getString(R.string.send_feedback), onYesDialog5);
				    				    builder5.setNegativeButton(getActivity().getResources().getString(R.string.no_thanks), onNoDialog);
				    				    AlertDialog feedbackDialog = builder5.create();
				    				    feedbackDialog.setCancelable(false);
						                feedbackDialog.show();  
		                      	   }
	            		   } 
		    			 });   			       		
		    			 ((LinearLayout)dialog_content).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
 		    			 dialog_content.addView(rb,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    			     dialog.setCancelable(false);
		          		 dialog.show();	
 		    		    break;
	    		    } 		      
	     	   default:{
	     	     // Unknown ids, including the cancel item -1, are passed to the superclass.
	     	     return super.onContextItemSelected(item);
	     	   }
		   }
		   return true;
		}
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				// The action bar's up button behaves like the back key.
				case android.R.id.home:
					getActivity().onBackPressed();
					return true;
			}
			return super.onOptionsItemSelected(item);
		}		
	    @SuppressWarnings("deprecation")
		private class FontSizeAdapter extends ArrayAdapter<String> {
            ArrayList<String>  size_list;
            Context context;
	        public FontSizeAdapter(Context context, ArrayList<String>  size_list) {
	            super(context, R.layout.font_size_layout);
	            this.size_list=size_list;
	            this.context=context;
	        }
	        
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View view=convertView;
	            if(view==null) {
	                LayoutInflater inflater= ((Activity)context).getLayoutInflater();
	                view=inflater.inflate(R.layout.font_size_layout, null,false);
	            }
				// Horizontal padding is the material dialog padding, and vertical padding is half
				// of it on each side.
				view.setPadding(getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material), getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2,  getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material), getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2);
         	    CheckedTextView check_size_text=(CheckedTextView)view.findViewById(R.id.country_name);
        	    check_size_text.setText(size_list.get(position));
 	     		if(SharedClass.isLargeScreen(getActivity())) {
 	     		     // Each label is drawn at its own size: font_size_values at that position
 	     		     // times 24 sp on large screens, or times 22 sp otherwise. A factor of 1.0
 	     		     // gives 24 or 22 sp.
 	     		     check_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,SharedClass.font_size_values[position]*24);
	    		} else {
   	     		     check_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,SharedClass.font_size_values[position]*22);
		        }
        	    // Unchecked first, because a recycled view may still show an earlier check.
        	    check_size_text.setChecked(false);
        	    if(position==SharedClass.font_size_index) {
        	    	check_size_text.setChecked(true);
        	    }
                return view;
	        }
  
	        /**
	         * Empties and drops the list and the context. After this size_list is null, so the
	         * adapter must not be asked for its count again.
	         */
	        public void clear() {
	        	if(size_list!=null)   size_list.clear();
	        	size_list=null;
	        	context=null;
	        }
	        public int getCount() {
	        	return size_list.size();
	        }	        
	    }
		/**
		 * Pauses a sample that is playing but keeps the player. It is released on the next slider
		 * release or in onDestroy.
		 */
		public void onPause() {
			if(player!=null) {
				if(player.isPlaying()) {
					  player.pause();
			   	}
			}
			super.onPause();
		}
}
