/*
 * Checks that TraceUtils.beginTrace cuts a 200-character name to 124 characters plus "...", 127 in
 * all, then closes the section it opened.
 */
package app.trace;

import static org.junit.Assert.assertEquals;

import android.os.Trace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TraceUtilsTest {
    @Test
    public void longNameIsCutToTheTraceLimit() {
        TraceUtils.beginTrace("x".repeat(200));
        assertEquals("x".repeat(124) + "...", ShadowTrace.getCurrentSections().peekLast());
        Trace.endSection();
    }
}
