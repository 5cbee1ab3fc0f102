/*
 * Runs OrderAlertService against a local ApiServer and provides the helpers the other tests reuse.
 * start() goes online through MainActivity's channel, then runs the service intent the activity
 * recorded through create and startCommand, since Robolectric only records it. Tests wait for a
 * notification, stop the service's scheduler, and then run single polls by hand with
 * ScheduledWork(4, service).run(), reading results through posted(), text() and prefs().
 * Notification 58001 is the foreground status, 58004 the shift reminder, and each offer uses its
 * ride id's hashCode.
 */
package ru.callemex.driver_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.ScheduledWork;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderAlertServiceTest {
  ApiServer server;
  OrderAlertService service;

  @After
  public void tearDown() {
    if (service != null) {
      service.onDestroy();
    }
    if (server != null) {
      server.stop();
    }
  }

  public static Map<String, Object> session(String apiHost) {
    Map<String, Object> arguments = new HashMap<>();
    // Sent with a trailing slash; startCallRunsTheServiceWithTheSession expects the stored apiHost
    // to equal url() without it.
    arguments.put("apiHost", apiHost + "/");
    arguments.put("driverId", "d1");
    arguments.put("driverName", "Иван");
    arguments.put("driverPhone", "+70000000001");
    arguments.put("driverCar", "Лада, А001АА");
    arguments.put("latitude", 55.75);
    arguments.put("longitude", 37.61);
    return arguments;
  }

  /** "start" on the channel, then the started intent run through the service as Android runs it. */
  public static OrderAlertService start(String apiHost) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals("success true", MainActivityTest.call(activity, "start", session(apiHost)).answer);
    Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
    return Robolectric.buildService(OrderAlertService.class, intent).create().startCommand(0, 1).get();
  }

  public static void await(BooleanSupplier condition) throws InterruptedException {
    // Checks up to 200 times, 50 ms apart (about 10 seconds), then makes one last check that fails
    // the test if the condition still does not hold.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Ends the service's own poll loop, once what the test waits for is there. */
  public static void stopPolling(OrderAlertService service) throws InterruptedException {
    // shutdownNow interrupts a poll in progress, and awaitTermination waits up to 10 seconds for
    // it to end, so no background poll runs alongside the test's own.
    service.scheduler.shutdownNow();
    service.scheduler.awaitTermination(10, TimeUnit.SECONDS);
  }

  public static Notification posted(int id) {
    Context context = RuntimeEnvironment.getApplication();
    return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
  }

  static String text(int id) {
    Notification notification = posted(id);
    return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
  }

  static SharedPreferences prefs() {
    Context context = RuntimeEnvironment.getApplication();
    // Mode 0 is MODE_PRIVATE, and the file name must match the one the service writes the session
    // to.
    return context.getSharedPreferences("order_alert_service", 0);
  }

  @Test
  public void startCallRunsTheServiceWithTheSession() throws Exception {
    server = new ApiServer(36000);
    service = start(server.url());
    assertEquals(58001, shadowOf(service).getLastForegroundNotificationId());
    assertEquals(server.url(), prefs().getString("apiHost", null));
    assertEquals("d1", prefs().getString("driverId", null));
    assertEquals("Лада, А001АА", prefs().getString("driverCar", null));
    assertTrue(prefs().getBoolean("isOnline", false));
  }

  @Test
  public void pollShowsStatusAndEachOfferOnce() throws Exception {
    // 28830 seconds is 8 h 0 min 30 s, so as long as fewer than 30 seconds pass before the first
    // poll, the status still reads 08:00.
    server = new ApiServer(28830);
    server.addRide("r1", "Тверская, 1", "Арбат, 2", "card");
    service = start(server.url());
    await(() -> posted("r1".hashCode()) != null);
    stopPolling(service);
    assertEquals("Вы на линии · осталось 08:00", text(58001));
    Notification offer = posted("r1".hashCode());
    assertEquals("Новый заказ · 20 секунд", offer.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Тверская, 1 → Арбат, 2", text("r1".hashCode()));
    assertEquals("Принять", offer.actions[0].title);
    assertEquals("Пропустить", offer.actions[1].title);
    JSONObject position = server.positions.get("d1");
    assertEquals(55.75, position.getDouble("latitude"), 0);
    assertEquals(37.61, position.getDouble("longitude"), 0);

    // Dismissed, the same offer does not come back on the next poll.
    ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("r1".hashCode());
    // Runs one poll on the test thread after the loop was stopped; the cancelled offer must not be
    // posted again.
    new ScheduledWork(4, service).run();
    assertNull(posted("r1".hashCode()));
  }

  @Test
  public void shiftReminderOnceAndStatusOfEachLineState() throws Exception {
    // A 3000-second (50-minute) shift is what this test expects to bring up the shift reminder
    // 58004.
    server = new ApiServer(3000);
    service = start(server.url());
    await(() -> posted(58004) != null);
    stopPolling(service);
    assertEquals("Рабочее время водителя", posted(58004).extras.getString(Notification.EXTRA_TITLE));
    ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(58004);
    // The reminder was cancelled, and the next poll must not post it again.
    new ScheduledWork(4, service).run();
    assertNull(posted(58004));

    // Suspension makes can_receive_orders false while shift time remains.
    server.suspend("d1");
    new ScheduledWork(4, service).run();
    assertEquals("Допуск приостановлен · откройте приложение", text(58001));

    // A zero-second shift gives remaining 0 on the first request, so can_receive_orders is false
    // with no suspension; setting apiHost sends the next poll there.
    ApiServer ended = new ApiServer(0);
    service.apiHost = ended.url();
    new ScheduledWork(4, service).run();
    assertEquals("Лимит смены исчерпан · новые заказы остановлены", text(58001));

    // With that server stopped the request fails, and the status shows the connection-check text
    // asserted below.
    ended.stop();
    new ScheduledWork(4, service).run();
    assertEquals("Вы на линии · проверяем связь с сервером", text(58001));
  }

  @Test
  public void stopCallEndsTheServiceAndStickyRestartFollowsIsOnline() throws Exception {
    server = new ApiServer(36000);
    service = start(server.url());

    // Creates a service without an intent and calls onStartCommand(null, ...) as Android does on a
    // sticky restart. Since isOnline is true, it returns 1 (START_STICKY) and reloads driverId and
    // apiHost from prefs.
    OrderAlertService restarted = Robolectric.buildService(OrderAlertService.class).create().get();
    assertEquals(1, restarted.onStartCommand(null, 1, 2));
    assertEquals("d1", restarted.driverId);
    assertEquals(server.url(), restarted.apiHost);
    restarted.onDestroy();

    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals("success true", MainActivityTest.call(activity, "stop", null).answer);
    Intent stop = shadowOf(activity.getApplication()).getNextStartedService();
    // The stop intent returns 2 (START_NOT_STICKY), clears isOnline, stops the service and drops
    // its scheduler.
    assertEquals(2, service.onStartCommand(stop, 0, 2));
    assertFalse(prefs().getBoolean("isOnline", true));
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertNull(service.scheduler);

    OrderAlertService offline = Robolectric.buildService(OrderAlertService.class).create().get();
    // Now that isOnline is false, a null-intent restart returns 2 and stops itself.
    assertEquals(2, offline.onStartCommand(null, 1, 3));
    assertTrue(shadowOf(offline).isStoppedBySelf());
  }
}
