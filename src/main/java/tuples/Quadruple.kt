package tuples

import java.io.Serializable

/** Four values of possibly different types, read as first..fourth (like Kotlin's Triple). */
data class Quadruple<out A, out B, out C, out D>(
    @JvmField val first: A,
    @JvmField val second: B,
    @JvmField val third: C,
    @JvmField val fourth: D
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth)"
}
