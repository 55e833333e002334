/*
 * Wraps RenviTroCreator's three suppliers as ValueProviders that Java can reach as static fields.
 */
package urlfactory

import android.content.Intent
import links.url
import provider.ValueProvider
import renvitro.MutableRenviTro
import renvitro.RenviTroCreator

/** The link creator as the Java screens read it: RenviTroCreator's URLs, and the link an intent carries. */
object KgoUrlCreator {
    /**
     * The lambda reads RenviTroCreator at each call, so the field can be created before init() but
     * must not be called before it.
     */
    @JvmField
    val appUrl = ValueProvider { RenviTroCreator.getAppUrl() }

    @JvmField
    val baseUrl = ValueProvider { RenviTroCreator.getBaseUrl() }

    @JvmField
    val applicationId = ValueProvider { RenviTroCreator.getApplicationId() }

    /** The link in the intent's data, if it has one the app can open. */
    @JvmStatic
    fun fromIntent(intent: Intent): MutableRenviTro? = intent.url
}
