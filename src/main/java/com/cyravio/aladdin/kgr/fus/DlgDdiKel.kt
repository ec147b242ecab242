/*
 * Holds three integer values, suit, name and power, fixed once built.
 */
package com.cyravio.aladdin.kgr.fus

class DlgDdiKel(
    val suit: Int,
    val name: Int,
    val power: Int
)
