package app.resume;

import app.coroutines.ExecutionContext;
import app.coroutines.Resumable;

/**
 * A resumable that also keeps the context it was given, and runs in it.
 */
public abstract class ContextualResumable extends AbstractResumable {
    public final ExecutionContext context;

    public ContextualResumable(Resumable delegate, ExecutionContext context) {
        super(delegate);
        this.context = context;
    }

    /**
     * Returns the stored context, not the delegate's, even when the delegate has one.
     */
    @Override
    public ExecutionContext getContext() {
        return context;
    }
}
