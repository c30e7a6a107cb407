package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Runs a step on the value it holds and keeps the outcome as its new value. */
public final class SuspendHolder implements SuspendAction {

    public Object value;

    public SuspendHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object invoke(SuspendStep step, ContinuationImpl continuation) {
        HolderContinuation c;
        if (continuation instanceof HolderContinuation && (((HolderContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (HolderContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new HolderContinuation(this, continuation);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                c.step = step;
                c.value = value;
                c.label = 1;
                result = step.execute(value, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        value = result;
        return result;
    }
}
