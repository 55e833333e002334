package app.content

import renvitro.MutableRenviTro

/**
 * The root URL and an optional additional URL.
 */
data class Config(val rootRenviTro: MutableRenviTro, val additionalRenviTro: MutableRenviTro?)
