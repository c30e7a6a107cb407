package body;

import continuation.SuspendAction;
import continuation.SuspendCallState;
import continuation.SuspendStep;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import state.CallStateHolder;

/**
 * Runs the given step for the call's state, then its own finishing step on that state, and
 * returns the holder with the final state.
 */
public final class SuspendBody implements SuspendAction {

    public final SuspendStep finish;

    public SuspendBody(SuspendStep finish) {
        this.finish = finish;
    }

    @Override
    public Object invoke(SuspendStep step, ContinuationImpl continuation) {
        SuspendCallState c;
        if (continuation instanceof SuspendCallState && (((SuspendCallState) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (SuspendCallState) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new SuspendCallState(this, continuation);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                c.stateHolder = new CallStateHolder();
                c.label = 1;
                result = step.execute(null, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                // fall through: the state is there without suspending
            case 1:
                c.stateHolder.state = result;
                c.label = 2;
                result = finish.execute(result, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 2:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        c.stateHolder.state = result;
        return c.stateHolder;
    }
}
