package state;

/** The state of one SuspendBody call. */
public final class CallStateHolder {

    public Object state;
}
