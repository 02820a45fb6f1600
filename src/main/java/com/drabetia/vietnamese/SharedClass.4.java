package com.drabetia.vietnamese;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class SharedClass
{
	
	public static String twitPage = "";
	public static String fbPage = "";
	public static String twitAppPage = "";
	public static String fbAppPage = "";
	public static String instagram_page ="";
	/**
	 * Gates the in-app dialog, which opens only once this is at most 1, and showAds2, which needs
	 * at most 0.
	 */
	public static int dialog_show_count = 2;
	public static int share_col_count = 2;
	public static int tap_count = 0;
	/**
	 * showAds reads this, so it must be non-null by then.
	 */
	public static Activity currentActivity;
	public static boolean auto_play = true;
	public static BillingController biller;


	/**
	 * Positive and negative choices are both tracked with tap_count. The label depends on whether
	 * the caller is Setting.
	 */
	public static void openFeedbackDialog(final Activity a)
	{
		// prepare the alert box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(a);

		// set the title and message to display
		alertbox.setTitle(R.string.feedback_dialog_title);
		alertbox.setMessage(a.getResources().getString(R.string.feedback_dialog_msg));

		// set a negative/no button and create a listener
		alertbox.setNegativeButton(a.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (a instanceof Setting)
					sendTrackerEvent(a, "Track rating", "No feedback via Settings", "" + tap_count);
				else
					sendTrackerEvent(a, "Track rating", "No feedback in Scenario", "" + tap_count);
				arg0.dismiss();
			}
		});
		alertbox.setPositiveButton(a.getResources().getString(R.string.send_feedback), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (a instanceof Setting)
					sendTrackerEvent(a, "Track rating", "Send feedback via Settings", "" + tap_count);
				else
					sendTrackerEvent(a, "Track rating", "Send feedback in Scenario", "" + tap_count);
				arg0.dismiss();
				// Dismissed before the feedback screen opens.
				sendFeedback(a);
			}
		});

		// display box
		final Dialog alertDialog = alertbox.create();
		alertDialog.show();
	}


	/**
	 * The builder's title and message replace the layout's own fields, which are hidden. Buttons
	 * appear in the order Instagram, Twitter, Facebook, OK. The dialog is returned so the caller
	 * can dismiss it.
	 */
	public static Dialog openPromoteDialog(final Activity a)
	{

		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = a.getResources().getDisplayMetrics().density;

		LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.center_dialog, null);

		AlertDialog.Builder alertbox = new AlertDialog.Builder(a);

		// set alertDialog view
		alertbox.setView(dialoglayout);
		alertbox.setTitle(R.string.category_promote_title);
		alertbox.setMessage(R.string.category_promote_msg);
		dialoglayout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int) a.getResources().getDimension(R.dimen.content_margin));


		ViewGroup vgContent = (ViewGroup) dialoglayout.findViewById(R.id.wrapper_content);

		// create alert dialog
		final AlertDialog alertDialog = alertbox.create();


		Button btn_instagram = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_instagram.setText(R.string.follow_instagram);
		btn_instagram.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Each button dismisses first, so the dialog is gone before another activity
				// starts.
				alertDialog.dismiss();
				sendTrackerEvent(a, "Track social", "Follow us on Instagram", "" + tap_count);
				try
				{
					if (isExist(a.getString(R.string.instagram_name), a))
					{
						// The app-targeted URI inserts "_u/" after the host. The fallback opens
						// the plain page in any viewer. Exceptions from either path are swallowed.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_page.replace("www.instagram.com/", "www.instagram.com/_u/")));
						intent.setPackage(a.getString(R.string.instagram_name));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						a.startActivity(intent);
					}
					else
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_page));
						a.startActivity(i);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
		vgContent.addView(btn_instagram);


		Button btn_tw = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_tw.setText(R.string.follow_twitter);
		btn_tw.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();
				sendTrackerEvent(a, "Track social", "Follow us on Twitter", "" + tap_count);

				if (isExist(a.getString(R.string.twit_name), a))
				{
					try
					{
						// If the app cannot take the intent, the web page is opened instead. That
						// fallback launch is outside any catch.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitAppPage));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						a.startActivity(i);
					}
					catch (Exception e)
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitPage));
						a.startActivity(i);
					}
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitPage));
					a.startActivity(i);
				}

			}
		});
		vgContent.addView(btn_tw);


		Button btn_fb = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_fb.setText(R.string.like_fb);
		btn_fb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();
				sendTrackerEvent(a, "Track social", "Fan us on Facebook", "" + tap_count);

				if (isExist(a.getString(R.string.fb_package), a))
				{
					try
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbAppPage));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						a.startActivity(i);
					}
					catch (Exception e)
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPage));
						a.startActivity(i);
					}
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPage));
					a.startActivity(i);
				}

			}
		});
		vgContent.addView(btn_fb);

		Button btn_ok = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_ok.setText(R.string.ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();

			}
		});
		vgContent.addView(btn_ok);

		alertDialog.show();
		return alertDialog;
	}

	// Open the Exit dialog.
	public static void openCloseDialog(final Activity a)
	{
		LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.center_dialog, null);

		AlertDialog.Builder alertbox = new AlertDialog.Builder(a);
		alertbox.setView(dialoglayout);

		dialoglayout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		((TextView) dialoglayout.findViewById(R.id.dialog_msg)).setText(R.string.exit_msg);
		// set a negative/no button and create a listener
		alertbox.setNegativeButton(a.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
			}
		});
		alertbox.setPositiveButton(a.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
				// Only "yes" finishes the activity. "no" just closes the dialog.
				a.finish();
			}
		});

		// display box
		final Dialog alertDialog = alertbox.create();
		alertDialog.show();

	}
	


	/**
	 * Maps each sharing_array key to the package that will handle it. Entries whose app or handler
	 * is missing are left out. HashMap order is arbitrary, so callers cannot rely on array order.
	 */
	public static HashMap<String, String> getShareList(Activity c, boolean isClipboard)
	{

		// share_col_count only ever rises to 3 here and is not reset to 2.
		if (isLargeScreen(c))
			share_col_count = 3;

		String[] sharing_array = c.getResources().getStringArray(R.array.sharing_array);
		HashMap<String, String> share_hashMap = new HashMap<String, String>();
		for (int i = 0; i < sharing_array.length; i++)
		{
			if (sharing_array[i].equals("twitter"))
			{
				if (isExist(c.getString(R.string.twit_name), c))
					share_hashMap.put(sharing_array[i], c.getString(R.string.twit_name));
			}
			else if (sharing_array[i].equals("weibo"))
			{
				if (isExist(c.getString(R.string.weibo_name), c))
					share_hashMap.put(sharing_array[i], c.getString(R.string.weibo_name));
			}
			else if (sharing_array[i].equals("message"))
			{
				if (c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				{
					PackageManager pm = c.getPackageManager();
					// Any smsto URI works for this query. Only the presence of a handler matters,
					// and the first match's package is used.
					Uri smsToUri = Uri.parse("smsto:" + 1234);
					Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					smsIntent.putExtra("sms_body", "test");
					List<ResolveInfo> list = pm.queryIntentActivities(smsIntent, 0);
					if (list.size() > 0)
					{
						share_hashMap.put(sharing_array[i], list.get(0).activityInfo.packageName);
					}
				}
			}
			else if (sharing_array[i].equals("mail"))
			{
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
				emailIntent.setType("text/plain");
				emailIntent.setData(Uri.parse("mailto:"));

				List<ResolveInfo> list = c.getPackageManager().queryIntentActivities(emailIntent, 0);
				if (list.size() > 0)
				{
					share_hashMap.put(sharing_array[i], list.get(0).activityInfo.packageName);
				}
			}
			else if (sharing_array[i].equals("copy"))
			{
				// "copy" is offered only when the caller can use the clipboard.
				if (isClipboard)
					share_hashMap.put(sharing_array[i], sharing_array[i]);
			}
			else
			{
				// Keys without a special case map to themselves.
				share_hashMap.put(sharing_array[i], sharing_array[i]);
			}

		}

		return share_hashMap;

	}

	/**
	 * Any lookup failure, including an unknown name, counts as not installed.
	 */
	public static boolean isExist(String package_name, Context c)
	{
		PackageManager pm = c.getPackageManager();
		boolean app_installed = false;
		try
		{
			pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (Exception e)
		{
			app_installed = false;
		}

		return app_installed;
	}



	public static Drawable getRoundedBg(Bitmap bmp, float roundPx, int cr)
	{
		return new StreamDrawable(bmp, roundPx, cr);
	}

	/**
	 * Picks a power-of-two decode factor from the smaller side of the image. For example, 800x600
	 * with a 100x100 request gives round(600/100) = 6, which is then lowered to 4. The result is 1
	 * unless both sides exceed the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight && width > reqWidth)
		{

			// Calculate ratios of height and width to requested height and width

			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);

		}

		// round down to a power of two
		if ((inSampleSize * -1 & inSampleSize) != inSampleSize)
			inSampleSize = (int) Math.pow(2, Math.floor(Math.log10(inSampleSize) / Math.log10(2)));

		appendLog(height + " " + reqHeight + " calculateInSampleSize " + inSampleSize);
		return inSampleSize;
	}



	public static Bitmap createOutline(Bitmap originalBitmap, float outlineSize)
	{
		Paint outlinePaint = new Paint();
		outlinePaint.setMaskFilter(new BlurMaskFilter(outlineSize, BlurMaskFilter.Blur.NORMAL));
		// With a blur mask the extracted alpha may be larger than the source. Its offset is not
		// returned, because offsetXY is null.
		Bitmap outlineBitmap = originalBitmap.extractAlpha(outlinePaint, null);
		return outlineBitmap;
	}

	/**
	 * Paints the bitmap's alpha mask in one color, at the bitmap's intrinsic size.
	 */
	public static Bitmap createShader(Bitmap bmp, int colorID)
	{
		Paint paintFasingHeader = new Paint();
		paintFasingHeader.setColor(colorID);
		Drawable wrapper = new BitmapDrawable(bmp);
		Bitmap canvasBitmap = Bitmap.createBitmap(wrapper.getIntrinsicWidth(), wrapper.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(bmp.extractAlpha(), 0, 0, paintFasingHeader);
		return canvasBitmap;

	}

	public static Bitmap createShader(Bitmap bmp, int colorID, View v)
	{
		Paint paintFasingHeader = new Paint();
		paintFasingHeader.setColor(colorID);
		// v must be laid out. A zero width or height makes createBitmap throw.
		Bitmap canvasBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, v.getWidth(), v.getHeight(), false).extractAlpha(), 0, 0, paintFasingHeader);
		return canvasBitmap;

	}

	public static Bitmap getNinePatchBmp(Context c, int res, View v)
	{
		// res must be a nine-patch, otherwise the cast throws. v must have a non-zero size.
		NinePatchDrawable ninePatch = (NinePatchDrawable) c.getResources().getDrawable(res);
		ninePatch.setBounds(new Rect(0, 0, v.getWidth(), v.getHeight()));
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		ninePatch.draw(new Canvas(bmp));
		return bmp;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, float reqWidth, float reqHeight)
	{
		try
		{

			InputStream in = res.openRawResource(resId);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth/outHeight, so calculateInSampleSize can read the
			// raw size. The bitmap it returns is normally null.
			options.inJustDecodeBounds = true;
			Bitmap block = BitmapFactory.decodeStream(in, null, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			if (block != null)
			{
				try
				{
					if (!block.isRecycled())
					{
						appendLog("recycle");
						block.recycle();
						System.gc();
					}
				}
				catch (Exception e)
				{
				}
			}

			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			// Rewinds the stream so the real decode reads from the start. If reset throws, the
			// outer catch logs the error and returns null.
			in.reset();
			Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
			if (bmp == null)
				appendLog("null  bmp");
			return bmp;

		} catch (Exception e) {
			appendLog(e);
			return null;
		}

	}

	/**
	 * Returns true only when InAppDialog2 is launched. While dialog_show_count is above 1 it
	 * updates the counter and shows nothing.
	 */
	public static boolean openInAppDialog(Activity a) {
		if (a != null) {

			if (dialog_show_count > 1) {
				updateDialogShowCount(a);
				return false;
			} else {

				Intent in = new Intent(a, InAppDialog2.class);
				if (biller != null) {
					in.putExtra("price", biller.getPrice());
					in.putExtra("price_num", biller.getPriceNum());
					in.putExtra("currency", biller.getCurrecny());

				}
				in.putExtra("has_ads", false);
				// SCREEN_ORIENTATION_LOCKED exists only from API 18, hence the version check.
				if (isLargeScreen(a) && Build.VERSION.SDK_INT >= 18)
					a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				// Request code 1000 lets onActivityResult tell this launch apart from the
				// overloads below, which use 400.
				a.startActivityForResult(in, 1000);
				slideInTransition(a, true);
				return true;
			}
		}

		return false;
	}

	public static void openInAppDialog(Activity a, Handler h, String scenario) {
		if (a != null) {
			Intent in = new Intent(a, InAppDialog2.class);
			in.putExtra("scenario", scenario);
			if (biller != null) {
				in.putExtra("price", biller.getPrice());
				in.putExtra("price_num", biller.getPriceNum());
				in.putExtra("currency", biller.getCurrecny());
			}
			a.startActivityForResult(in, 400);
			slideInTransition(a, true);
		}

	}

	public static void openInAppDialog(final Activity a, final Handler h) {

		if (a != null) {
			Intent in = new Intent(a, InAppDialog2.class);
			if (biller != null) {
				in.putExtra("price", biller.getPrice());
				in.putExtra("price_num", biller.getPriceNum());
				in.putExtra("currency", biller.getCurrecny());
			}
			a.startActivityForResult(in, 400);
			slideInTransition(a, true);

		} else {
			currentActivity = a;
			final String lang = getLearnLanguageSetting(a);

			try {

				DisplayMetrics metrics = new DisplayMetrics();
				a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float density = a.getResources().getDisplayMetrics().density;

				LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialoglayout = inflater.inflate(R.layout.center_dialog, null);

				AlertDialog.Builder alertbox = new AlertDialog.Builder(a);

				// set alertDialog view
				alertbox.setView(dialoglayout);
				alertbox.setTitle(R.string.pro_title);
				dialoglayout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
				dialoglayout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
				dialoglayout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
				dialoglayout.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int) (10.0f * density));

				ViewGroup vgContent = (ViewGroup) dialoglayout.findViewById(R.id.wrapper_content);

				// create alert dialog
				final AlertDialog alertDialog = alertbox.create();

				Button btn_price = (Button) inflater.inflate(R.layout.btn, null, false);
				btn_price.setText(R.string.check_price);
				if (biller != null && !biller.getPrice().equals(""))
					btn_price.setText(a.getString(R.string.upgrade_price).replace("%", biller.getPrice()));

				btn_price.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						alertDialog.dismiss();
						purchase(lang);
					}
				});
				vgContent.addView(btn_price);


				Button btn_ads = (Button) inflater.inflate(R.layout.btn, null, false);
				btn_ads.setText(R.string.ads_unlock);
				btn_ads.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						alertDialog.dismiss();
						showAds(h);

					}
				});

				vgContent.addView(btn_ads, 0);
				Button btn_close = (Button) inflater.inflate(R.layout.btn, null, false);
				btn_close.setText(R.string.cancel);
				btn_close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						alertDialog.dismiss();
					}
				});
				vgContent.addView(btn_close);
				alertDialog.show();


			} catch (Exception e) {
			}
		}


	}

	public static void purchase(String lang) {
		if (biller != null)
			biller.startPurchase();

	}

	/**
	 * currentActivity must be set before this runs. The handler gets an empty Message only when
	 * some network reports connected.
	 */
	public static void showAds(Handler h) {
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				connected = true;
				break;
			}
		}
		if (connected) {
				if (h != null) {
					Message m = new Message();
					h.sendMessage(m);
				}

		} else {
			Toast.makeText(currentActivity, R.string.error_ads, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Unlike showAds, this overload skips the network check and is gated by dialog_show_count
	 * reaching 0.
	 */
	public static boolean showAds2(Handler h, Context c) {
		if (dialog_show_count > 0) {
			updateDialogShowCount(c);
			return false;
		}

		if (h != null) {
			Message m = new Message();
			// obj is Boolean true here, null in showAds(Handler) and the scenario string in
			// showAds(Handler, String).
			m.obj = true;
			h.sendMessage(m);
			return true;
		} else {
			return false;
		}
	}

	public static void showAds(Handler h, String scenario) {
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				connected = true;
				break;
			}
		}
		appendLog("openScenario " + scenario);
		if (connected) {
			if (h != null) {
				Message m = new Message();
				m.obj = scenario;
				h.sendMessage(m);
			}
		} else {
			Toast.makeText(currentActivity, R.string.error_ads, Toast.LENGTH_SHORT).show();
		}

	}

	public static void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
			if (iv.getDrawable() != null) {
				iv.getDrawable().setCallback(null);
			}
			}
			// AdapterView does not support removeAllViews. Children are unbound first, so their
			// drawables stop referencing their views before removal.
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	public static void playSound(Context c, int sound)
	{
		playSound(c, sound, null);
	}

	/**
	 * The handler gets an empty Message when sound is off or the ringer is silent or vibrate, and
	 * after playback ends. Callers can chain on it either way.
	 */
	public static void playSound(final Context context, final int sound, final Handler h)
	{

		if (!auto_play)
		{
			if (h != null)
			{
				Message m = new Message();
				h.sendMessage(m);
			}
			return;
		}
		AudioManager am =

		(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		switch (am.getRingerMode())
		{

		case AudioManager.RINGER_MODE_SILENT:

			if (h != null)
			{
				Message m = new Message();
				h.sendMessage(m);
			}
			break;
		case AudioManager.RINGER_MODE_VIBRATE:

			if (h != null)
			{
				Message m = new Message();
				h.sendMessage(m);
			}
			break;
		default:
			Runnable x = new Runnable()
			{
				@Override
				public void run()
				{
					MediaPlayer mp;
					try
					{
						// MediaPlayer.create returns null on failure. The NullPointerException
						// that follows is logged, and the handler is then never messaged.
						mp = MediaPlayer.create(context, sound);
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{

							@Override
							public void onCompletion(MediaPlayer mp)
							{
								if (h != null)
								{
									Message m = new Message();
									h.sendMessage(m);
								}
								// Releasing on completion frees the player once playback finishes.
								mp.release();
							}
						});
						mp.start();
					}
					catch (Exception e)
					{
						appendLog(e);
					}
				}
			};

			// Playback is started on a new thread so the caller returns at once.
			new Thread(x).start();
			break;
		}
	}
}
