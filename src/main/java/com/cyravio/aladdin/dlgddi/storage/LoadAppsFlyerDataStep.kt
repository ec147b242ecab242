/*
 * Runs the fetcher's fetchAppsFlyerData call as one suspend step, with nothing caught.
 */
package com.cyravio.aladdin.dlgddi.storage

internal class LoadAppsFlyerDataStep(
    private val fetcher: DlgDdiRnmFus
) {
    suspend operator fun invoke() = fetcher.fetchAppsFlyerData()
}
