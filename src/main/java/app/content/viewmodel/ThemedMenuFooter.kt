/*
 * Bundles a menu footer with the footer colors used to draw it.
 */
package app.content.viewmodel

import app.api.sequencer.MenuFooter

data class ThemedMenuFooter(
    val menuFooter: MenuFooter,
    val theme: FooterTheme
)
