/*
 * Records a suppressed throwable by delegating straight to the platform's Throwable.addSuppressed.
 */
package app.util;

import desugar.SuppressionStrategy;

public final class DirectSuppressionStrategy extends SuppressionStrategy {
    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }
}
