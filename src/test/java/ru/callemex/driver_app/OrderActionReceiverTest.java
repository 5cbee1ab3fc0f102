/*
 * Tests the buttons on ride offer notifications against a live ApiServer. offers() seeds the
 * rides, starts OrderAlertService, waits for the offers and stops polling so the shown
 * notifications stay put. tap() fires one button's PendingIntent and returns the result
 * notification 58010 as "title: text", or null when none is shown.
 */
package ru.callemex.driver_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.callemex.driver_app.OrderAlertServiceTest.await;
import static ru.callemex.driver_app.OrderAlertServiceTest.posted;
import static ru.callemex.driver_app.OrderAlertServiceTest.text;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActionReceiverTest {
  ApiServer server;
  OrderAlertService service;

  @After
  public void tearDown() {
    // There are no null checks here, so every test must call offers() first to set both fields.
    service.onDestroy();
    server.stop();
  }

  /** The service shows the server's rides as offers; its poll loop then ends. */
  Notification[] offers(String... rides) throws Exception {
    // A 36000-second shift keeps the remaining time positive, so the line stays open for the whole
    // test.
    server = new ApiServer(36000);
    for (String ride : rides) {
      server.addRide(ride, "Тверская, 1", "Арбат, 2", "cash");
    }
    service = OrderAlertServiceTest.start(server.url());
    // Each offer is posted under its ride id's hashCode. The wait covers only the last ride, and
    // the loop below reads the earlier ones after polling has stopped.
    await(() -> posted(rides[rides.length - 1].hashCode()) != null);
    OrderAlertServiceTest.stopPolling(service);
    Notification[] shown = new Notification[rides.length];
    for (int i = 0; i < rides.length; i++) {
      shown[i] = posted(rides[i].hashCode());
    }
    return shown;
  }

  /** Taps a button of the notification and lets the receiver and its task finish. */
  static String tap(Notification notification, int button) throws Exception {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(58010);
    // Notification 58010 was cancelled just above, so whatever posted(58010) finds afterwards came
    // from this tap. Idling the main looper then lets the broadcast reach the receiver.
    notification.actions[button].actionIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    // Button 0 is accept, which is expected to open MainActivity once the receiver's task
    // finishes. Button 1, decline, skips this check.
    if (button == 0) {
      await(() -> app.peekNextStartedActivity() != null);
      assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
    Notification result = posted(58010);
    return result == null ? null : result.extras.getString(Notification.EXTRA_TITLE) + ": " + text(58010);
  }

  @Test
  public void acceptTakesTheRideThenQueuesTheNext() throws Exception {
    Notification[] shown = offers("r1", "r2");
    assertEquals("Заказ принят: Откройте приложение и направляйтесь к пассажиру.", tap(shown[0], 0));
    assertEquals("d1", server.takenBy.get("r1"));
    assertNull(posted("r1".hashCode()));
    // With r1 already held by d1, the server answers this second accept with "queued" rather than
    // "accepted".
    assertTrue(tap(shown[1], 0).startsWith("Следующий заказ закреплён: "));
    assertTrue(server.queued.contains("r2"));
  }

  @Test
  public void acceptOfARideAnotherDriverTookSaysSo() throws Exception {
    Notification[] shown = offers("r1");
    server.takenBy.put("r1", "d2");
    assertEquals("Заказ недоступен: Заказ уже передан ближайшему доступному водителю.", tap(shown[0], 0));
  }

  @Test
  public void acceptWithTheServerDownSaysItFailed() throws Exception {
    Notification[] shown = offers("r1");
    server.stop();
    shown[0].actions[0].actionIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    await(() -> posted(58010) != null);
    assertEquals("Не удалось принять заказ", posted(58010).extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void declineRemovesTheOfferOnly() throws Exception {
    Notification[] shown = offers("r1");
    assertNull(tap(shown[0], 1));
    assertNull(posted("r1".hashCode()));
    assertTrue(server.takenBy.isEmpty());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }
}
