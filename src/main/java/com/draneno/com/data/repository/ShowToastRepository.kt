package com.draneno.com.data.repository

import android.widget.Toast

object ShowToastRepository {
    /** A toast's length as the page names it ([mode]) and as Toast takes it. */
    enum class Duration(val mode: String, val durationLength: Int) {
        SHORT("short", Toast.LENGTH_SHORT),
        LONG("long", Toast.LENGTH_LONG)
    }
}
