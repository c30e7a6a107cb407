package runtime;

import java.util.concurrent.Semaphore;

/** The lock that withLock holds and the outcome of its action. */
public final class ResultHolder {

    public final Semaphore lock;
    public Object value;

    public ResultHolder(Semaphore lock) {
        this.lock = lock;
    }
}
