/*
 * Saved state for a suspended SuspendStepImpl.execute. invokeSuspend records the awaited result,
 * sets label's sign bit and calls owner.execute with a null value and this object, so execute
 * resumes from the fields.
 */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public SuspendStepImpl step;
    public Object result;
    public int label;
    public final SuspendStepImpl owner;

    public StepContinuation(SuspendStepImpl suspendStepImpl, Continuation continuation) {
        super(continuation);
        this.owner = suspendStepImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
