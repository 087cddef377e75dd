/*
 * Static helpers behind quick-toggle controls, each reading a device state, flipping it through a
 * system service or setting, or opening a system screen or app where the state cannot be switched
 * directly. Bluetooth, Wi-Fi, auto-sync, rotation and do-not-disturb are switched in place, while
 * airplane mode, location, NFC, data usage and the write-settings grant only lead to their system
 * screens. The class keeps no state. Most launches set FLAG_ACTIVITY_NEW_TASK so a non-activity
 * context can start them, and most are wrapped in a try/catch that prints and ignores the failure,
 * so a missing target activity simply does nothing. The hotspot methods take their context from
 * App.getAppContext() instead of a parameter.
 */
package unnamed;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solravex.inotyos11.app.App;
import com.solravex.inotyos11.ui.RequestPermissionActivity;

import java.lang.reflect.Method;

public class ActionLauncher {

    /**
     * Flips the adapter: it enables Bluetooth when off and disables it otherwise. enable and
     * disable only start the change, so isBluetoothEnabled can still report the old state right
     * after this returns.
     */
    public static void toggleBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter.
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    /**
     * When the package has no launch intent, the call fails inside the try and nothing starts.
     */
    public static void launchApp(Context context,String packageName){

        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            assert launchIntent != null;
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Passes the permission names to RequestPermissionActivity as an extra, and that activity does
     * the asking. This method returns before the user answers, so callers must re-check the grant
     * later.
     */
    public static void requestPermissions(Context context,String[] permissions) {

        Intent intent = new Intent(context,RequestPermissionActivity.class);
        intent.putExtra(RequestPermissionActivity.EXTRA_PERMISSIONS,permissions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Airplane mode moved from Settings.System to Settings.Global in API 17, so the table is
     * picked by version. A missing value reads as 0, which means off.
     */
    public static boolean isAirplaneModeOn(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;

        } else {

            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    public static void openAirplaneSettings(Context context){

        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // These extras are read by the Settings app to open the airplane-mode fragment
            // directly, without its header list.
            intent.putExtra(":android:show_fragment", "com.android.settings.AirplaneModeSettings");
            intent.putExtra(":android:no_headers", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public static boolean isBluetoothEnabled(){

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Returns the carrier name reported for the SIM, or "No Sim" when there is no telephony
     * service or the reported name is empty.
     */
    public static String getSimOperatorName(Context context){
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager != null && !telephonyManager.getSimOperatorName().equals("") ? telephonyManager.getSimOperatorName() : "No Sim";
    }

    /**
     * Writes the opposite of the current account-wide sync switch, the same value
     * isAutoSyncEnabled reads back.
     */
    public static void toggleAutoSync(){

        if (ContentResolver.getMasterSyncAutomatically()){
            ContentResolver.setMasterSyncAutomatically(false);
        }else {
            ContentResolver.setMasterSyncAutomatically(true);
        }
    }

    public static void openDataUsage(Context context){

        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // Names the data usage activity of the stock Settings package by class. Where that
            // class does not exist, startActivity throws ActivityNotFoundException, which the
            // catch below absorbs.
            intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public static boolean isAutoSyncEnabled(){
        return ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * True only when a network is active, Wi-Fi is switched off and that network is available,
     * meaning the device is online through something other than Wi-Fi. For example, Wi-Fi off with
     * LTE connected gives true, and Wi-Fi on gives false whatever else is connected.
     */
    public static boolean isWifiDisabledButNetworkAvailable(Context context)
    {
        boolean result =false;

        WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService (Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which leaves result false.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if( ni != null ) {
            // an active network exists
            if( !wifiMgr.isWifiEnabled()) {
                // Wifi is disabled
                if (ni.isAvailable()){

                    result = true;
                }

            }
        }


        return result;
    }

    /**
     * Gets WifiManager by class on API 23+ and through the application context by service name
     * before that, then writes the opposite of the current enabled state.
     */
    public static void  toggleWifi(Context context){

        WifiManager wifi;

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            wifi = context.getSystemService(WifiManager.class);

        }else {

            wifi=  (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        if (wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(false);
        } else {
            wifi.setWifiEnabled(true);
        }
    }

    /**
     * Maps the radio's current network type to a generation label. The GPRS, EDGE, CDMA, 1xRTT and
     * iDEN types give "2G", the UMTS, HSPA and EVDO family gives "3G", and LTE gives "4G". Any
     * other type, including unknown, gives an empty string.
     */
    public static String getNetworkGeneration(Context context)
    {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        switch (telephonyManager.getNetworkType()) {

            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "";
        }
    }

    public static boolean isWifiEnabled(Context context){

        WifiManager wifi;

        wifi=  (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    /**
     * Writes 1 when rotation lock reads 0 and 0 when it reads 1, leaving any other stored value
     * unchanged. Writing a System setting depends on the write-settings grant that
     * openWriteSettings leads to. If the key is absent, the exception is printed and nothing
     * changes.
     */
    public static void toggleAutoRotate(Context context){

        try {
            int autoRotateOn = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotateOn == 0){
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }else if(autoRotateOn == 1){
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAutoRotateDisabled(Context context){

        boolean result =false;
        try {
            // A missing key throws SettingNotFoundException, so result stays false. Only a stored
            // 0 counts as disabled.
            int autoRotateOn = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotateOn == 0){

                result = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * On API 23+ without notification policy access, this only opens the screen where that access
     * is granted. With access, the "all" filter switches to alarms-only and any other filter goes
     * back to "all". Below API 23 nothing happens.
     */
    public static void toggleDndMode(Context context){

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }else if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL){

                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);

            } else {

                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);

            }
        }
    }

    public static void openCamera(Context context){

        try {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Opens one calendar event, by its id in the calendar provider, in the calendar app.
     */
    public static void openCalendarEvent(Context context,String eventId){

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Appends the event id as a path segment of the events content URI, so id 42 becomes
            // that URI followed by /42.
            intent.setData(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, eventId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public static void openAlarm(Context context){

        try  {
            // Opens the clock app's set-alarm screen with no hour, minutes or label preset.
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public static boolean isGpsEnabled(Context context){

        // Asks the location service whether the GPS provider is on. Any exception from the query
        // reads as false.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ignored) {}

        return gpsEnabled;
    }

    public static void openLocationSettings(Context context){

        try {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * On API 23+, opens the screen where the user allows this package to change system settings,
     * which toggleAutoRotate needs. The package: data URI selects this app's entry. Earlier
     * versions do nothing here.
     */
    public static void openWriteSettings(Context context){


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);

        }
    }

    /**
     * Reads the user's mobile data switch. Before API 26 there is no public getter, so the global
     * "mobile_data" setting is read; a missing value reads as off.
     */
    public static boolean isMobileDataOn(Context context){

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // The public getter exists from API 26 and throws SecurityException without the needed
        // phone permission. In that case the code falls through to reading the global setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && telephonyManager != null) {
            try {
                return telephonyManager.isDataEnabled();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) != 0;
    }

    /**
     * The access point state is a hidden WifiManager call, reached by reflection. Any failure reads
     * as off.
     */
    public static boolean isHotspotOn(){

        try {
            WifiManager wifi = (WifiManager) App.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getDeclaredMethod looks the hidden method up on the manager's runtime class, and
            // setAccessible lets it be invoked even though it is not public.
            Method method = wifi.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifi);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Switches the access point through the hidden setWifiApEnabled, which exists only before API
     * 26. Where it is missing or refused, the tethering settings screen opens instead.
     */
    public static void toggleHotspot(){

        Context context = App.getAppContext();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Passes a null configuration and the negation of isHotspotOn(), so the access point
            // is asked to take the opposite of its current state.
            method.invoke(wifi, null, !isHotspotOn());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                // Falls back to the stock Settings tethering activity named by class. If that
                // activity is also missing, the second catch prints the failure.
                intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {

                e2.printStackTrace();
            }
        }
    }

    /**
     * A device without NFC has no default adapter and reads as off.
     */
    public static boolean isNfcOn(Context context){

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Apps cannot switch NFC themselves, so this opens the NFC settings screen.
     */
    public static void toggleNfc(Context context){

        try {
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Opens the calculator app through its category. If none is installed, the failure is printed
     * and ignored.
     */
    public static void openCalculator(Context context){

        try {
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

}
