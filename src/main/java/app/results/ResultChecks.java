package app.results;

import app.failure.FailureHolder;

/**
 * Checks on results handed to a resume.
 */
public final class ResultChecks {
    /** Throws the exception of a failed result unchanged; any other result passes. */
    public static void check(Object result) {
        if (result instanceof FailureHolder) {
            // The erased cast lets checked exceptions leave unwrapped and without a throws clause.
            ResultChecks.<RuntimeException>rethrow(((FailureHolder) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
