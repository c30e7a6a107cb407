package continuation;

import coroutinebase.ContinuationBase;

/**
 * Implementations get a step and a ContinuationBase holding their saved state.
 */
public interface SuspendAction {
    Object invoke(SuspendStep suspendStep, ContinuationBase continuationBase);
}
