/*
 * Parses a URL query string into sanitized name/value entries, with an unescape that decodes each
 * run of consecutive %XX escapes together as UTF-8 rather than byte by byte. parseQuery splits the
 * query into pairs and passes them to the inherited entry handling, which calls the overridden
 * unescape on names and values.
 */
package renvitro

import android.net.UrlQuerySanitizer
import util.StringExtensions
import java.net.URLDecoder
import java.util.StringTokenizer
import java.util.regex.Pattern

internal class KgoQuerySanitizer : UrlQuerySanitizer() {
    /**
     * Clears earlier entries first, so each call reflects only the given query. Empty tokens from
     * "&&" or a trailing "&" are skipped. Only the first '=' splits a pair, so "a=b=c" gives name
     * "a" and value "b=c". A token without '=' is stored with a null value directly and does not
     * pass through parseEntry's value sanitizer.
     */
    override fun parseQuery(query: String) {
        clear()
        val tokenizer = StringTokenizer(query, "&")

        while (tokenizer.hasMoreElements()) {
            val attributeValuePair = tokenizer.nextToken()
            if (attributeValuePair.isNotEmpty()) {
                val index = attributeValuePair.indexOf('=')
                if (index < 0) {
                    addSanitizedEntry(unescape(attributeValuePair), null)
                } else {
                    val name = attributeValuePair.substring(0, index)
                    val value = attributeValuePair.substring(index + 1)
                    parseEntry(name, value)
                }
            }
        }
    }

    /**
     * Returns the input unchanged when it has no '+' or '%'. Otherwise it copies the text before
     * the first match and then walks the rest one character at a time, turning '+' into a space. A
     * '%' is decoded only when at least two characters follow it and they form a valid hex escape.
     * Otherwise it is kept literally, as in "%zz" or a trailing "%4".
     */
    override fun unescape(string: String): String {
        val pattern = Pattern.compile("[+%]")
        val matcher = pattern.matcher(string)
        var original: String = string

        if (matcher.find()) {
            val stringBuilder = StringBuilder(original.length)
            val indexOfFirstEscapedChar = matcher.start()

            stringBuilder.append(original.substring(0, indexOfFirstEscapedChar))
            val stringLength = original.length

            var index = indexOfFirstEscapedChar
            while (index < stringLength) {
                var currentChar: String = original[index].toString()

                when (currentChar) {
                    "+" -> currentChar = " "
                    "%" -> if (index + 2 < stringLength) {
                        val temp = original.substring(index)
                        val length = temp.length
                        var sequential = ""

                        // Collect consecutive %XX escapes so that multi-byte sequences are decoded together.
                        mainLoop@ for (component in 0 until length step 3) {
                            if (component + 2 >= length) break

                            when {
                                temp[component] == '%' -> {
                                    val next = temp[component + 1]
                                    val nextToNext = temp[component + 2]
                                    if (isHexDigit(next) && isHexDigit(nextToNext)) {
                                        sequential += "%$next$nextToNext"
                                    } else {
                                        break@mainLoop
                                    }
                                }
                                else -> break@mainLoop
                            }
                        }

                        // Decodes the whole collected run in one call, so a multi-byte UTF-8
                        // character is not split across separate decodes.
                        val encodedValue = StringExtensions.nullIfEmpty(sequential)

                        if (encodedValue != null) {
                            currentChar = URLDecoder.decode(encodedValue, "UTF-8")
                            // Moves index to the last character of the run, so the loop's
                            // increment lands just past it. For "a%C3%A9b", the run "%C3%A9"
                            // decodes to one character, index goes from 1 to 6, and the increment
                            // moves it to 7, which is 'b'.
                            index += encodedValue.length - 1
                        }
                    }
                }

                stringBuilder.append(currentChar)
                index++
            }

            original = stringBuilder.toString()
        }

        return original
    }
}
