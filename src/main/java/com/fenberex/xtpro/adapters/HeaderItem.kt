package com.fenberex.xtpro.adapters

/**
 * A section title row in SearchAdapter's mixed list.
 */
data class HeaderItem(val title: String)
