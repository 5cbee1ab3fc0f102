/*
 * Drives MainActivity's channel handler the way Dart calls would: call() wraps a method name and
 * its arguments in a ChannelCall, sends it through invokeMethod on the activity's channelName, and
 * returns a Reply whose answer string records which callback fired. The tests check that "test"
 * answers success true and posts notification 58002 on channel ride_offers_default_v1, creating
 * that channel. They also check that an unknown method gets notImplemented.
 */
package ru.callemex.driver_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.channel.ChannelResult;
import app.geolocator.ChannelCall;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** Records the reply to a channel call, as the Dart side receives it. */
  public static final class Reply implements ChannelResult {
    /**
     * Null until a callback fires, and each callback overwrites it, so only the last reply is
     * kept; for example, success(true) gives "success true".
     */
    public String answer;

    @Override
    public void success(Object result) {
      answer = "success " + result;
    }

    @Override
    public void error(String code, String message, Object details) {
      answer = "error " + code + ": " + message;
    }

    @Override
    public void notImplemented() {
      answer = "notImplemented";
    }
  }

  /** Sends a call on the order-alerts channel as the Flutter side does. */
  public static Reply call(MainActivity activity, String method, Map<String, Object> arguments) {
    Reply reply = new Reply();
    // Tests read answer as soon as this returns, so they count on the handler replying before
    // invokeMethod returns.
    activity.invokeMethod(activity.channelName, new ChannelCall(method, arguments), reply);
    return reply;
  }

  @Test
  public void testCallPostsTheTestNotification() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals("success true", call(activity, "test", null).answer);
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getNotification(58002);
    assertNotNull(notification);
    assertEquals("ride_offers_default_v1", notification.getChannelId());
    assertNotNull(manager.getNotificationChannel("ride_offers_default_v1"));
    assertEquals("Проверка сигнала заказа", notification.extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals("notImplemented", call(activity, "pause", null).answer);
  }
}
