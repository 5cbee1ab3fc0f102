package app.resume;

import app.coroutines.Resumable;

/**
 * A resumable that keeps the one it was created for.
 */
public abstract class AbstractResumable implements Resumable {
    public final Resumable delegate;

    /**
     * Stored as given; nothing here calls the delegate.
     */
    public AbstractResumable(Resumable delegate) {
        this.delegate = delegate;
    }
}
