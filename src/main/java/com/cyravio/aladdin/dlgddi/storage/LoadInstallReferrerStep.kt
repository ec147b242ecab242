package com.cyravio.aladdin.dlgddi.storage

internal class LoadInstallReferrerStep(
    private val fetcher: DlgDdiRnmFus
) {
    /**
     * Unlike LoadIpqIdStep, any exception from this fetch reaches the caller.
     */
    suspend operator fun invoke(): String {
        return fetcher.fetchInstallReferrer()
    }
}
