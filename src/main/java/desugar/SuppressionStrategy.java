/*
 * Subclasses decide how addSuppressed attaches suppressed to throwable; the base class holds no
 * state.
 */
package desugar;

/** How a suppressed throwable is recorded on its primary one (the desugar runtime's ThrowableExtension.AbstractDesugaringStrategy). */
public abstract class SuppressionStrategy {
    public abstract void addSuppressed(Throwable throwable, Throwable suppressed);
}
