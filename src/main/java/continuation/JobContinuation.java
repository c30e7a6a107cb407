/*
 * Saved state for a suspended SuspendJob.invoke, including a next job. Resuming records the
 * result, sets the sign bit of label while keeping its low bits, and calls owner.invoke with null
 * and this object.
 */
package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JobContinuation extends ContinuationImpl {
    public SuspendJob next;
    public SuspendStep step;
    public Object result;
    public int label;
    public final SuspendJob owner;

    public JobContinuation(SuspendJob suspendJob, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = suspendJob;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
