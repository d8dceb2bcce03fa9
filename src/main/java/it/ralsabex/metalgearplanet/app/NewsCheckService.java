/*
 * Polls the news server in the background for items newer than the last fetched id;
 * setServiceAlarm schedules it to repeat through AlarmManager. onHandleIntent runs on the
 * IntentService worker thread. It fetches JSON synchronously with Ion, maps each node to a
 * NewsItem with Gson and builds one notification: a big-text view for a single item, or a dated
 * digest for several. The notification is posted only when Util reports the app in the background,
 * yet the stored id advances whenever items arrive. isServiceAlarmOn tests whether the matching
 * PendingIntent exists.
 */
package it.ralsabex.metalgearplanet.app;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class NewsCheckService extends IntentService {

    public static final String ACTION_SHOW_NOTIFICATION = "com.example.newsapp.app.SHOW_NOTIFICATION";

    public NewsCheckService() {
        // The name passed to the superclass names the worker thread.
        super(NewsCheckService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Util.logMessage("handleintent");
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only checks that some active network is reported, not whether it is connected.
        boolean isConnected = activeNetwork != null;

        // If there is no connection, then don't attempt to load the news.
        if (isConnected) {
            // The server is asked for nodes whose nid is greater than this stored value.
            int maxIdOfLastDownload = NewsListFragment.getLastFetchedNewsId(this);
            Util.logMessage("cerco news più recenti di " + maxIdOfLastDownload);
            JsonObject newsJson;
            ArrayList<NewsItem> newsItems;

            try {
                // get() blocks until the response arrives, which is acceptable on the worker
                // thread. On any failure the method returns without touching the stored id, so the
                // next run asks again.
                newsJson = Ion.with(this)
                        .load("http://news.example/api/news/tutte?type[]=editoriale&type[]=news&type[]=speciale&nid_gt=" + maxIdOfLastDownload)
                        .asJsonObject().get();

            } catch (Exception e) {
                Util.logMessage("Impossibile recuperare le news");
                return;
            }
            Gson gson = new Gson();
            // Each array element wraps its fields in a "node" object, which Gson maps to NewsItem.
            JsonArray nodes = newsJson.getAsJsonArray("nodes");

            newsItems = new ArrayList<>();
            for (int i = 0; i < nodes.size(); i++) {
                newsItems.add(gson.fromJson(nodes.get(i)
                        .getAsJsonObject()
                        .get("node")
                        .getAsJsonObject(), NewsItem.class));
            }
            if(newsItems.size() > 0) {
                // The first node is treated as the newest; its nid becomes the new stored id at
                // the end.
                NewsItem latestNewsItem = newsItems.get(0);
                NotificationManager notificationManager;
                Notification notification;
                Resources res = getResources();

                // On phablet layouts the notification opens MainActivity, otherwise GenericDetailActivity.
                Intent i = new Intent(this, Util.isPhabletUi(this)?MainActivity.class:GenericDetailActivity.class);
                // These extras tell the opened activity which article to show and that it came
                // from a notification.
                i.putExtra("FROM_NOTIFICATION_PARAM",true);

                notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                // The launcher bitmap is the default large icon; only the single-item branch may
                // replace it.
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
                i.putExtra("fullurl_param_db", latestNewsItem.getFullUrl());
                i.putExtra("nid_param_db", latestNewsItem.getNid());
                i.putExtra("title_param_db", latestNewsItem.getTitolo());
                i.putExtra("FULLPAGE_PARAM", false);
                i.putExtra("IS_NEWS:_ESFS", true);
                i.putExtra("COPERTINA_BLA:_ESFS", latestNewsItem.getCopertinaUrl());

                // Single news: its icon as large image and the teaser as big text
                if (newsItems.size() == 1) {
                    try {
                        // Downloads the item's icon synchronously; on a bad URL or I/O error, the
                        // launcher bitmap is kept.
                        InputStream icon = new URL(latestNewsItem.getIconaNews()).openConnection().getInputStream();
                        bm = BitmapFactory.decodeStream(icon);
                        icon.close();
                    } catch (MalformedURLException e) {
                    } catch (IOException e) {
                    }

                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);

                    String teaser = Util.htmlDecode(latestNewsItem.getTeaser());
                    notification = new NotificationCompat.Builder(this)
                            .setTicker(Util.htmlDecode(latestNewsItem.getTitolo()))
                            .setSmallIcon(R.drawable.ic_launcher_mgp_small)
                            .setLargeIcon(bm)
                            .setContentTitle(Util.htmlDecode(latestNewsItem.getTitolo()))
                            .setContentText(teaser)
                            .setContentIntent(pIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(teaser))
                            .addAction(R.drawable.ic_launcher_mgp_small, "Leggi tutto", pIntent)
                            .build();
                } else {
                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
                    NewsItem tempNewsItem;
                    StringBuilder teaser = new StringBuilder();
                    String lastDataLineVisualized = "", currDataLineVisualized;
                    // Up to seven titles, grouped under a bold date line
                    for (int k = 0; k < newsItems.size() && k < 7; k++) {
                        tempNewsItem = newsItems.get(k);
                        currDataLineVisualized = tempNewsItem.getDataOnly();
                        if (!lastDataLineVisualized.equals(currDataLineVisualized)) {
                            teaser.append("<b>").append(currDataLineVisualized).append("</b><br>");
                            lastDataLineVisualized = currDataLineVisualized;
                        }
                        teaser.append(Util.htmlDecode(newsItems.get(k).getTitolo())).append("<br>");
                    }
                    // Strips the trailing "<br>"; at least one title was appended, so the builder
                    // is long enough.
                    teaser.delete(teaser.length() - "<br>".length(), teaser.length());
                    // Counts every new item, even though at most seven titles appear in the
                    // digest.
                    int numNews = newsItems.size();

                    notification = new NotificationCompat.Builder(this)
                            .setTicker(Util.htmlDecode(latestNewsItem.getTitolo()))
                            .setSmallIcon(R.drawable.ic_launcher_mgp_small)
                            .setLargeIcon(bm)
                            .setContentTitle(numNews + " nuove news")
                            .setContentText(Util.htmlDecode(latestNewsItem.getTitolo()))
                            .setContentInfo(numNews + "")
                            .setContentIntent(pIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(teaser.toString())))
                            .build();
                }

                if (Util.isApplicationSentToBackground(this)) {
                    // A fixed id of 0 makes each new notification replace the previous one.
                    notificationManager.notify(0, notification);
                }
                // Advances the stored id even when nothing was shown, so those items are not
                // reported again.
                NewsListFragment.updateLastFetchedNewsId(this, latestNewsItem.getNid());
            }
        }
    }

    public static void setServiceAlarm(Context context, boolean isOn) {

        Intent i = new Intent(context, NewsCheckService.class);
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Util.logMessage("avvio allarme? " + isOn);
        if (isOn) {
            // The preference holds minutes as text; the default "60" gives 60 × 60 × 1000 =
            // 3,600,000 ms. Non-numeric text throws NumberFormatException. The first run is due at
            // once, and RTC does not wake a sleeping device.
            int automaticNewsCheckInterval = Integer.parseInt(Util.getStringPref(context, "pref_key_news_auto_check_interval", "60")) * 60 * 1000;
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), automaticNewsCheckInterval, alarmIntent);
        } else {
            // Cancelling the PendingIntent as well makes isServiceAlarmOn report false afterwards.
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
        }

    }

    public static boolean isServiceAlarmOn(Context context) {
        Intent i = new Intent(context, NewsCheckService.class);
        // FLAG_NO_CREATE returns null instead of creating an intent, so the result shows whether
        // one already exists.
        return PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE) != null;
    }
}
