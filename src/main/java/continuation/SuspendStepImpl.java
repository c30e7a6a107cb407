package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A step built of two: first, then its outcome goes to then. Where then is itself a
 * SuspendStepImpl, it is a chain whose rest runs in the caller's place.
 */
public final class SuspendStepImpl implements SuspendStep {

    public final SuspendStep first;
    public final SuspendStep then;

    public SuspendStepImpl(SuspendStep first, SuspendStep then) {
        this.first = first;
        this.then = then;
    }

    @Override
    public Object execute(Object value, Continuation continuation) {
        if (continuation instanceof StepContinuation && (((StepContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            StepContinuation c = (StepContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
            return chain(c, value);
        }
        if (continuation instanceof StepValueContinuation && (((StepValueContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            StepValueContinuation c = (StepValueContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
            return pair(c, value);
        }
        return then instanceof SuspendStepImpl
                ? chain(new StepContinuation(this, continuation), value)
                : pair(new StepValueContinuation(this, continuation), value);
    }

    private Object chain(StepContinuation c, Object value) {
        Object result = c.result;
        switch (c.label) {
            case 0:
                c.step = (SuspendStepImpl) then;
                c.label = 1;
                result = first.execute(value, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return c.step.execute(result, c.getCompletion());
    }

    private Object pair(StepValueContinuation c, Object value) {
        Object result = c.result;
        switch (c.label) {
            case 0:
                c.step = then;
                c.value = value;
                c.label = 1;
                result = first.execute(value, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                // fall through: first finished without suspending
            case 1:
                c.label = 2;
                result = c.step.execute(result, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 2:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return result;
    }
}
