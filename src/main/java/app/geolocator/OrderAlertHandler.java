/*
 * Lets one object play several callback roles, and the role an instance serves decides what its
 * payload must be. Channel calls need the hosting MainActivity, key replies need another handler
 * wrapping a KeyEventResponse, task failures need an ErrorCallback, and task completion needs a
 * ChannelResultHolder. Each callback casts the payload on entry, so a payload of the wrong type
 * fails with ClassCastException. Channel calls start or stop the order alert service through
 * intents, or post a test notification. Task results become a success or an error on a channel
 * result.
 */
package app.geolocator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.ChannelResultHolder;

import app.callbacks.ErrorCallback;
import app.channel.ChannelResult;
import app.content.ContextHelper;
import app.messaging.CallHandler;
import app.messaging.ReplyCallback;
import app.parcel.FlagSet;
import app.settings.SettingsResponse;
import app.tasks.CompleteListener;
import app.tasks.FailureListener;
import app.tasks.TaskHandle;
import app.view.KeyEventResponse;

import java.io.Serializable;

import notifications.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ru.callemex.driver_app.MainActivity;
import ru.callemex.driver_app.OrderAlertService;
import ru.callemex.driver_app.R;

/**
 * Multi-purpose callback: handles channel calls, channel replies and task
 * results, each working on the wrapped payload.
 */
public final class OrderAlertHandler implements CompleteListener, FailureListener, ReplyCallback, CallHandler {

  /**
   * Its runtime type must match the callback that will be invoked, as set by the cast at the top
   * of each method.
   */
  public final Object payload;
  public final int kind;

  public OrderAlertHandler(final int kind, final Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  /**
   * Handles the order alert channel calls.
   *
   * @param call the method call targeting a specific method.
   * @param result the callback for the result of this call.
   * */
  @Override
  public final void handleMethodCall(final ChannelCall call, final ChannelResult result) {
    final MainActivity activity = (MainActivity)this.payload;
    // Each recognised method answers the result exactly once with success(true), and any other
    // method name gets notImplemented.
    switch(call.method) {
      case "start" -> {
        // On Android 13 and later, posting notifications needs a runtime grant. requestPermissions
        // does not block, so the service below starts whether or not the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          if (activity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                new String[]{
                  android.Manifest.permission.POST_NOTIFICATIONS
                },
                7001
            );
          }
        }
        final Intent intent = new Intent(activity, OrderAlertService.class);
        intent.setAction("ru.callemex.driver.START_ALERTS");
        // Arguments are copied into extras under the same keys. Latitude and longitude go in as
        // Serializable, so whatever boxed number the call carries is accepted.
        intent.putExtra("apiHost", (String)call.argument("apiHost"));
        intent.putExtra("latitude", (Serializable)call.argument("latitude"));
        intent.putExtra("longitude", (Serializable)call.argument("longitude"));
        intent.putExtra("driverId", (String)call.argument("driverId"));
        intent.putExtra("driverName", (String)call.argument("driverName"));
        intent.putExtra("driverPhone", (String)call.argument("driverPhone"));
        intent.putExtra("driverCar", (String)call.argument("driverCar"));
        // From Android O the start goes through ContextHelper.startForeground, while earlier
        // versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          ContextHelper.startForeground(activity, intent);
        } else {
          activity.startService(intent);
        }
        result.success(true);
      }
      case "stop" -> {
        // Stopping is sent as an action through startService rather than stopService, so the
        // service receives the stop as an intent.
        final Intent intent = new Intent(activity, OrderAlertService.class);
        intent.setAction("ru.callemex.driver.STOP_ALERTS");
        activity.startService(intent);
        result.success(true);
      }
      case "test" -> {
        // This is the same non-blocking permission request as in start, so the test notification
        // is posted even before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          if (activity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                new String[]{
                  android.Manifest.permission.POST_NOTIFICATIONS
                },
                7001
            );
          }
        }
        NotificationHelper.createChannels(activity);
        // Post a test notification that opens the app when tapped
        final Intent fsIntent = new Intent(activity, MainActivity.class);
        // FLAG_IMMUTABLE is required when targeting Android 12 and later. FLAG_UPDATE_CURRENT
        // reuses any existing pending intent with request code 97 and replaces its extras.
        final int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent pi = PendingIntent.getActivity(
          activity,
          97,
          fsIntent,
          piFlags
        );
        // The channel id must match a channel created by createChannels just above.
        final Notification.Builder builder = io.flutter.plugin.editing.k_2
          .w(NotificationHelper.builder(activity, "ride_offers_default_v1")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Проверка сигнала заказа")
            .setContentText("Звук и всплывающее уведомление работают")
            .setContentIntent(pi)
            .setAutoCancel(true));
        // Below Android O there are no channels, so priority, sound and vibration are set on the
        // notification itself. The pattern waits 0 ms, vibrates 220 ms, pauses 100 ms, then
        // vibrates 220 ms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          //noinspection deprecation
          builder.setPriority(Notification.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(new long[]{
              0,
              220,
              100,
              220
            });
        }
        final Notification notification = builder.build();
        final NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a repeated test replaces the earlier notification instead of adding
        // another one.
        nm.notify(
          58002,
          notification
        );
        result.success(true);
      }
      default -> result.notImplemented();
    }
  }

  /**
   * Forwards whether Flutter handled the key event to the wrapped handler.
   * */
  @Override
  public final void onKeyEventResult(final Object data) {
    final OrderAlertHandler handler = (OrderAlertHandler)this.payload;
    // Unpack the reply from Flutter.
    boolean handled = false;
    // A null reply or a JSON error leaves handled false, so the event is still reported, as not
    // handled.
    if(data != null) {
      try {
        handled = ((JSONObject)data).getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }
    ((KeyEventResponse)(handler.payload)).onHandled(handled);
  }

  /**
   * Reports a failure to get the last known location.
   * */
  @Override
  public void onFailure(final Exception ignored) {
    // The payload here must be an ErrorCallback.
    final ErrorCallback callback = (ErrorCallback)this.payload;
    Log.e("Geolocator",  "Error trying to get last the last known GPS location");
    // The exception is never inspected, so every failure is reported with the same error code.
    callback.onError(2);
  }

  /**
   * Turns a settings task into a channel answer. It returns true if the response flags mark GPS or
   * network as usable, and false if neither is usable or the flags are null. It returns an error
   * when the task failed or produced no response.
   */
  @Override
  public void onComplete(final TaskHandle task) {
    final ChannelResult result = ((ChannelResultHolder)this.payload).result;
    // check if a locationSettingsResponse is present.
    if (task.succeeded()) {
      final SettingsResponse locationSettingsResponse = ((SettingsResponse)task.result());
      if (locationSettingsResponse != null) {
        final FlagSet states = locationSettingsResponse.result.flags;
        // check if the user allowed us to get location data.
        if (states != null && states.gpsUsable || states != null && states.networkUsable) {
          result.success(true);
        } else {
          result.success(false);
        }
      } else {
        // A successful task that yields a null response gets the same error as a failed task.
        result.error(
            androidx.datastore.preferences.protobuf.LocationErrors.code(3),
            androidx.datastore.preferences.protobuf.LocationErrors.description(3),
            null
        );
      }
    } else {
      result.error(
          androidx.datastore.preferences.protobuf.LocationErrors.code(3),
          androidx.datastore.preferences.protobuf.LocationErrors.description(3),
          null
      );
    }
  }
}
