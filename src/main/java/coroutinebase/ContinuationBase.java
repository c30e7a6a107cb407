package coroutinebase;

import coroutine.Continuation;
import intrinsics.SuspendIntrinsics;

/**
 * A continuation with saved state: resuming re-enters its owner through invokeSuspend and, unless
 * that suspended again, resumes the completion with the outcome.
 */
public abstract class ContinuationBase implements Continuation {

    public final Continuation completion;

    protected ContinuationBase(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object obj);

    @Override
    public void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        if (outcome != SuspendIntrinsics.SUSPENDED) completion.resumeWith(outcome);
    }
}
