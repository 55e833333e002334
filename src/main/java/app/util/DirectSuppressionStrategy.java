package app.util;

import androidx.fragment.app.j_2;

public final class DirectSuppressionStrategy extends j_2 {
    @Override
    public final void c(Throwable throwable, Throwable suppressed) {
        // Throwable.addSuppressed throws on self suppression and on a null argument.
        throwable.addSuppressed(suppressed);
    }
}
