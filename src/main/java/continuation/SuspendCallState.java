/*
 * Saved state for a suspended SuspendBody.invoke, holding a CallStateHolder; resuming stores the
 * result, sets the sign bit of label and calls body.invoke with null and this object.
 */
package continuation;

import body.SuspendBody;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import state.CallStateHolder;

public final class SuspendCallState extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBody body;
    public CallStateHolder stateHolder;

    public SuspendCallState(SuspendBody suspendBody, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.body = suspendBody;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.body.invoke(null, this);
    }
}
