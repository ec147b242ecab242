package com.cyravio.aladdin.kgr.fus

/**
 * Plain holder of three Ints; no range checks are made.
 */
class DlgDdiKel(
    val suitDlgDdiKel: Int,
    val nameDlgDdiKel: Int,
    val powerDlgDdiKel: Int
)
