/*
 * One suspendable step: execute takes a value and the caller's continuation.
 */
package continuation;

import kotlin.coroutines.Continuation;

public interface SuspendStep {
    Object execute(Object value, Continuation continuation);
}
