package ir.torrorex.app;

/** خطای کنترل‌شده با کُد ثابت — فقط این کد به وب می‌رسد، نه متن خام. */
public final class UpdateException extends Exception {
    /**
     * A public copy of the fixed code passed to the web layer.
     */
    public final String message;

    public UpdateException(String message) {
        super(message);
        this.message = message;
    }
}
