package com.cyravio.aladdin.dlgddi.storage

internal class LoadResultStep(
    private val fus: DlgDdiRnmFus
) {
    /**
     * Return type comes from fetchAppsFlyerData; failures reach the caller uncaught.
     */
    suspend operator fun invoke() = fus.fetchAppsFlyerData()
}
