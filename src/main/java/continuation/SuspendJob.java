package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** One job of a chain: runs the step and hands the outcome on to the next job, which runs it again. */
public final class SuspendJob implements SuspendAction {

    public final SuspendJob next;

    public SuspendJob(SuspendJob next) {
        this.next = next;
    }

    @Override
    public Object invoke(SuspendStep step, ContinuationImpl continuation) {
        JobContinuation c;
        if (continuation instanceof JobContinuation && (((JobContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (JobContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new JobContinuation(this, continuation);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                c.step = step;
                c.next = next;
                result = null;
                break;
            case 1:
                if (c.next == null) return result;
                c.next = c.next.next;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (true) {
            c.label = 1;
            result = c.step.execute(result, c);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
            if (c.next == null) return result;
            c.next = c.next.next;
        }
    }
}
