package app.geolocator;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import app.api.ResolvableServiceException;
import app.api.ServiceException;
import app.callbacks.ErrorCallback;

import com.google.android.gms.common.api.Status;

import java.util.Objects;

/**
 * Turns a failed location settings check into a resolution dialog, a restart or an error.
 */
public final class ResolutionErrorListener implements app.tasks.FailureListener {
  public final LocationClient client;
  public final ErrorCallback callback;
  public final Activity activity;

  public ResolutionErrorListener(
    LocationClient client,
    Activity activity,
    ErrorCallback callback
  )
  {
    this.client = client;
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void onFailure(Exception exception) {
    if (exception instanceof ResolvableServiceException) {
      // Resolving needs an activity; without one the error is reported directly.
      if (activity == null) {
        callback.onError(3);
        return;
      }
      Status status = ((ResolvableServiceException) exception).status;
      if (status.getStatusCode() == 6) {
        // Let the user resolve the problem through the provided intent.
        try {
          // The client's request code lets the activity match the resolution result to this
          // request.
          int requestCode = client.requestCode;
          PendingIntent resolution = status.getResolution();
          // No resolution intent means nothing is started and no error is reported.
          if (resolution == null) {
            return;
          }
          Objects.requireNonNull(resolution);
          activity.startIntentSenderForResult(
            resolution.getIntentSender(),
            requestCode,
            null,
            0,
            0,
            0
          );
          return;
        } catch (IntentSender.SendIntentException ignored) {
          callback.onError(3);
          return;
        }
      }
      // Resolvable exceptions with any other status end here as an error.
      callback.onError(3);
    } else {
      // Any non-resolvable exception must be a ServiceException, or this cast throws.
      ServiceException apiException = (ServiceException) exception;
      // Handle generic api exception
      if (apiException.status.getStatusCode() == 8502) {
        // For this status the updates are started again with the client's stored options.
        client.startUpdates(client.options);
      } else {
        callback.onError(3);
      }
    }
  }
}
