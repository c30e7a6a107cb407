package continuation;

import static intrinsics.SuspendIntrinsics.catchError;
import static intrinsics.SuspendIntrinsics.withLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import body.SuspendBody;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import request.HttpRequestSpec;
import request.RequestBuilder;
import state.CallStateHolder;
import util.SuspendUtils;

import java.util.Map;
import java.util.concurrent.Semaphore;

import org.junit.Test;

public class ContinuationsTest {

    private static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    private Continuation saved;
    private Object seen;
    private Object out;
    private final SuspendStep suspend = (v, k) -> {
        seen = v;
        saved = k;
        return SUSPENDED;
    };
    private final Continuation<Object> sink = new Continuation<>() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            out = result;
        }
    };

    /** The caller's frame: hands the outcome on to the sink. A frame completes once. */
    private ContinuationImpl done() {
        return new ContinuationImpl(sink) {
            @Override
            protected Object invokeSuspend(Object result) {
                return result;
            }
        };
    }

    @Test
    public void holderKeepsTheOutcome() {
        SuspendHolder holder = new SuspendHolder(1);
        assertSame(SUSPENDED, holder.invoke(suspend, done()));
        assertEquals(1, seen);
        saved.resumeWith(2);
        assertEquals(2, out);
        assertEquals(2, holder.value);
    }

    @Test
    public void jobHandsTheOutcomeToTheNextJob() {
        assertSame(SUSPENDED, new SuspendJob(new SuspendJob(null)).invoke(suspend, done()));
        saved.resumeWith("a");
        assertEquals("a", seen);
        saved.resumeWith("b");
        assertEquals("b", out);
    }

    @Test
    public void stepImplRunsItsStepsInTurn() {
        assertSame(SUSPENDED, new SuspendStepImpl(suspend, (v, k) -> v + "!").execute("x", done()));
        assertEquals("x", seen);
        saved.resumeWith("y");
        assertEquals("y!", out);
        assertSame(SUSPENDED, new SuspendStepImpl(suspend, new SuspendStepImpl((v, k) -> v + "1", (v, k) -> v + "2")).execute("x", done()));
        saved.resumeWith("z");
        assertEquals("z12", out);
    }

    @Test
    public void bodyKeepsTheCallState() {
        assertSame(SUSPENDED, new SuspendBody(suspend).invoke(suspend, done()));
        saved.resumeWith("s");
        assertEquals("s", seen);
        saved.resumeWith("t");
        assertEquals("t", ((CallStateHolder) out).state);
    }

    @Test
    public void lockIsHeldAcrossTheSuspension() {
        Semaphore lock = new Semaphore(1);
        assertSame(SUSPENDED, withLock(lock, suspend, done()));
        assertEquals(0, lock.availablePermits());
        saved.resumeWith(5);
        assertEquals(5, out);
        assertEquals(1, lock.availablePermits());
        assertThrows(IllegalStateException.class, () -> withLock(lock, new ThrowingStep(new IllegalStateException()), done()));
        assertEquals(1, lock.availablePermits());
    }

    @Test
    public void catchErrorHandsTheThrowableToTheHandler() {
        SuspendStep boom = new ThrowingStep(new IllegalStateException("boom"));
        assertEquals("handled boom", catchError(boom, (v, k) -> "handled " + ((Throwable) v).getMessage(), null, done()));
        assertSame(SUSPENDED, catchError(boom, suspend, null, done()));
        assertEquals("boom", ((Throwable) seen).getMessage());
        saved.resumeWith("h");
        assertEquals("h", out);
        assertSame(SUSPENDED, catchError(suspend, boom, "v", done()));
        saved.resumeWith("r");
        assertEquals("r", out);
    }

    @Test
    public void forwardAllReplacesOnlyWhenAsked() {
        for (boolean replace : new boolean[] {false, true}) {
            RequestBuilder builder = new RequestBuilder();
            builder.entries.put("a", 1);
            assertSame(SUSPENDED, SuspendUtils.forwardAll(builder, new HttpRequestSpec(suspend), replace, done()));
            saved.resumeWith(Map.of("a", 2, "b", 3));
            assertSame(builder, out);
            assertEquals(Map.of("a", replace ? 2 : 1, "b", 3), builder.entries);
        }
    }
}
