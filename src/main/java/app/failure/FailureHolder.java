package app.failure;

/**
 * A failed result: the exception stands where the value would.
 */
public final class FailureHolder {
    public final Throwable exception;

    /**
     * Held as Throwable so checked exceptions pass through ResultChecks unchanged.
     */
    public FailureHolder(Throwable exception) {
        this.exception = exception;
    }
}
