package app.coroutines;

/**
 * The context with nothing in it.
 */
public final class EmptyExecutionContext implements ExecutionContext {
    /**
     * One shared instance; the private constructor keeps it the only one.
     */
    public static final EmptyExecutionContext INSTANCE = new EmptyExecutionContext();

    private EmptyExecutionContext() {
    }
}
