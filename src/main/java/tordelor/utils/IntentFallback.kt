package tordelor.utils

import android.content.ActivityNotFoundException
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
      !fallbackUrl.isNullOrEmpty() -> Uri.parse(fallbackUrl)
      !packageName.isNullOrEmpty() -> Uri.parse("market://details?id=$packageName")
      else -> {
        Logger.debug("No fallback for intent URL $intentUrl")
        return
      }
    }
    try {
      context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
      Logger.debug("No app to open fallback $uri of $intentUrl")
    }
  }
}
