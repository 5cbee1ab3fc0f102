/*
 * Checks both resume adapters. A plain value comes back from resume unchanged. A FailureHolder
 * makes resume throw the very same exception object, even a checked IOException. Each adapter also
 * reports its context.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.coroutines.EmptyExecutionContext;
import app.coroutines.ExecutionContext;
import app.failure.FailureHolder;

import java.io.IOException;

import org.junit.Test;

public class ResumeAdaptersTest {
    @Test
    public void resumePassesValuesAndThrowsFailuresUnchanged() {
        // Built with no delegate, and the test expects it to report the empty context.
        ResumeAdapter plain = new ResumeAdapter(null);
        assertEquals("ride", plain.resume("ride"));
        assertSame(EmptyExecutionContext.INSTANCE, plain.getContext());
        IOException failure = new IOException("offline");
        assertSame(failure, assertThrows(IOException.class, () -> plain.resume(new FailureHolder(failure))));

        ExecutionContext context = new ExecutionContext() { };
        // Wraps plain, so the value and failure checks run again through the wrapper, which has a
        // context of its own.
        ResumeWithContextAdapter withContext = new ResumeWithContextAdapter(plain, context);
        assertEquals(7, withContext.resume(7));
        assertSame(context, withContext.getContext());
        IllegalStateException state = new IllegalStateException();
        assertSame(state, assertThrows(IllegalStateException.class, () -> withContext.resume(new FailureHolder(state))));
    }
}
