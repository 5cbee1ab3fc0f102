package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ru.callemex.driver_app.OrderActionReceiver;
import ru.callemex.driver_app.OrderAlertService;
import ru.callemex.driver_app.R;

/**
 * The app's notification channels, builders, order action intents and the accept result.
 */
public final class NotificationHelper {
  /**
   * Creates the order, online status and shift channels; before API 26 there are none, and each
   * notification sets its own priority and sound.
   */
  public static void createChannels(Context context) {
    if (Build.VERSION.SDK_INT < 26) {
      return;
    }
    // IMPORTANCE_HIGH lets new order offers show as heads-up.
    NotificationChannel offers = new NotificationChannel("ride_offers_default_v1", "Новые заказы", NotificationManager.IMPORTANCE_HIGH);
    offers.enableVibration(true);
    // Off and on times in milliseconds: start now, buzz 220, pause 100, buzz 220, pause 100, buzz
    // 360.
    offers.setVibrationPattern(new long[]{0L, 220L, 100L, 220L, 100L, 360L});
    NotificationChannel online = new NotificationChannel("driver_online_v1", "Статус на линии", NotificationManager.IMPORTANCE_LOW);
    // The online status notification stays silent.
    online.setSound(null, null);
    NotificationChannel shift = new NotificationChannel("driver_shift_v1", "Рабочее время", NotificationManager.IMPORTANCE_DEFAULT);
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Recreating an existing id keeps the user's importance and sound, so show may call this every
    // time; changing vibration or sound later needs a new id.
    manager.createNotificationChannel(offers);
    manager.createNotificationChannel(online);
    manager.createNotificationChannel(shift);
  }

  public static Notification.Builder builder(Context context, String channelId) {
    // Below API 26 the builder takes no channel id, since channels do not exist there.
    return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
  }

  /**
   * A broadcast to OrderActionReceiver that carries the order and the driver's session, which
   * AcceptRideTask sends with the accept call.
   */
  public static PendingIntent actionIntent(OrderAlertService service, String orderId, String action, int requestCode) {
    // The driver's session travels in the intent, so the receiver can send the accept call without
    // reaching the service.
    Intent intent = new Intent(service, OrderActionReceiver.class).setAction(action)
        .putExtra("orderId", orderId)
        .putExtra("apiHost", service.apiHost)
        .putExtra("driverId", service.driverId)
        .putExtra("driverName", service.driverName)
        .putExtra("driverPhone", service.driverPhone)
        .putExtra("driverCar", service.driverCar);
    // FLAG_IMMUTABLE is required when targeting API 31 and up; FLAG_UPDATE_CURRENT puts the new
    // extras into a pending intent already held under the same request code and action.
    return PendingIntent.getBroadcast(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Shows the result of an order action on the order channel, under the id 58010, which no other
   * notification of the app uses.
   */
  public static void show(Context context, String title, String text) {
    // Makes sure the order channel exists before posting to it.
    createChannels(context);
    Notification notification = builder(context, "ride_offers_default_v1")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .build();
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(58010, notification);
  }
}
