/*
 * Saved state for a suspended SuspendIntrinsics.catchError call, keeping the caught Throwable.
 * Resuming records the result, sets label's sign bit and calls catchError with three nulls and
 * this object.
 */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import intrinsics.SuspendIntrinsics;

public final class ThrowableContinuation extends ContinuationImpl {
    public Throwable error;
    public Object result;
    public int label;

    public ThrowableContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SuspendIntrinsics.catchError(null, null, null, this);
    }
}
