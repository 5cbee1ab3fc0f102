package app.api;

import com.google.android.gms.common.api.Status;

/**
 * A failed Play services call, with the status it failed with.
 */
public class ServiceException extends Exception {
  public final Status status;

  /**
   * No message goes to Exception; the status alone carries the failure.
   */
  public ServiceException(Status status) {
    this.status = status;
  }
}
