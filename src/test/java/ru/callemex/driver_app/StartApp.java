/*
 * Sets up an eight-hour ApiServer with two rides, grants notification and location permissions,
 * and runs the service from the intent the "start" call recorded, as OrderAlertServiceTest does.
 * It then polls the shadow NotificationManager, prints each shown notification, and sends "stop"
 * the same way before tearing down.
 */
package ru.callemex.driver_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.ApiServer;

/**
 * The start: runs the app under Robolectric against ApiServer, goes online as the Flutter side
 * does, prints the notifications of the first poll, then goes offline. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void run() throws Exception {
    ApiServer server = new ApiServer(8 * 3600);
    server.addRide("ride-1", "Тверская, 1", "Арбат, 2", "card");
    server.addRide("ride-2", "Ленинский проспект, 30", "Курский вокзал", "cash");
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS",
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    System.out.println("start: " + MainActivityTest.call(activity, "start", OrderAlertServiceTest.session(server.url())).answer);
    ServiceController<OrderAlertService> service =
        Robolectric.buildService(OrderAlertService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Waits until three notifications are shown or about 10 seconds (100 × 100 ms) pass. With
    // fewer it does not fail; it prints whatever is there.
    for (int i = 0; i < 100 && shadowOf(manager).size() < 3; i++) {
      Thread.sleep(100);
    }
    for (Notification notification : shadowOf(manager).getAllNotifications()) {
      System.out.println(notification.extras.getString(Notification.EXTRA_TITLE) + " | "
          + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
    System.out.println("stop: " + MainActivityTest.call(activity, "stop", null).answer);
    Intent stop = shadowOf(app).getNextStartedService();
    // Robolectric only records the stop intent, so it is run through the live service by hand.
    service.get().onStartCommand(stop, 0, 2);
    // The default is true, so printing false shows that the stop cleared isOnline.
    System.out.println("online: " + app.getSharedPreferences("order_alert_service", 0).getBoolean("isOnline", true));
    service.destroy();
    server.stop();
  }
}
