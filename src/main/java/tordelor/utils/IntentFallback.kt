/*
 * Picks a URL from the parsed intent, the browser fallback first and a store page second, and
 * hands it to TordelorUtils.openUrl; with neither, it only logs.
 */
package tordelor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Logger

/**
 * What an intent: link opens when no app takes its intent: the browser_fallback_url it carries,
 * else the store page of the package it names.
 */
class IntentFallback(
  private val intent: Intent,
  private val context: Context,
  private val intentUrl: String,
) {
  fun open() {
    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
    val packageName = intent.`package`
    val uri = when {
      // An empty fallback is treated as missing.
      !fallbackUrl.isNullOrEmpty() -> Uri.parse(fallbackUrl)
      !packageName.isNullOrEmpty() -> Uri.parse("market://details?id=$packageName")
      else -> {
        Logger.debug("No fallback for intent URL $intentUrl")
        return
      }
    }
    // openUrl catches and logs the case where no app can open it.
    TordelorUtils.openUrl(context, uri.toString())
  }
}
