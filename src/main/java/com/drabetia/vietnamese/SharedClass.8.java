package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    public static Context mContext;
    /**
     * Connect timeout in milliseconds; session_timeout is the read timeout.
     */
    public static int socket_timeout = 1000;
    public static int session_timeout = 4000;
    public static int dialog_show_count = 2;
    public static String voice_type = "m";
    public static String extra_path;

    public static void setTint(final Context c, final ImageView iv,
                               int img, int color_list, final int normal_color,
                               final int click_color, final boolean click) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The copy is mutated so the colour filter does not spread to other users of the
                // same drawable resource.
                Drawable drawable = ContextCompat.getDrawable(c, img).getConstantState().newDrawable().mutate();
                iv.setImageDrawable(drawable);
                if (click) {
                    iv.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                    iv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only UP and CANCEL restore the normal colour. DOWN, MOVE and any
                            // other action show the click colour.
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                final ImageView view = (ImageView) v;
                                view.clearColorFilter();
                                view.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                            } else {
                                final ImageView view = (ImageView) v;
                                view.clearColorFilter();
                                view.setColorFilter(c.getResources().getColor(click_color), PorterDuff.Mode.SRC_IN);
                            }
                            return false;
                        }
                    });

                    ((View) iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // We'll then dispatch the event to the imageview so that its onTouchListener will receive it
                            iv.dispatchTouchEvent(event);
                            return false;
                        }
                    });
                } else {
                    iv.clearColorFilter();
                    iv.setColorFilter(c.getResources().getColor(normal_color));
                }
            } else {
                Drawable drawable = null;
                try {
                    // If ContextCompat cannot load the resource, AppCompat's drawable manager is
                    // tried next.
                    drawable = ContextCompat.getDrawable(c, img);
                } catch (Exception e) {
                    drawable = AppCompatDrawableManager.get().getDrawable(c, img);
                }
                if (drawable != null) {
                    drawable = drawable.getConstantState().newDrawable().mutate();
                    try {
                        // Non-bitmap drawables fail this cast. The empty catch then keeps the
                        // unscaled mutated copy, which still gets tinted below.
                        Bitmap b1 = ((BitmapDrawable) drawable).getBitmap();
                        float scaleWidth = c.getResources().getDimension(R.dimen.native_ads_icon_size2);
                        float scaleHeight = scaleWidth;
                        // Scaling happens only when either side is larger than the dimension. The
                        // width is then always set to the dimension and the height keeps the
                        // aspect ratio. With a dimension of 48 and a 96x64 icon, the ratio is 0.5
                        // and the result is 48x32.
                        if (drawable.getIntrinsicWidth() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)
                                || drawable.getIntrinsicHeight() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
                            final float ratio = 1.0f * scaleWidth / drawable.getIntrinsicWidth();
                            scaleHeight = Math.round(drawable.getIntrinsicHeight() * ratio);
                            Bitmap bMapScaled = Bitmap.createScaledBitmap(b1, (int) scaleWidth, (int) scaleHeight, false);
                            drawable = new BitmapDrawable(c.getResources(), bMapScaled);
                        }
                    } catch (Exception e) {
                    }
                    if (drawable != null) {
                        Drawable icon = DrawableCompat.wrap(drawable);
                        if (click) {
                            DrawableCompat.setTintList(icon, c.getResources().getColorStateList(color_list));
                        } else {
                            DrawableCompat.setTint(icon, c.getResources().getColor(normal_color));
                        }
                        iv.setImageDrawable(icon);
                    } else {
                        iv.setImageResource(img);
                    }
                } else {
                    iv.setImageResource(img);
                }
            }
        } catch (Exception e) {
            // On any failure the plain, untinted resource is shown.
            iv.setImageResource(img);
        }
    }

    public static void setTint(final Context c, final ImageView iv,
                               Drawable img, int color_list, final int normal_color,
                               final int click_color, final boolean click) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv.setImageDrawable(img);
            if (click) {
                iv.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                iv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            final ImageView view = (ImageView) v;
                            view.clearColorFilter();
                            view.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                        } else {
                            final ImageView view = (ImageView) v;
                            view.clearColorFilter();
                            view.setColorFilter(c.getResources().getColor(click_color), PorterDuff.Mode.SRC_IN);
                        }
                        return false;
                    }
                });

                ((View) iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // We'll then dispatch the event to the imageview so that its onTouchListener will receive it
                        iv.dispatchTouchEvent(event);
                        return false;
                    }
                });
            } else {
                iv.clearColorFilter();
                iv.setColorFilter(c.getResources().getColor(normal_color));
            }
        } else {
            // This overload has no try around it, so a failure here reaches the caller instead of
            // falling back.
            Drawable drawable = img.getConstantState().newDrawable().mutate();
            try {
                Bitmap b1 = ((BitmapDrawable) drawable).getBitmap();
                float scaleWidth = c.getResources().getDimension(R.dimen.native_ads_icon_size2);
                float scaleHeight = scaleWidth;
                if (drawable.getIntrinsicWidth() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)
                        || drawable.getIntrinsicHeight() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
                    final float ratio = 1.0f * scaleWidth / drawable.getIntrinsicWidth();
                    scaleHeight = Math.round(drawable.getIntrinsicHeight() * ratio);
                    Bitmap bMapScaled = Bitmap.createScaledBitmap(b1, (int) scaleWidth, (int) scaleHeight, false);
                    drawable = new BitmapDrawable(c.getResources(), bMapScaled);
                }
            } catch (Exception e) {
            }
            if (drawable != null) {
                Drawable icon = DrawableCompat.wrap(drawable);
                if (click) {
                    DrawableCompat.setTintList(icon, c.getResources().getColorStateList(color_list));
                } else {
                    DrawableCompat.setTint(icon, c.getResources().getColor(normal_color));
                }
                iv.setImageDrawable(icon);
            }
        }
    }


    public static void shareItem(Activity c, String en, String vi) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is vi followed by the share link, and en becomes the subject.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, vi + "\n" + getShareLink2(c));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, en);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The icon file is attached as a stream. On N and later the chooser target is also granted
        // read access.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, SharedClass.getIconFile(c));
        c.startActivity(Intent.createChooser(sharingIntent, c.getResources().getString(R.string.share)));
    }

    public static boolean getShowCard(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean("show_card", false);
    }

    public static void setShowCard(Context c, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("show_card", value);
        editor.commit();
    }

    public static void clearAllProcessedSoundFiles() {
        // extra_path must be set before this call. A null path throws here, outside the try.
        File directory = new File(extra_path);
        try {
            if (directory.exists() && directory.isDirectory()) {
                // listFiles can return null. The loop's exception is then caught and logged.
                final File[] files = directory.listFiles();

                for (File f : files) {
                    if (f.isFile() && f.exists()) {
                        // Only files ending in _2.wav or _3.wav are removed. Other files are left
                        // in place.
                        if (f.getName().endsWith("_2.wav")) {
                            f.delete();
                        }
                        if (f.getName().endsWith("_3.wav")) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    public static void clearAllSoundFiles(String folder) {
        try {
            File directory = new File(folder);
            if (directory.exists() && directory.isDirectory()) {
                final File[] files = directory.listFiles();

                for (File f : files) {
                    // Only .wav files in the folder itself are deleted. Subfolders are not
                    // entered.
                    if (f.isFile() && f.exists() && f.getName().endsWith(".wav")) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    public static void clearAllSoundFiles2(String folder) {
        File directory = new File(folder);
        try {
            if (directory.exists() && directory.isDirectory()) {
                final File[] files = directory.listFiles();

                // Every regular file in the folder is deleted, but subfolders and their contents
                // remain.
                for (File f : files) {
                    if (f.isFile() && f.exists()) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    public static boolean hasGenderVoice(String sourceLanguage) {
        // Matching is exact and case-sensitive, for example "en_US" but not "en-US". A null
        // argument throws.
        if (sourceLanguage.equals("en_US") || sourceLanguage.equals("en")) {
            return true;
        } else if (sourceLanguage.equals("de")) {
            return true;
        } else if (sourceLanguage.equals("fr")) {
            return true;
        } else if (sourceLanguage.equals("it")) {
            return true;
        } else if (sourceLanguage.equals("ja")) {
            return true;
        } else if (sourceLanguage.equals("zh_Hans")) {
            return true;
        } else if (sourceLanguage.equals("zh_Hant")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasGender(String sourceLanguage) {
        if (sourceLanguage.equals("de")) {
            return true;
        } else if (sourceLanguage.equals("ja")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The value is stored with commit, which writes synchronously, and then mirrored in the static
     * field.
     */
    public static void setVoiceType(Context c, String lang) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("voice_type", lang);
        editor.commit();
        voice_type = lang;
    }

    static class StreamDrawable extends Drawable {
        private static final boolean USE_VIGNETTE = true;
        private final RectF mRect = new RectF();
        private final BitmapShader mBitmapShader;
        private final Paint mPaint;
        private final float mCornerRadius;
        private final int mMargin;


        StreamDrawable(Bitmap bitmap, float cornerRadius, int margin) {
            mCornerRadius = cornerRadius;
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setShader(mBitmapShader);
            mMargin = margin;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height()
                    - mMargin);

            if (USE_VIGNETTE) {
                // The gradient's centre y is divided by 0.7 because the local matrix below scales
                // y by 0.7, which puts the centre back on mRect.centerY() and makes the vignette
                // an oval. For a 200x100 rect, 50 / 0.7 = 71.4 becomes 50 after scaling, and the
                // radius of 130 becomes 91 vertically. The area stays clear out to 70% of the
                // radius, then darkens to half-alpha black at the edge.
                RadialGradient vignette = new RadialGradient(
                        mRect.centerX(), mRect.centerY() * 1.0f / 0.7f, mRect.centerX() * 1.3f,
                        new int[]{
                                0, 0, 0x7f000000
                        }, new float[]{0.0f, 0.7f, 1.0f},
                        Shader.TileMode.CLAMP);

                Matrix oval = new Matrix();
                oval.setScale(1.0f, 0.7f);
                vignette.setLocalMatrix(oval);

                // The shader is rebuilt on every bounds change, so the vignette always matches the
                // current rect. The bitmap shader has no matrix, so the bitmap is drawn at its own
                // pixel size and CLAMP stretches its edge pixels past that.
                mPaint.setShader(
                        new ComposeShader(mBitmapShader, vignette, PorterDuff.Mode.SRC_OVER));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }
    }

    public static void setContext(Context c) {
        mContext = c;
    }

    /**
     * Returns the HTTP status code. It returns -1 for an empty link or any failure, including a
     * timeout. A null link throws before the check.
     */
    public static int testSoundLink(String link) {
        int rc = -1;
        if (link.length() == 0) {
            return rc;
        }
        HttpsURLConnection urlConnectionS;
        HttpURLConnection urlConnection;
        // The prefix check is case-sensitive, so "HTTPS..." takes the plain HTTP branch.
        if (link.startsWith("https")) {
            try {
                urlConnectionS = (HttpsURLConnection) new URL(link).openConnection();
                urlConnectionS.setReadTimeout(session_timeout);
                urlConnectionS.setConnectTimeout(socket_timeout);
                // The agent keeps the system http.agent from its first "(" onward. If that
                // property has no "(", substring(-1) throws and the method returns -1.
                urlConnectionS.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                urlConnectionS.setRequestMethod("GET");

                urlConnectionS.connect();

                rc = urlConnectionS.getResponseCode();
                urlConnectionS.disconnect();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        } else {
            try {
                urlConnection = (HttpURLConnection) new URL(link).openConnection();
                urlConnection.setReadTimeout(session_timeout);
                urlConnection.setConnectTimeout(socket_timeout);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                rc = urlConnection.getResponseCode();
                urlConnection.disconnect();
            } catch (Exception e) {
                appendLog(e);
            }
        }
        return rc;
    }

    /**
     * Each call decrements and persists the count while it is above zero, for example 2, 1, 0. The
     * next call sets -1 in memory only, so a stored 0 stays 0.
     */
    public static void updateDialogShowCount(Context c) {
        if (dialog_show_count > 0) {
            dialog_show_count = dialog_show_count - 1;

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("dialog_show_count", dialog_show_count);
            editor.commit();
        } else {
            dialog_show_count = -1;
        }
    }

    /**
     * Returns true when the installed versionCode is at least ver. Returns false when the package
     * is missing or any error occurs.
     */
    public static boolean isUpdate(String app_name, int ver, Context c) {
        boolean isUpdate = false;
        PackageManager pm = c.getPackageManager();
        PackageInfo info;
        String app_ver;
        int app_ver_code;
        try {
            info = pm.getPackageInfo(
                    app_name,
                    PackageManager.GET_ACTIVITIES);
            app_ver = info.versionName;
            app_ver_code = info.versionCode;
            appendLog("isUpdate " + app_ver_code + " " + ver);
            if (app_ver_code < ver) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appendLog(e);
        } catch (Exception e) {
            appendLog(e);
        }
        return isUpdate;
    }

    public static void appendLog(String text) {
    }

}
