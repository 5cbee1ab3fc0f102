package app.coroutines;

/**
 * Marks the context a resumable runs in.
 */
public interface ExecutionContext {
}
