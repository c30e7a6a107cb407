/*
 * Saved state for a suspended SuspendHolder.invoke. On resume, invokeSuspend stores the result,
 * sets label's sign bit and re-enters owner.invoke with a null step and this object, whose fields
 * then supply the state.
 */
package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HolderContinuation extends ContinuationImpl {
    public SuspendStep step;
    public Object result;
    public int label;
    public final SuspendHolder owner;
    public Object value;

    public HolderContinuation(SuspendHolder suspendHolder, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = suspendHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
