/*
 * Adds, under one nested object, the fixed sets of type and navigation-parent values the link
 * classification compares against.
 */
package renvitro

/**
 * The link model under the name its implementations use, with the type and navigation-parent
 * values it classifies by.
 */
interface LinkConfig : RenviTro {
    object LinkConfigDefaults {
        val webOrApiTypes = setOf("web", "api")
        val internalNavigationParents = setOf("current", "module", "site", "none")
    }
}
