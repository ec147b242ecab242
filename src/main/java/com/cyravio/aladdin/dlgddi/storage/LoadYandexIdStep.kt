/*
 * Passes fetchYandexId's result through unchanged, and any exception reaches the caller.
 */
package com.cyravio.aladdin.dlgddi.storage

internal class LoadYandexIdStep(
    private val fetcher: DlgDdiRnmFus
) {
    suspend operator fun invoke(): String {
        return fetcher.fetchYandexId()
    }
}
