package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.HashMap;

public class SharedClass{
	/**
	 * homePage is the fallback URL for openNewApp.
	 */
	public static String homePage = "", appLink = "";
	
	public static String setZipPath(Context c, String language){
		String locale;
		// All "zh" variants share the "zh" size resources and folder.
		if(language.startsWith("zh")) locale = "zh";
		else locale = language;
		String path;
		boolean sd = false;
		//check sd card
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				// Stripping "/files" leaves the package's own external folder; if
				// getExternalFilesDir fails, the exception leaves sd false.
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "");
		        }
				// This path is only a probe; sd becomes true only when the lookup above did not
				// throw.
				sd = true;
			}catch(Exception e){}
		}
		//check data size
		int game_size_zipped = c.getResources().getInteger(getResource(c, locale + "_size_zipped", "integer")),
				game_size = c.getResources().getInteger(getResource(c, locale + "_size", "integer"));
		//check available size
		double internal_size = AvailableSpaceHandler.getInternalAvailableSpaceInBytes()*1.0d, 
				external_size = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(c)*1.0d;
		// External storage needs room for the zip and its unpacked data plus 10%; with a zip of
		// 100 and data of 300 it needs more than 440.
		if(sd && (external_size > (game_size_zipped+game_size)*1.1d)){//store in external dir if possible
			//create data dir in sd card
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
		        }
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				appendLog(path + " sd");
				return path;
			}catch(Exception e){}
		}
		if(internal_size > (game_size_zipped+game_size)*1.1d){
			path = "/data/data/" + c.getPackageName() + "/";
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			appendLog(path + " root");
			return path;
		}
		// An empty result means neither location has enough room, and the caller must check for
		// it.
		return "";
	}
	
	public static String setZipPath2(Context c, String language){
		String locale;
		if(language.startsWith("zh")) locale = "zh";
		else locale = language;
		String path;
		boolean sd = false;
		//check sd card
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "");
		        }
				sd = true;
			}catch(Exception e){}
		}
		//check data size
		int game_size_zipped = c.getResources().getInteger(getResource(c, locale + "_size_zipped", "integer")),
				game_size = c.getResources().getInteger(getResource(c, locale + "_size", "integer"));
		//check available size
		double internal_size = AvailableSpaceHandler.getInternalAvailableSpaceInBytes()*1.0d, 
				external_size = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(c)*1.0d;
		// Unlike setZipPath, only the zip plus 10% must fit; a zip of 100 needs more than 110.
		if(sd && (external_size > game_size_zipped*1.1d)){//store in external dir if possible
			//create data dir in sd card
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
		        }
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				return path;
			}catch(Exception e){}
		}
		if(internal_size > game_size_zipped*1.1d){
			path = "/data/data/" + c.getPackageName() + "/";
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			return path;
		}
		// Empty means not enough room anywhere.
		return "";
	}
	
	public static boolean hasExtraSoundFile(Context c, String lang){
		String locale;
		if(lang.startsWith("zh")) locale = "zh";
		else locale = lang;
		
		String path = "";
		boolean found = false;
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		// The log records the storage state and the write-permission result to help trace path
		// choices.
		appendLog(ext_state + " hasExtraSoundFile " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + locale + "/";
		        }
				if(new File(path).exists()) found = true;
			}catch(Exception e){}
		}
		if(!found){
			path = "/data/data/" + c.getPackageName() + "/sound/" + locale + "/";
			if(new File(path).exists()) found = true;
		}
		return found;
	}
	
	public static String getExtraSoundFilePath(Context c, String lang){
		String locale;
		// Any region after "_" or "-" is dropped, so "pt_BR" and "pt-BR" both use "pt"; other
		// lookups only collapse "zh".
		if(lang.contains("_")) locale = lang.substring(0, lang.indexOf("_"));
		else if(lang.contains("-")) locale = lang.substring(0, lang.indexOf("-"));
		else locale = lang;
		
		String path = "";
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " getExtraSoundFilePath " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + locale + "/";
		        }
				// External storage is searched first, so an external copy wins over an internal
				// one.
				if(new File(path).exists()) return path;
			}catch(Exception e){}
		}
		path = "/data/data/" + c.getPackageName() + "/sound/" + locale + "/";
		if(new File(path).exists()) return path;
		//otherwise create the sound path
		return setSoundPath2(c, locale);
	}
	
	public static String setSoundPath2(Context c, String lang){
		String locale;
		if(lang.contains("_")) locale = lang.substring(0, lang.indexOf("_"));
		else if(lang.contains("-")) locale = lang.substring(0, lang.indexOf("-"));
		else locale = lang;
		
		String path = "";
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " setSoundPath " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + locale + "/";
		        }
				
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				return path;
			}catch(Exception e){}
		}
		// The internal fallback creates only the sound folder; the locale folder in the returned
		// path is not created here.
		path = "/data/data/" + c.getPackageName() + "/sound/";
		File dir = new File(path);
		if(!dir.exists()) dir.mkdirs();
		return path + locale + "/";
	}
	
	public static String setSoundPath(Context c, String lang){
		String locale;
		if(lang.startsWith("zh")) locale = "zh";
		else locale = lang;
		
		String path;
		boolean sd = false;
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " setSoundPath " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "");
		        }
				sd = true;
			}catch(Exception e){}
		}
		int sound_size = c.getResources().getInteger(getResource(c, locale + "_size", "integer"));
		double internal_size = AvailableSpaceHandler.getInternalAvailableSpaceInBytes()*1.0d, 
				external_size = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(c)*1.0d;
		// Only the sound data plus 10% must fit; external storage is used when it has room.
		if(sd && (external_size > sound_size*1.1d)){
			//create sound dir in sd card if possible
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/" + "sound" + "/";
				if (Build.VERSION.SDK_INT >= 8) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/";
		        }
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				// The returned locale folder is not created; only its parent "sound" folder is.
				return path + locale + "/";
			}catch(Exception e){}
		}
		if(internal_size > sound_size*1.1d){
			path = "/data/data/" + c.getPackageName() + "/sound/";
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			return path + locale + "/";
		}
		// The "%" in the message becomes the required size including the 10% margin.
		Toast.makeText(c, c.getString(R.string.msg_no_space).replace("%", "" + sound_size*1.1d), Toast.LENGTH_SHORT).show();
		// Empty means no storage had room; the user has already been told.
		return "";
	} 
	
	/**
	 * The data_path given must end with a separator, because "sound/" is appended directly.
	 */
	public static String setSoundPath(Context c, String lang, String data_path){
		String locale;
		if(lang.startsWith("zh")) locale = "zh";
		else locale = lang;
		
		String path = data_path;
		File dir = new File(path + "sound/");
		if(!dir.exists()) dir.mkdirs();
		return path + "sound/" + locale + "/";
	}
	
	public static boolean isExtraLang(Context c, String lang){
		String[] list = c.getResources().getStringArray(R.array.array_language_extra);
		// The match ignores case, so "VI" and "vi" are treated alike.
		for(String l: list) if(l.equalsIgnoreCase(lang)) return true;
        return false;
    }
	
	public static void openDict(final Activity c, final String package_name){
		try{
        	// An installed app is launched directly; otherwise the user is asked whether to open
        	// the store.
        	if(isExist(package_name, c)){
        		sendTrackerEvent(c, "App Corner action", "Launch Dictionary App", Build.VERSION.RELEASE, 1);
        		Intent launchIntent = c.getPackageManager().getLaunchIntentForPackage(package_name);
        		// When the package has no launch activity, nothing happens and no dialog is shown.
        		if (launchIntent != null) {
        			// If the app's launch activity is already running, the activities above it are
        			// cleared.
        			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		    c.startActivity(launchIntent);
        		}
        	}else{
        		sendTrackerEvent(c, "App Corner action", "Go to App Store", Build.VERSION.RELEASE, 1);
        		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      			  	@Override
      			  	public void onClick(DialogInterface dialog, int id) {
      			  		dialog.cancel();
      			  		openNewApp(c, package_name);
      			  	}
      			};
        		DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
      			  	@Override
      			  	public void onClick(DialogInterface dialog, int id) {
      			  		dialog.cancel();
      			  	}
      			};
        		builder.setMessage(R.string.dict_msg);
      			builder.setPositiveButton(c.getString(R.string.dict_option_ok), listener);
      			builder.setNeutralButton(c.getString(R.string.dict_option_later), listener2);
      			AlertDialog alert = builder.create();
      			alert.setCancelable(true);
      			alert.show();
        	}
        }catch(Exception e){}
	}
	
	public static void openNewApp(final Activity c, final String package_name){
		try{
			sendTrackerEvent(c, "Track rating", "Go to App Store New App", "", 1);
			// The package name is appended to the market_link string to form the store URI.
			c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getString(R.string.market_link) + package_name)));
		} catch (Exception anfe) {
			// When the store cannot be opened, homePage is opened instead; it stays empty until
			// set elsewhere.
			final Intent customTabsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
			// Bundle.putBinder needs API 18; a null session binder with the toolbar color asks a
			// Custom Tabs browser to open the page.
			if (Build.VERSION.SDK_INT >= 18) {
				Bundle extras = new Bundle();
				extras.putBinder("android.support.customtabs.extra.SESSION", null);
				customTabsIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", c.getResources().getColor(R.color.theme_color));
				customTabsIntent.putExtras(extras);
			}
			c.startActivity(customTabsIntent);
		}
	}
	
	public static boolean checkUpdateInformation(final Activity c, HashMap<String, String> hm, boolean check_version){
		boolean success = true;
		boolean dialog_shown = false;
		//**** check app update ****
		//0: no update, 1: alert when opening app, 2: force to update
		int appUpdate = -1, newAppUpdate = -1, min_android_version = 0;
		// This local hides the static appLink, so the static field is not updated by this method.
		String appLink = "";
		// These values must be integer strings; a parse failure is not caught here and reaches the
		// caller.
		if(hm.containsKey("appUpdate")) appUpdate = Integer.parseInt(hm.get("appUpdate"));
		if(hm.containsKey("newAppUpdate")) newAppUpdate = Integer.parseInt(hm.get("newAppUpdate"));
		if(hm.containsKey("minOS")) min_android_version = Integer.parseInt(hm.get("minOS"));
		if(hm.containsKey("appLink")) appLink = hm.get("appLink");
		
		// A missing or zero "minOS" leaves min_android_version at 0, which turns off both the
		// new-app and the update prompts.
		if(Build.VERSION.SDK_INT >= min_android_version && min_android_version > 0){
			// The new-app prompt wins over the update prompt and is shown only while that package
			// is not installed.
			if(newAppUpdate > 0 && appLink.length() > 0 && !isExist(appLink, c)){//there is new app, then open dialog to go to app store
				String message = hm.get("newAppMessage");
				final String pack = hm.get("appLink");
				
				if(message == null){
					if(newAppUpdate == 1) message = (String) c.getString(R.string.upgrade_alert);
					else message = (String) c.getString(R.string.upgrade_alert_force);
				}
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(c);
					builder.setTitle(R.string.upgrade_title);
					if(newAppUpdate == 2){
						DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			      			  	@Override
			      			  	public void onClick(DialogInterface dialog, int id) {
			      			  		dialog.cancel();
			      			  		sendTrackerEvent(c, "Track rating", "Tap Download New App", "2", 1);
			      			  		openNewApp(c, pack);
			      			  		//close the activity with a result
									Intent intent = new Intent();
									// The caller receives RESULT_OK with a "close" flag set to
									// true.
									c.setResult(Activity.RESULT_OK, intent);
									Bundle bundle = new Bundle();
									bundle.putBoolean("close", true);
									intent.putExtras(bundle);
									c.finish();
			      			  	}
			      			};
						builder.setMessage(message);
						builder.setNeutralButton(c.getString(R.string.ok), l);
						// False tells the caller a forced switch is pending; the only exit is the
						// button, which finishes the activity.
						success = false;
					}else{
						DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			      			  	@Override
			      			  	public void onClick(DialogInterface dialog, int id) {
			      			  		dialog.cancel();
			      			  		sendTrackerEvent(c, "Track rating", "Tap Download New App", "1", 1);
			      			  		openNewApp(c, pack);
			      			  	}
			      			};
		      			DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
			      			  	@Override
			      			  	public void onClick(DialogInterface dialog, int id) {
			      			  		sendTrackerEvent(c, "Track rating", "Cancel Download New App", "1", 1);
			      			  		dialog.cancel();
			      			  	}
			      			};
			      		builder.setMessage(message);
		      			builder.setPositiveButton(c.getString(R.string.ok), l);
		      			builder.setNeutralButton(c.getString(R.string.download_later), l2);
					}
					AlertDialog alert = builder.create();
					// A forced prompt cannot be cancelled with back or an outside tap, so the user
					// must go through the button.
					if(newAppUpdate == 2) alert.setCancelable(false);
					else{
						// Dismissal also happens when a button handler calls cancel, so this event
						// can follow a tap on either button.
						alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						    public void onDismiss(DialogInterface dialog) {
						    	sendTrackerEvent(c, "Track rating", "Cancel Download New App", "1", 1);
						    }
						});
					}
					dialog_shown = true;
					alert.show();
				}catch(Exception e){
					appendLog(e);
				}
			}else if(appUpdate > 0 && hm.containsKey("appUpdate")){
				//check app update (optional or mandatory)
				String curVersion = "";
				try {
	                PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
	                curVersion = pi.versionName;
	            }catch(Exception e){
	                appendLog(e);
	            }
				// Only differing version strings reach the comparison; an exact string match never
				// shows a dialog.
				if(!curVersion.equals(hm.get("version")) && (appUpdate > 0 || check_version)){
					//an unknown current version counts as outdated
					boolean version_ok = false;
					if(!curVersion.equals("")){
						String[] version_cur_new = hm.get("version").split("\\.");
						String[] version_cur = curVersion.split("\\.");
						// When the two versions have different part counts, missing parts count as
						// 0 and parts are compared left to right; "1.2" against "1.2.0" counts as
						// up to date, "1.3" against "1.2.9" does not.
						if(version_cur_new.length != version_cur.length){
							version_ok = true;
							for(int i = 0;i < Math.max(version_cur_new.length,  version_cur.length); i++){
								int newVer = (i < version_cur_new.length)? Integer.parseInt(version_cur_new[i]): 0;
								int oldVer = (i < version_cur.length)? Integer.parseInt(version_cur[i]): 0;
								if(newVer > oldVer){
									version_ok = false;
									break;
								}else if(newVer < oldVer) break;
							}
						}else{
							// With equal part counts only the first three parts are compared, so
							// both version strings are expected to have at least three numeric
							// parts; "1.2.3" against "1.3.0" gives an outdated result.
							if(Integer.parseInt(version_cur_new[0]) > Integer.parseInt(version_cur[0])
							|| Integer.parseInt(version_cur_new[0]) == Integer.parseInt(version_cur[0]) && Integer.parseInt(version_cur_new[1]) > Integer.parseInt(version_cur[1])
							|| Integer.parseInt(version_cur_new[0]) == Integer.parseInt(version_cur[0]) && Integer.parseInt(version_cur_new[1]) == Integer.parseInt(version_cur[1]) && Integer.parseInt(version_cur_new[2]) > Integer.parseInt(version_cur[2])) version_ok = false;
							else version_ok = true;
						}
					}
						
					if(!version_ok){
						String message = c.getString(R.string.update_alert).replace("$", hm.get("version"));
						try{
							AlertDialog.Builder builder = new AlertDialog.Builder(c);
							builder.setTitle(R.string.update_title);
							if(appUpdate == 2){
								success = false;
								DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					      			  	@Override
					      			  	public void onClick(DialogInterface dialog, int id) {
					      			  		dialog.cancel();
					      			  		sendTrackerEvent(c, "Track rating", "Tap Update App", "2", 1);
					      			  		routeToAppStore2(c);
					      			  		//close the activity with a result
											Intent intent = new Intent();
											c.setResult(Activity.RESULT_OK, intent);
											Bundle bundle = new Bundle();
											bundle.putBoolean("close", true);
											intent.putExtras(bundle);
											c.finish();
					      			  	}
					      			};
								builder.setMessage(message);
								builder.setNeutralButton(c.getString(R.string.ok), l);
							}else{
								DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					      			  	@Override
					      			  	public void onClick(DialogInterface dialog, int id) {
					      			  		dialog.cancel();
					      			  		sendTrackerEvent(c, "Track rating", "Tap Update App", "1", 1);
					      			  		routeToAppStore2(c);
					      			  	}
					      			};
				      			DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
					      			  	@Override
					      			  	public void onClick(DialogInterface dialog, int id) {
					      			  		sendTrackerEvent(c, "Track rating", "Cancel Update App", "1", 1);
					      			  		dialog.cancel();
					      			  	}
					      			};
					      		builder.setMessage(message);
				      			builder.setPositiveButton(c.getString(R.string.ok), l);
				      			builder.setNeutralButton(c.getString(R.string.remind_later), l2);
							}
							AlertDialog alert = builder.create();
							// Same rule as the new-app prompt: mode 2 blocks cancelling, other
							// modes log every dismissal.
							if(appUpdate == 2) alert.setCancelable(false);
							else{
								alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
								    public void onDismiss(DialogInterface dialog) {
								    	sendTrackerEvent(c, "Track rating", "Cancel Update App", "1", 1);
								    }
								});
							}
							alert.show();
							dialog_shown = true;
						}catch(Exception e){
							appendLog(e);
						}
					}
				}
			}
		}
		//tell the user the app is up to date when no update dialog was shown
		if(!dialog_shown && check_version){
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				// The "%" in the title becomes the installed version name.
				builder.setTitle((String)c.getString(R.string.version).replace("%", c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName));
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
	      			  	@Override
	      			  	public void onClick(DialogInterface dialog, int id) {
	      			  		dialog.cancel();
	      			  	}
				};
				builder.setMessage((String)c.getString(R.string.version_latest));
				builder.setNeutralButton(c.getString(R.string.ok), l);
				AlertDialog alert = builder.create();
				alert.show();
			}catch(Exception e){
				appendLog(e);
			}
		}
		return success;
	}
}
