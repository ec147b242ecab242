package com.cyravio.aladdin.dlgddi.storage

internal class LoadSafeStringStep(
    private val fus: DlgDdiRnmFus
) {
    suspend operator fun invoke(): String {
        // Any Exception becomes the literal "none", so callers never see a failure.
        return try {
            fus.fetchIpqId()
        } catch (e: Exception) {
            "none"
        }
    }
}
