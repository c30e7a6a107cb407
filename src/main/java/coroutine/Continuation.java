package coroutine;

/** Where a suspended computation goes on when its result arrives. */
public interface Continuation {

    void resumeWith(Object result);
}
