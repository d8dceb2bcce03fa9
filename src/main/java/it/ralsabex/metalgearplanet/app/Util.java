/*
 * Static helpers shared by the app: logging gated by a build flag, typed access to the default
 * shared preferences, the premium and ads decisions built on a stored flag, and screen and Android
 * version checks. It also has small text and URL helpers and the routing of site links.
 * incomingIntentDispatch sends a link's path to the site's lookup API through Ion. It hands the
 * JSON answer to a callback chosen by the first path segment, or opens any other link in the
 * browser.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;

import java.io.File;
import java.util.List;

import unnamed.DatabaseLinkCallback;
import unnamed.GameLinkCallback;
import unnamed.NewsLinkCallback;

/**
 * Funzioni di utilità usate in tutta l'app: log, preferenze, premium, versioni di Android e link.
 */
public class Util
{
    // Tag dei log a un argomento
    private static final String TAG = "mgplanet";

    // Indirizzo del sito
    private static final String SITE_URL = "http://fansite.example";

    /* ############# LOG ############## */

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // Nothing reaches logcat unless the build enables logging; the same holds for logMessage.
        if (Costanti.LOGGING_ENABLED) {
            Log.i(tag, msg);
        }
    }

    public static void logMessage(String msg) {
        logMessage(TAG, msg);
    }

    public static void logMessage(String tag, String msg) {
        if (Costanti.LOGGING_ENABLED) {
            Log.d(tag, msg);
        }
    }

    /* ############# BUILD / PREMIUM ############## */

    // Questa è la build per il Play Store
    public static boolean isAmazonBuild() {
        return false;
    }

    // Il flag premium viene salvato da InventoryQueryListener dopo la verifica dell'inventario
    public static boolean hasPremium(Context context) {
        // False whenever the build cannot offer premium, even if the flag was stored earlier.
        return Costanti.IS_PREMIUM_POSSIBILE && getBooleanPref(context, Costanti.PREMIUM_SKU, false);
    }

    public static boolean areAdsEnabled(Context context) {
        // Example: ads enabled in the build and the premium flag stored give false, so no ads.
        return Costanti.ADS_ENABLED && !hasPremium(context);
    }

    public static boolean isPhabletUi(Context context) {
        // Example: a smallest width of 600 selects the two-pane layout, while 599 does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    // Valori di ActivityInfo: -1 automatico, 1 verticale, 0 orizzontale
    public static int getOrientamento(Context context) {
        // The preference is stored as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(getStringPref(context, "pref_key_aspetto_orientation", "-1"));
    }

    /* ############# TESTO ############## */

    // Converte le entità html in testo semplice
    public static String htmlDecode(String s) {
        if (s == null) {
            return "";
        }
        // Html.fromHtml also drops tags, not only entities; for example, "&amp;" becomes "&".
        return Html.fromHtml(s).toString();
    }

    public static boolean isImage(String url) {
        // Case-insensitive check of the ending only, so "photo.JPG" counts but "photo.jpg?x=1"
        // does not; a null url throws.
        String lower = url.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
    }

    // Indirizzo da cui caricare l'immagine di un articolo: i link relativi vanno sul sito
    public static String imgAnteprima(String url) {
        if (url != null && url.startsWith("/")) {
            // Example: "/files/a.jpg" becomes the site address followed by "/files/a.jpg";
            // absolute URLs and null pass through unchanged.
            return SITE_URL + url;
        }
        return url;
    }

    /* ############# PREFERENZE ############## */

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    // I savePref usano commit() così il valore è subito leggibile
    public static void savePref(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void savePref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void savePref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    // Cartella dove salvare le immagini (premium), di default Pictures/Fansite
    public static String getPremiumImagesFolder(Context context) {
        // The default applies only while the preference was never saved;
        // MainActivity.onSelectDirectory writes it.
        String def = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fansite")
                .getAbsolutePath();
        return getStringPref(context, "pref_key_premium_save_images", def);
    }

    /* ############# SISTEMA ############## */

    public static boolean isKitKatOrNewer() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isLolliPopOrNewer() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * True quando nessun processo del pacchetto è in primo piano.
     * Usa l'application context, così l'ActivityManager è sempre lo stesso.
     */
    public static boolean isApplicationSentToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A missing process list counts as background.
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly like the package counts, so app processes with a ":"
            // suffix are ignored.
            if (packageName.equals(info.processName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }

    // Effetto ripple sul background attuale (solo Lollipop+)
    public static void createRipple(View v) {
        if (!isLolliPopOrNewer()) {
            return;
        }
        ColorStateList colors = ColorStateList.valueOf(0xFFCCCCCC);
        // The existing background becomes the ripple's content layer, with no mask.
        v.setBackground(new RippleDrawable(colors, v.getBackground(), null));
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand. For example, manufacturer "Maker" with model "Maker M1"
        // gives "Maker M1", and model "M1" gives "Maker M1".
        if (model != null && manufacturer != null && model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getAndroidVersion() {
        // Example: release "5.0" on API 21 gives "5.0 (API 21)".
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /* ############# LINK ############## */

    /**
     * Apre un link del sito dentro l'app: cerca il nodo con Ion e lo apre con il callback
     * adatto al primo segmento del path. Gli altri link vanno al browser.
     */
    public static void incomingIntentDispatch(Activity activity, Uri uri, boolean useCallbacks) {
        List<String> segments = uri.getPathSegments();
        // A path with no segments gives an empty string and falls through to the browser branch.
        String first = (segments != null && segments.size() > 0) ? segments.get(0) : "";

        logMessage("dispatch link: " + uri);
        // Only MainActivity takes the callbacks (its detail pane); other screens open the link anew.
        useCallbacks = useCallbacks && activity instanceof MainActivity;

        if ("news".equals(first)) {
            lookupNode(activity, uri).setCallback(new NewsLinkCallback(activity, useCallbacks));
        } else if ("database".equals(first)) {
            lookupNode(activity, uri).setCallback(new DatabaseLinkCallback(activity, useCallbacks));
        } else if ("giochi".equals(first)) {
            // Game links take no detail-pane flag.
            lookupNode(activity, uri).setCallback(new GameLinkCallback(activity));
        } else {
            // open in browser
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    // Ricerca del nodo a partire dal path del link
    private static ResponseFuture<JsonObject> lookupNode(Activity activity, Uri uri) {
        // The whole path, encoded, is sent as the query value. The request runs asynchronously,
        // and the callback set by the caller receives the JSON or the error.
        return Ion.with(activity)
                .load(SITE_URL + "/api/node/by_path?path=" + Uri.encode(uri.getPath()))
                .asJsonObject();
    }
}
