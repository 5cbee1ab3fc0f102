package app.api;

import com.google.android.gms.common.api.Status;

/**
 * A failed call that the user may resolve through the status's resolution.
 */
public final class ResolvableServiceException extends ServiceException {
  /**
   * Same status as ServiceException; only the type marks the failure resolvable.
   */
  public ResolvableServiceException(Status status) {
    super(status);
  }
}
