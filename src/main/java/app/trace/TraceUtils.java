/*
 * Starts Android trace sections, shortening long names first.
 */
package app.trace;

import android.os.Trace;

import app.writer.SafeParcelWriter;

public abstract class TraceUtils implements AutoCloseable {
    /**
     * A 200-character name becomes its first 124 characters plus three dots, 127 in all.
     */
    public static String truncateForTrace(String str) {
        if (str.length() < 124) {
            return str;
        }
        String substring = str.substring(0, 124);
        return substring.concat("...");
    }

    public static void beginTrace(final String prefix) {
        Trace.beginSection(SafeParcelWriter.toTraceSectionName(TraceUtils.truncateForTrace(prefix)));
    }
}
