/*
 * Forwards a message unchanged to Logger at debug level.
 */
package app.renvitro.handler

import logging.Logger

/** The handlers' debug log, written to the app's [Logger]. */
object TordelorLog {
  fun debug(message: String) = Logger.debug(message)
}
