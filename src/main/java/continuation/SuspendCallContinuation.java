/*
 * Saved state for a suspended SuspendUtils.forwardAll call: request builder, HttpRequestSpec, step
 * and replace flag. On resume it stores the result, sets label's sign bit and re-enters forwardAll
 * passing two nulls, false and itself.
 */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import request.HttpRequestSpec;
import request.RequestBuilder;
import util.SuspendUtils;

public final class SuspendCallContinuation extends ContinuationImpl {
    public boolean replace;
    public RequestBuilder builder;
    public SuspendStep step;
    public Object result;
    public int label;
    public HttpRequestSpec spec;

    public SuspendCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SuspendUtils.forwardAll(null, null, false, this);
    }
}
