package links

import android.content.Intent
import renvitro.MutableRenviTro
import renvitro.RenviTroCreator

/** The link in the intent's data, if it has one the app can open. */
val Intent.url: MutableRenviTro? get() = dataString?.let(::parseKgoUrl)

/** The link [url] names, or null when it is not one. */
fun parseKgoUrl(url: String): MutableRenviTro? = RenviTroCreator.create(url)
