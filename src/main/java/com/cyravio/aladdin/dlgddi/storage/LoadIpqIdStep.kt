/*
 * Returns what fetchIpqId gives, or the string "none" if it throws any Exception.
 */
package com.cyravio.aladdin.dlgddi.storage

internal class LoadIpqIdStep(
    private val fetcher: DlgDdiRnmFus
) {
    suspend operator fun invoke(): String {
        return try {
            fetcher.fetchIpqId()
        } catch (e: Exception) {
            "none"
        }
    }
}
