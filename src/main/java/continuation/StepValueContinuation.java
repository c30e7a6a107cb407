/*
 * A second saved-state shape for SuspendStepImpl.execute, carrying a SuspendStep and a value
 * instead of a SuspendStepImpl. Resuming stores the result, flags label's sign bit and re-enters
 * owner.execute with a null value and itself.
 */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepValueContinuation extends ContinuationImpl {
    public SuspendStep step;
    public Object result;
    public int label;
    public final SuspendStepImpl owner;
    public Object value;

    public StepValueContinuation(SuspendStepImpl suspendStepImpl, Continuation continuation) {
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
