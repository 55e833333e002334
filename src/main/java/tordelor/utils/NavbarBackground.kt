package tordelor.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import sitedata.SiteTheme
import renvitro.MutableRenviTro
import kotlinx.coroutines.CompletableDeferred
import com.squareup.picasso.Target
import com.squareup.picasso.Picasso

internal object NavbarBackground {

    // Completes the deferred once the image loader delivers the bitmap, or with null when it fails
    private class BitmapTarget(private val deferred: CompletableDeferred<Bitmap?>) : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            deferred.complete(bitmap)
        }

        /**
         * A failed load gives no bitmap; onPrepareLoad does nothing.
         */
        override fun onBitmapFailed(e: Exception?, drawable: Drawable?) { deferred.complete(null) }
        override fun onPrepareLoad(drawable: Drawable?) {}
    }

    @JvmField val siteTheme = MutableLiveData<SiteTheme?>()
    val enabled = MutableLiveData<Boolean>(false)
    val config: MutableLiveData<MutableRenviTro?> = MutableLiveData<MutableRenviTro?>()
    val backgroundImage: LiveData<Bitmap?> = config.switchMap { source ->
        liveData {
            // A null config emits nothing, so backgroundImage keeps whatever bitmap it last held.
            if (source == null) return@liveData
            val bitmapDeferred = CompletableDeferred<Bitmap?>()
            val bitmapTarget = BitmapTarget(bitmapDeferred)
            Picasso.get().load(source.uri).into(bitmapTarget)
            // Suspends until the loader calls back; a failed load emits null, clearing the old bitmap.
            val bitmap = bitmapDeferred.await()
            emit(bitmap)
        }
    }

    internal val isVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Visible only with both a bitmap and enabled true; each source recomputes from the
        // other's current value.
        addSource(backgroundImage) { bitmap -> value = bitmap != null && enabled.value == true }
        addSource(enabled) { enabled -> value = enabled && backgroundImage.value != null }
    }

    internal val isFlaggedForReload: LiveData<Unit> = MediatorLiveData<Unit>().apply {
        // Every enabled change, including the initial false, signals a reload.
        addSource(enabled) { value = Unit }
    }

}
