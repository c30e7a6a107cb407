/*
 * Saved state for a suspended SuspendIntrinsics.withLock call, holding a ResultHolder; instead of
 * an owner it re-enters the static withLock with two nulls and itself.
 */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import intrinsics.SuspendIntrinsics;
import runtime.ResultHolder;

public final class LockContinuation extends ContinuationImpl {
    public ResultHolder resultHolder;
    public Object result;
    public int label;

    public LockContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the sign bit, so a label of 2 becomes -2147483646
        // and its low bits still read 2.
        this.label |= Integer.MIN_VALUE;
        return SuspendIntrinsics.withLock(null, null, this);
    }
}
