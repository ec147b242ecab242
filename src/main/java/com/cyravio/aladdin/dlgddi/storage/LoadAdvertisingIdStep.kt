package com.cyravio.aladdin.dlgddi.storage

internal class LoadAdvertisingIdStep(
    private val fus: DlgDdiRnmFus
) {
    /**
     * Unlike LoadSafeStringStep, any exception from this fetch reaches the caller.
     */
    suspend operator fun invoke(): String {
        return fus.fetchAdvertisingId()
    }
}
