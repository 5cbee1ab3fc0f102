package app.coroutines;

/**
 * Work that is resumed with a result, in its context.
 */
public interface Resumable {
    ExecutionContext getContext();

    /**
     * A FailureHolder result stands for a failure; adapters rethrow its exception.
     */
    Object resume(Object result);
}
