package intrinsics;

import continuation.LockContinuation;
import continuation.SuspendStep;
import continuation.ThrowableContinuation;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import runtime.ResultHolder;

import java.util.concurrent.Semaphore;

public final class SuspendIntrinsics {

    private SuspendIntrinsics() {
    }

    /** Runs the action holding the lock; the lock stays held while the action is suspended. */
    public static Object withLock(Semaphore lock, SuspendStep action, Continuation continuation) {
        LockContinuation c;
        if (continuation instanceof LockContinuation && (((LockContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (LockContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new LockContinuation(continuation);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                lock.acquireUninterruptibly();
                c.resultHolder = new ResultHolder(lock);
                c.label = 1;
                boolean suspended = false;
                try {
                    result = action.execute(c.resultHolder, c);
                    suspended = result == IntrinsicsKt.getCOROUTINE_SUSPENDED();
                } finally {
                    if (!suspended) lock.release();
                }
                if (suspended) return result;
                c.resultHolder.value = result;
                return result;
            case 1:
                c.resultHolder.value = result;
                c.resultHolder.lock.release();
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Runs the step; when it throws, the handler step gets the Throwable and its outcome is returned. */
    public static Object catchError(SuspendStep step, SuspendStep handler, Object value, Continuation continuation) {
        ThrowableContinuation c;
        if (continuation instanceof ThrowableContinuation && (((ThrowableContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (ThrowableContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ThrowableContinuation(continuation);
        }
        switch (c.label) {
            case 0:
                c.label = 1;
                try {
                    return step.execute(value, c);
                } catch (Throwable th) {
                    c.error = th;
                    c.label = 2;
                    return handler.execute(th, c);
                }
            case 1:
            case 2:
                return c.result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
