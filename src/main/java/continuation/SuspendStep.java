package continuation;

import coroutine.Continuation;

/**
 * Takes a value and a continuation; ThrowingStep ignores both and throws.
 */
public interface SuspendStep {
    Object execute(Object obj, Continuation continuation);
}
