/*
 * Adapts a Resumable delegate that runs in the empty execution context. Its resume passes the
 * result through ResultChecks.check and then returns it unchanged.
 */
package app.async;

import app.coroutines.EmptyExecutionContext;
import app.coroutines.ExecutionContext;
import app.coroutines.Resumable;
import app.resume.AbstractResumable;
import app.results.ResultChecks;

public final class ResumeAdapter extends AbstractResumable {
    // No context is supplied, so the empty one is used.
    @Override
    public final ExecutionContext getContext() {
        return EmptyExecutionContext.INSTANCE;
    }

    @Override
    public final Object resume(Object result) {
        ResultChecks.check(result);
        return result;
    }

    public ResumeAdapter(Resumable delegate) {
        super(delegate);
    }
}
