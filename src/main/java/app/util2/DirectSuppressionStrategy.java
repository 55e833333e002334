package app.util2;

import desugar.SuppressionStrategy;

public final class DirectSuppressionStrategy extends SuppressionStrategy {
    @Override
    public final void addSuppressed(Throwable throwable, Throwable throwable2) {
        // Throwable.addSuppressed throws on self suppression and on a null argument.
        throwable.addSuppressed(throwable2);
    }
}
