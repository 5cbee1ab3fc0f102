/*
 * Robolectric tests of the location callbacks. They cover OrderAlertHandler answering a settings
 * check, a failed last-known-position call and a key-event reply. They also cover
 * ResolutionErrorListener turning Play services failures into a started resolution, error 3 or
 * restarted updates, and the geolocator channel that PlatformHelper builds. Small helpers build
 * finished tasks and settings responses and record what a channel result was answered with.
 */
package app.geolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.lifecycle.ChannelResultHolder;

import app.api.ResolvableServiceException;
import app.api.ServiceException;
import app.callbacks.ErrorCallback;
import app.parcel.FlagSet;
import app.parcel.StatusResult;
import app.settings.SettingsResponse;
import app.tasks.TaskHandle;
import app.view.KeyEventResponse;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.callemex.driver_app.MainActivity;
import ru.callemex.driver_app.MainActivityTest.Reply;

@RunWith(RobolectricTestRunner.class)
public class LocationCallbacksTest {
  /**
   * Stub of an ended task; result() returns whatever it was given, including null.
   */
  static TaskHandle task(boolean succeeded, Object result) {
    return new TaskHandle() {
      @Override
      public boolean succeeded() {
        return succeeded;
      }

      @Override
      public Object result() {
        return result;
      }
    };
  }

  /**
   * Reply keeps the answer as text such as "success true", which the asserts compare.
   */
  static String settingsCheck(TaskHandle task) {
    Reply reply = new Reply();
    new OrderAlertHandler(0, new ChannelResultHolder(reply)).onComplete(task);
    return reply.answer;
  }

  static SettingsResponse settings(boolean gps, boolean network) {
    // Only the first two flags, GPS and network usability, vary; status 0 and the other four flags
    // stay fixed.
    return new SettingsResponse(new StatusResult(new Status(0, null), new FlagSet(gps, network, false, false, false, false)));
  }

  @Test
  public void settingsCheckAnswersWhetherLocationIsOn() {
    // Either usable provider answers true, and neither answers false.
    assertEquals("success true", settingsCheck(task(true, settings(true, false))));
    assertEquals("success true", settingsCheck(task(true, settings(false, true))));
    assertEquals("success false", settingsCheck(task(true, settings(false, false))));
    // A missing response, from a succeeded or a failed task, is expected as the LocationErrors
    // strings that any code other than 2 maps to.
    String disabled = "error LOCATION_SERVICES_DISABLED: Location services are disabled on this device.";
    assertEquals(disabled, settingsCheck(task(true, null)));
    assertEquals(disabled, settingsCheck(task(false, null)));
  }

  @Test
  public void lastKnownPositionFailureIsError2() {
    List<Integer> errors = new ArrayList<>();
    // Any exception is expected to reach the callback as code 2.
    new OrderAlertHandler(0, (ErrorCallback) errors::add).onFailure(new Exception());
    assertEquals(List.of(2), errors);
  }

  @Test
  public void resolutionErrorsResolveRestartOrReportError3() throws Exception {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    LocationListener listener = location -> { };
    LocationOptions options = new LocationOptions("n", "d", "t", null, true, false, true, 5000);
    // Request code 42 is what the started resolution must carry.
    LocationClient client = new LocationClient(activity, 42, options, listener);
    List<Integer> errors = new ArrayList<>();
    ResolutionErrorListener failures = new ResolutionErrorListener(client, activity, errors::add);
    PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent(activity, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

    // A resolvable failure with an activity at hand is expected to start the status's resolution
    // for a result and to report no error.
    failures.onFailure(new ResolvableServiceException(new Status(6, resolution)));
    ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
    assertEquals(42, request.requestCode);
    assertEquals(resolution.getIntentSender(), request.intentSender);
    assertEquals(List.of(), errors);

    // With no activity, with status 17, and with a plain ServiceException, each failure is
    // expected to be reported as code 3.
    new ResolutionErrorListener(client, null, errors::add).onFailure(new ResolvableServiceException(new Status(6, resolution)));
    failures.onFailure(new ResolvableServiceException(new Status(17, resolution)));
    failures.onFailure(new ServiceException(new Status(7, null)));
    assertEquals(List.of(3, 3, 3), errors);

    // Status 8502 is expected to restart updates through startUpdates. GPS is the provider
    // startUpdates picks when options.highAccuracy is set, and 5000 is the options' interval.
    failures.onFailure(new ServiceException(new Status(8502, null)));
    LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(listener));
    assertEquals(5000, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
  }

  @Test
  public void keyEventReplyTellsWhetherItWasHandled() throws Exception {
    List<Boolean> answers = new ArrayList<>();
    // The handler under test wraps another handler, which holds the KeyEventResponse, and answers
    // records what reaches it.
    OrderAlertHandler reply = new OrderAlertHandler(0, new OrderAlertHandler(0, (KeyEventResponse) answers::add));
    reply.onKeyEventResult(new JSONObject("{\"handled\":true}"));
    // A null reply and a reply without "handled" are both expected to count as not handled.
    reply.onKeyEventResult(null);
    reply.onKeyEventResult(new JSONObject("{}"));
    assertEquals(List.of(true, false, false), answers);
  }

  @Test
  public void geolocatorChannelIsSilentAndPrivate() {
    NotificationChannel channel = PlatformHelper.createGeolocatorChannel("Геолокация");
    PlatformHelper.setChannelLockscreenPrivate(channel);
    assertEquals("geolocator_channel_01", channel.getId());
    assertEquals("Геолокация", channel.getName());
    // Importance 0 is NotificationManager.IMPORTANCE_NONE, and lockscreen visibility 0 is
    // Notification.VISIBILITY_PRIVATE.
    assertEquals(0, channel.getImportance());
    assertEquals(0, channel.getLockscreenVisibility());
  }
}
