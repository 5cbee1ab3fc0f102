/*
 * Foreground service that keeps a driver online, tracks their position and polls the ride server.
 * onStartCommand reads the driver session either from a start intent or, when the system restarts
 * the service without one, from the "order_alert_service" preferences, then goes foreground,
 * registers for location updates and schedules recurring work every 6 seconds on a single-thread
 * executor. latitude and longitude are shared by saveLocation, postDriverLocation and the start
 * logic. refreshLineStatus and fetchOffers call the driver endpoints through getDriverJson. The
 * status notification (id 58001) is replaced in place by updateStatusNotification, and the stop
 * action or onDestroy tears down the executor and location updates.
 */
package ru.callemex.driver_app;

import compat.CompatUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;

import androidx.lifecycle.ScheduledWork;

import io.flutter.plugin.editing.k_2;

import notifications.NotificationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import resources.CloseUtils;

import text.UrlStrings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.order.LocationUpdateListener;

public final class OrderAlertService extends Service {
  public static final int baseCode = 0;
  public ScheduledExecutorService scheduler;
  public Double latitude;
  public Double longitude;
  public final LinkedHashSet alertThresholds;
  /**
   * Reminder thresholds (1800, 3600 or 7200) already notified in the current shift;
   * refreshLineStatus adds to it and clears it.
   */
  public final LinkedHashSet sentAlerts;
  public final LinkedHashSet shownOrders;
  /**
   * Starts at 36000 (10 hours), the same default used when the server omits remaining_seconds, so
   * the first poll does not look like a new shift.
   */
  public int lastRemainingSeconds;
  /**
   * Text of the last posted status notification; updateStatusNotification compares against it to
   * skip repeats.
   */
  public String lastStatus;
  public String apiHost;
  public String driverId;
  public String driverName;
  public String driverPhone;
  public String driverCar;
  /**
   * Registered with each enabled provider in onStartCommand and unregistered on stop and in
   * onDestroy.
   */
  public final LocationUpdateListener locationListener;

  public OrderAlertService() {
    this.alertThresholds = new LinkedHashSet();
    this.sentAlerts = new LinkedHashSet();
    this.shownOrders = new LinkedHashSet();
    this.lastRemainingSeconds = 36000;
    this.lastStatus = "";
    this.apiHost = "https://api-test.rides.example";
    this.driverId = "";
    this.driverName = "Водитель";
    this.driverPhone = "";
    this.driverCar = "";
    this.locationListener = new LocationUpdateListener(this);
  }

  @Override
  public final int onStartCommand(final Intent intent, final int flags, final int startId) {
    // A sticky restart delivers a null intent, so the action is null and the else branch restores
    // the session from preferences.
    final String action = intent != null ? intent.getAction() : null;
    if ("ru.callemex.driver.STOP_ALERTS".equals(action)) {
      // isOnline is cleared first, so a later restart without an intent reaches the check in the
      // else branch and stops at once.
      getSharedPreferences("order_alert_service", 0).edit().putBoolean("isOnline", false).apply();
      ScheduledExecutorService current = this.scheduler;
      if (current != null) {
        current.shutdownNow();
      }
      this.scheduler = null;
      try {
        ((LocationManager) getSystemService("location")).removeUpdates(this.locationListener);
      } catch (SecurityException e) {
        // Location permission was revoked; nothing to unregister
      }
      // Removing the foreground state also removes the status notification, and START_NOT_STICKY
      // keeps the system from restarting the service.
      stopForeground(STOP_FOREGROUND_REMOVE);
      stopSelf();
      return START_NOT_STICKY;
    } else if ("ru.callemex.driver.START_ALERTS".equals(action)) {
      String hostExtra = intent.getStringExtra("apiHost");
      String host = hostExtra != null ? UrlStrings.trimEnd(hostExtra, '/') : null;
      this.apiHost = host != null ? host : this.apiHost;

      BaseBundle extras = intent.getExtras();
      // The instanceof checks turn a missing or non-Double extra into null instead of failing a
      // cast.
      Object lat = extras != null ? extras.get("latitude") : null;
      this.latitude = lat instanceof Double ? (Double) lat : null;
      Object lon = extras != null ? extras.get("longitude") : null;
      this.longitude = lon instanceof Double ? (Double) lon : null;

      String id = intent.getStringExtra("driverId");
      this.driverId = id == null ? "" : id;
      String name = intent.getStringExtra("driverName");
      this.driverName = name == null ? "Водитель" : name;
      String phone = intent.getStringExtra("driverPhone");
      this.driverPhone = phone == null ? "" : phone;
      String car = intent.getStringExtra("driverCar");
      this.driverCar = car == null ? "" : car;

      // Persist the session so the service can resume after being restarted without an intent
      Double savedLatitude = this.latitude;
      Double savedLongitude = this.longitude;
      getSharedPreferences("order_alert_service", 0).edit()
          .putString("apiHost", this.apiHost)
          .putLong("latitude", Double.doubleToRawLongBits(savedLatitude != null ? savedLatitude : Double.NaN))
          .putLong("longitude", Double.doubleToRawLongBits(savedLongitude != null ? savedLongitude : Double.NaN))
          .putString("driverId", this.driverId)
          .putString("driverName", this.driverName)
          .putString("driverPhone", this.driverPhone)
          .putString("driverCar", this.driverCar)
          .putBoolean("isOnline", true)
          .apply();
    } else {
      SharedPreferences prefs = getSharedPreferences("order_alert_service", 0);
      String host = prefs.getString("apiHost", this.apiHost);
      this.apiHost = host == null ? this.apiHost : host;
      // A missing key defaults to NaN bits, so an absent coordinate also comes back as null.
      double lat = Double.longBitsToDouble(prefs.getLong("latitude", Double.doubleToRawLongBits(Double.NaN)));
      this.latitude = Double.isNaN(lat) ? null : lat;
      double lon = Double.longBitsToDouble(prefs.getLong("longitude", Double.doubleToRawLongBits(Double.NaN)));
      this.longitude = Double.isNaN(lon) ? null : lon;
      String id = prefs.getString("driverId", "");
      this.driverId = id == null ? "" : id;
      String name = prefs.getString("driverName", "Водитель");
      this.driverName = name != null ? name : "Водитель";
      String phone = prefs.getString("driverPhone", "");
      this.driverPhone = phone == null ? "" : phone;
      String car = prefs.getString("driverCar", "");
      this.driverCar = car == null ? "" : car;
      // When stop was requested, or no session was ever started, the service ends without going
      // foreground.
      if (!getSharedPreferences("order_alert_service", 0).getBoolean("isOnline", false)) {
        stopSelf();
        return START_NOT_STICKY;
      }
    }

    // Uses the same id 58001 as updateStatusNotification, so later status texts replace this
    // notification.
    startForeground(58001, buildStatusNotification("Вы на линии · новые заказы включены"));
    boolean fine = CompatUtils.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    boolean coarse = CompatUtils.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    // Either permission is enough to register.
    if (fine || coarse) {
      LocationManager manager = (LocationManager) getSystemService("location");
      // Both providers report to the same listener. Each delivers at most one update every 10
      // seconds, and only after 15 metres of movement.
      for (String provider : Arrays.asList("gps", "network")) {
        try {
          if (manager.isProviderEnabled(provider)) {
            // The last known fix fills the coordinates before the first update, so
            // postDriverLocation has something to send.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
              saveLocation(last);
            }
            // A provider that is disabled or throws is skipped, and the loop goes on to the next
            // one.
            manager.requestLocationUpdates(provider, 10000L, 15.0F, this.locationListener);
          }
        } catch (SecurityException | IllegalArgumentException e) {
          // This provider is unavailable or not permitted; the next one is still tried
        }
      }
    }

    ScheduledExecutorService current = this.scheduler;
    // A live executor is kept, so repeated start intents do not stack pollers. The work runs
    // immediately and then 6 seconds after each run ends, so a slow network call delays the next
    // run.
    if (current == null || current.isShutdown()) {
      ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
      service.scheduleWithFixedDelay(new ScheduledWork(4, this), 0L, 6L, TimeUnit.SECONDS);
      this.scheduler = service;
    }
    // START_STICKY lets the else branch above resume after the process is killed.
    return START_STICKY;
  }

  @Override
  public final IBinder onBind(final Intent intent) {
    // Binding is not supported.
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    // Channels must exist before startForeground in onStartCommand posts the first notification.
    NotificationHelper.createChannels(this);
  }

  @Override
  public final void onDestroy() {
    // Same teardown as the stop action, but isOnline is left untouched, so a sticky restart can
    // resume the session.
    ScheduledExecutorService current = this.scheduler;
    if (current != null) {
      current.shutdownNow();
    }
    this.scheduler = null;
    try {
      ((LocationManager) getSystemService("location")).removeUpdates(this.locationListener);
    } catch (SecurityException e) {
      // Location permission was revoked; nothing to unregister
    }
    super.onDestroy();
  }

  public final void showOrderNotification(JSONObject order) {
    NotificationHelper.createChannels(this);
    // optString returns "" for a missing id, which makes every hash-based id below 0.
    String orderId = order.optString("id");
    String from = order.optString("from_address", "Адрес подачи");
    String to = order.optString("to_address", "Адрес назначения");
    String paymentMethod = order.optString("payment_method");
    String paymentLabel = Objects.equals(paymentMethod, "card") ? "карта"
        : Objects.equals(paymentMethod, "sbp") ? "СБП" : "наличные";
    // Gives each order distinct request codes so its PendingIntents do not overwrite one another:
    // hash h gives accept 2h and decline 2h+1, and the open intent uses h.
    PendingIntent acceptIntent = NotificationHelper.actionIntent(this, orderId, "ru.callemex.driver.ACCEPT_ORDER", orderId.hashCode() * 2);
    PendingIntent declineIntent = NotificationHelper.actionIntent(this, orderId, "ru.callemex.driver.DECLINE_ORDER", orderId.hashCode() * 2 + 1);
    int requestCode = orderId.hashCode();
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent openIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification.Builder builder = k_2.a(NotificationHelper.builder(this, "ride_offers_default_v1")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Новый заказ · 20 секунд")
            .setContentText(from + " → " + to)
            .setStyle(new Notification.BigTextStyle()
                .bigText("До пассажира не более 10 км\n" + from + " → " + to + "\nОплата: " + paymentLabel))
            .setContentIntent(openIntent)
            .setAutoCancel(true))
        .setCategory("transport")
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .addAction(new Notification.Action.Builder(null, "Принять", acceptIntent).build())
        .addAction(new Notification.Action.Builder(null, "Пропустить", declineIntent).build());
    // Before API 26 there are no channels, so priority, sound and vibration are set on the
    // notification itself. The pattern waits 0 ms, vibrates 220, pauses 100, vibrates 220, pauses
    // 100 and vibrates 360.
    if (Build.VERSION.SDK_INT < 26) {
      builder.setPriority(Notification.PRIORITY_HIGH).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setVibrate(new long[]{0L, 220L, 100L, 220L, 100L, 360L});
    }
    Notification notification = builder.build();
    ((NotificationManager) getSystemService("notification")).notify(orderId.hashCode(), notification);
  }

  public final boolean refreshLineStatus() {
    // Without a driver id, no request is made and orders are reported as not allowed.
    if (UrlStrings.isBlank(this.driverId)) {
      return false;
    }
    try {
      JSONObject json = getDriverJson("/line-status");
      if (json == null) {
        return false;
      }
      JSONObject shift = json.optJSONObject("shift");
      // A missing shift object or field yields 36000.
      int remaining = (shift == null ? new JSONObject() : shift).optInt("remaining_seconds", 36000);
      // A longer remaining time means a new shift: reminders may be sent again
      if (remaining > this.lastRemainingSeconds) {
        this.sentAlerts.clear();
      }
      this.lastRemainingSeconds = remaining;
      Integer threshold = null;
      // Picks the smallest of 1800, 3600 and 7200 that is at least remaining; zero, negative or
      // above 7200 gives none. For example, 2500 gives 3600. Set.add returns false for a threshold
      // already sent, so each threshold fires once per shift.
      if (1 <= remaining && remaining < 1801) {
        threshold = 1800;
      } else if (1 <= remaining && remaining < 3601) {
        threshold = 3600;
      } else if (1 <= remaining && remaining < 7201) {
        threshold = 7200;
      }
      if (threshold != null && this.sentAlerts.add(threshold)) {
        showShiftNotification(remaining);
      }

      boolean canReceive = json.optBoolean("can_receive_orders", false);
      // Order of precedence: an exhausted shift, then suspended permission, then the time left.
      updateStatusNotification(remaining <= 0
          ? "Лимит смены исчерпан · новые заказы остановлены"
          : !canReceive
              ? "Допуск приостановлен · откройте приложение"
              : "Вы на линии · осталось " + formatDuration(remaining));
      // Also false for a missing driver, a non-200 answer or any failure.
      return canReceive;
    } catch (Exception e) {
      // Any network or parse failure only changes the status text.
      updateStatusNotification("Вы на линии · проверяем связь с сервером");
      return false;
    }
  }

  public final JSONArray fetchOffers() {
    try {
      JSONObject json = getDriverJson("/offers");
      // A non-200 answer gives a null object, and so an empty array.
      JSONArray offers = json == null ? null : json.optJSONArray("offers");
      // Any other answer or a failure gives no offers; the next poll asks again.
      return offers == null ? new JSONArray() : offers;
    } catch (Exception e) {
      return new JSONArray();
    }
  }

  /**
   * GET {apiHost}/api/v1/drivers/{driverId}{suffix}: the JSON of a 200 answer, null for any other
   * answer; a failure is thrown to the caller.
   */
  public final JSONObject getDriverJson(String suffix) throws IOException, JSONException {
    HttpURLConnection connection = null;
    try {
      // The driver id is URL-encoded because it forms a path segment; URLEncoder turns spaces into
      // "+".
      URL url = new URL(this.apiHost + "/api/v1/drivers/"
          + URLEncoder.encode(this.driverId, StandardCharsets.UTF_8.name()) + suffix);
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      connection.setRequestProperty("Accept", "application/json");
      // Returns before reading the body; the finally block still disconnects.
      if (connection.getResponseCode() != 200) {
        return null;
      }
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), 8192);
      String body;
      try {
        body = CompatUtils.readText(reader);
      } catch (Throwable e) {
        CloseUtils.closeFinally(reader, e);
        throw e;
      }
      reader.close();
      // The body is parsed after the reader is closed. Invalid JSON throws JSONException to the
      // caller.
      return new JSONObject(body);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  public final void showShiftNotification(int remainingSeconds) {
    // All shift reminders share request code 58003, and FLAG_UPDATE_CURRENT reuses that one
    // intent.
    PendingIntent openApp = PendingIntent.getActivity(this, 58003, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification.Builder builder = NotificationHelper.builder(this, "driver_shift_v1")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle("Рабочее время водителя")
        .setContentText("До остановки новых заказов осталось " + formatDuration(remainingSeconds))
        .setContentIntent(openApp)
        .setAutoCancel(true)
        .setCategory("reminder");
    if (Build.VERSION.SDK_INT < 26) {
      builder.setPriority(Notification.PRIORITY_DEFAULT);
    }
    Notification notification = builder.build();
    ((NotificationManager) getSystemService("notification")).notify(remainingSeconds / 1800 + 58003, notification);
  }

  public final void updateStatusNotification(String status) {
    // The status is recomputed every poll, so an unchanged text is not posted again.
    if (status.equals(this.lastStatus)) {
      return;
    }
    this.lastStatus = status;
    ((NotificationManager) getSystemService("notification")).notify(58001, buildStatusNotification(status));
  }

  public final Notification buildStatusNotification(String text) {
    PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification.Builder builder = NotificationHelper.builder(this, "driver_online_v1")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle("Сервис Поездок")
        .setContentText(text)
        .setContentIntent(openApp)
        .setOngoing(true)
        .setCategory("service");
    if (Build.VERSION.SDK_INT < 26) {
      // Before API 26, the low priority and null sound keep this persistent notification quiet.
      builder.setPriority(Notification.PRIORITY_LOW).setSound(null);
    }
    return builder.build();
  }

  public final void postDriverLocation() {
    // A request needs both coordinates and a driver id; if any is missing, nothing is sent.
    Double currentLatitude = this.latitude;
    if (currentLatitude == null) {
      return;
    }
    double latitudeValue = currentLatitude;
    Double currentLongitude = this.longitude;
    if (currentLongitude == null) {
      return;
    }
    double longitudeValue = currentLongitude;
    if (UrlStrings.isBlank(this.driverId)) {
      return;
    }
    HttpURLConnection connection = null;
    try {
      URL url = new URL(this.apiHost + "/api/v1/driver-location");
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("POST");
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setRequestProperty("Accept", "application/json");
      // For example {"driver_id":"d1","latitude":55.7,"longitude":37.6}.
      String body = new JSONObject().put("driver_id", this.driverId).put("latitude", latitudeValue)
          .put("longitude", longitudeValue).toString();
      OutputStream stream = connection.getOutputStream();
      try {
        stream.write(body.getBytes(StandardCharsets.UTF_8));
      } catch (Throwable e) {
        CloseUtils.closeFinally(stream, e);
        throw e;
      }
      CloseUtils.closeFinally(stream, null);
      // Reading the response code makes the request complete; the code itself is ignored.
      connection.getResponseCode();
    } catch (Exception e) {
      // Location upload is best-effort; the next poll retries
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  public static String formatDuration(int seconds) {
    // Negative input is clamped to zero and leftover seconds are dropped. For example, 3725 gives
    // "01:02". Hours are not capped at 24, so 90000 gives "25:00".
    int safeSeconds = seconds < 0 ? 0 : seconds;
    int hours = safeSeconds / 3600;
    int minutes = safeSeconds % 3600 / 60;
    return String.format("%02d:%02d", hours, minutes);
  }

  public final void saveLocation(Location location) {
    // The new fix is also persisted, so a restart from preferences starts from the latest
    // position.
    this.latitude = location.getLatitude();
    this.longitude = location.getLongitude();
    getSharedPreferences("order_alert_service", 0).edit()
        .putLong("latitude", Double.doubleToRawLongBits(location.getLatitude()))
        .putLong("longitude", Double.doubleToRawLongBits(location.getLongitude()))
        .apply();
  }
}
