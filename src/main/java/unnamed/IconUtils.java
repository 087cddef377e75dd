/*
 * Static UI helpers with no shared state: dp-to-pixel conversion, wallpaper and app icon loading,
 * RenderScript blurring, rounded drawables, relative and formatted time text, keyboard hiding and
 * toggling, system bar heights read from framework dimension resources, app labels, and a
 * notification-listener check. Failures mostly end in null, 0 or a fallback label instead of an
 * exception.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IconUtils {

    public static int dpToPx(Context context,float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap getWallpaperBitmap(Context context) {

        Bitmap wallbitmap=null;
        try {

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            if (wallpaperDrawable != null) {
                // The cast expects a BitmapDrawable, and any other drawable type throws
                // ClassCastException, which the catch turns into null.
                wallbitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                return wallbitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }


    /**
     * Shrinks the image by scalingFactor, blurs it with RenderScript's intrinsic Gaussian blur,
     * and returns a new bitmap of the reduced size. For example, 1080x1920 with factor 4 gives a
     * 270x480 result. ScriptIntrinsicBlur accepts radii in (0, 25], so any other radius fails and
     * yields null, as does a factor of 0 or running out of memory.
     */
    public static Bitmap blurBitmap(Context context, Bitmap original, float blurRadius, int scalingFactor) {

        Bitmap blurredBitmap = null;
        RenderScript rs = null;
        try {
            original = Bitmap.createScaledBitmap(original, original.getWidth()/scalingFactor, original.getHeight()/scalingFactor, true);
            blurredBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
            rs = RenderScript.create(context);
            Allocation overlayAlloc = Allocation.createFromBitmap(rs, original);
            Allocation outputAlloc = Allocation.createTyped(rs, overlayAlloc.getType());
            // U8_4 describes four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(blurRadius);
            blur.setInput(overlayAlloc);
            blur.forEach(outputAlloc);
            outputAlloc.copyTo(blurredBitmap);
        } catch (OutOfMemoryError memoryError) {
            blurredBitmap = null;
        } catch (Exception e) {
            blurredBitmap = null;
        } finally {
            // Destroying the context frees its allocations and script as well.
            if (rs != null) {
                rs.destroy();
            }
        }

        return blurredBitmap;
    }

    public static Drawable createRoundedDrawable(Context context,Bitmap bitmap){

        Drawable roundDrawable=null;
        // The corner radius is 10% of the bitmap width, so a 192 px icon gets 19.2 px corners.
        roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        ((RoundedBitmapDrawable)roundDrawable).setCornerRadius(bitmap.getWidth() * 0.1f);

        return roundDrawable;
    }

    public static Drawable getAppIcon(Context context,String packageName){

        Drawable appIcon = null;

        try {
            // An unknown package throws NameNotFoundException, and the method then returns null.
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
        }catch (PackageManager.NameNotFoundException e){

            e.printStackTrace();
        }

        return appIcon;
    }

    /**
     * Describes a past millisecond timestamp relative to now, or returns null for non-positive or
     * future values. Under 1 minute gives "just now" and under 2 minutes "a minute ago". Under 50
     * minutes gives floored minutes, so 7.5 minutes reads "7 minutes ago". Under 90 minutes gives
     * "an hour ago", under 24 hours floored hours (3.5 hours reads "3 hours ago"), under 48 hours
     * "yesterday", and floored days beyond that. Some of the strings begin with a space.
     */
    public static String timeAgo(long time){

        long current = System.currentTimeMillis();

        if (time <= 0 || time > current) {
            return null;
        }

        long diff = current-time;

        if(diff < 60000){
            return " just now";
        }
        else if(diff < 120000){
            return " a minute ago";
        }
        else if(diff < 3000000){
            return diff / 60000 + " minutes ago";
        }
        else if(diff < 5400000)
        {
            return " an hour ago";
        }
        else if(diff < 86400000)
        {
            return diff / 3600000 + " hours ago";
        }
        else if(diff < 172800000)
        {
            return " yesterday";
        }
        else{
            return diff / 86400000 + " days ago";
        }
    }

    public static void hideKeyboard(Context context,EditText editText){

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies which window's soft keyboard to close, and flags 0
        // add no condition.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name. When the identifier is not
        // found it returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String formatDate(long timeMills){
        // The pattern is day/month/year with 12-hour clock and AM/PM marker, in US locale and the
        // device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        return dateFormat.format(calendar.getTime());
    }

    public static String getAppLabel(Context context,String pkgName){

        String label = "(unknown)";

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // A lookup failure leaves label as "(unknown)".
            applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (applicationInfo!=null){
            label = packageManager.getApplicationLabel(applicationInfo).toString();
        }

        return label;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // The height counts only when the framework's config_showNavigationBar flag is true, so a
        // device that reports false gets 0 even when a navigation_bar_height dimension exists.
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = showId > 0 && context.getResources().getBoolean(showId);
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && showNavigationBar) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void toggleKeyboard(Context context){

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard if it is hidden and hides it if it is shown. SHOW_FORCED is
        // passed for both flag arguments.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_FORCED);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The secure setting lists enabled listeners as colon-separated flattened component names.
        // The check passes when the package name appears anywhere in that string, and a null
        // setting gives false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }
}
