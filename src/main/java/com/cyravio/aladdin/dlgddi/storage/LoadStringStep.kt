package com.cyravio.aladdin.dlgddi.storage

internal class LoadStringStep(
    private val fus: DlgDdiRnmFus
) {
    /**
     * Any failure from fetchYandexId reaches the caller uncaught.
     */
    suspend operator fun invoke(): String {
        return fus.fetchYandexId()
    }
}
