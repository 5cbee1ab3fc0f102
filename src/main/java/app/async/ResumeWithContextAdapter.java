/*
 * Gives the same check-then-return resume as ResumeAdapter, but the caller supplies the execution
 * context, which the ContextualResumable base receives with the delegate.
 */
package app.async;

import app.coroutines.ExecutionContext;
import app.coroutines.Resumable;
import app.resume.ContextualResumable;
import app.results.ResultChecks;

public final class ResumeWithContextAdapter extends ContextualResumable {
    @Override
    public final Object resume(Object result) {
        ResultChecks.check(result);
        return result;
    }

    public ResumeWithContextAdapter(Resumable delegate, ExecutionContext context) {
        super(delegate, context);
    }
}
