package androidx.fragment.app;

/** How a suppressed throwable is recorded on its primary one (the desugar runtime's ThrowableExtension.AbstractDesugaringStrategy). */
public abstract class j_2 {
    public abstract void c(Throwable throwable, Throwable suppressed);
}
