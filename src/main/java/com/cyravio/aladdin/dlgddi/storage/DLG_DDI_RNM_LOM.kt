package com.cyravio.aladdin.dlgddi.storage

import com.cyravio.aladdin.lom.DlgDdiRnmLom

/**
 * The running DlgDdiRnmLom; its onCreate assigns it before the layout is inflated.
 */
lateinit var DLG_DDI_RNM_LOM: DlgDdiRnmLom
