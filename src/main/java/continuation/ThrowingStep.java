/*
 * A SuspendStep that fails every time: execute ignores its value and continuation and rethrows the
 * Throwable given to the constructor, checked or not, unchanged.
 */
package continuation;

import kotlin.coroutines.Continuation;

public final class ThrowingStep implements SuspendStep {
    public final Throwable error;

    public ThrowingStep(Throwable error) {
        this.error = error;
    }

    @Override
    public final Object execute(Object value, Continuation continuation) {
        throw sneakyThrow(this.error);
    }

    // Rethrows the stored error without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
