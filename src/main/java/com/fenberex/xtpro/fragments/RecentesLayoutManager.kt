package com.fenberex.xtpro.fragments

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The horizontal Top 10 row of RecentesFragment.
 */
class RecentesLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
