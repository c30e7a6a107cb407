package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Implementations get a step and a ContinuationImpl holding their saved state.
 */
public interface SuspendAction {
    Object invoke(SuspendStep suspendStep, ContinuationImpl continuationImpl);
}
