/*
 * Gson-mapped registration reply holding an optional refer string.
 */
package kz.allalia.slizz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Reg(
    @SerializedName("refer")
    @Expose
    val refer: String? = null
)
