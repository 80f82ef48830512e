/*
 * Holds low-level byte helpers: a 32-bit Murmur2-style hash over a prefix of a byte array, three
 * UTF-8 decoders and two small checks. Each decoder handles one sequence length, validates its
 * bytes with isNotContinuationByte plus range checks, throws zzhcd on bad input and writes UTF-16
 * chars into the caller's array. The caller picks the decoder from the lead byte and must leave
 * room at index.
 */
package app.bytes

import com.google.android.gms.internal.ads.zzch
import com.google.android.gms.internal.ads.zzhcd

/**
 * Hashes the first length bytes in little-endian groups of four, then mixes in the 1 to 3 leftover
 * bytes; length must not exceed byteArray.size. For example, length 7 runs one block over bytes 0
 * to 3, and tail case 3 reads bytes 4 to 6.
 */
fun murmur2Hash(byteArray: ByteArray, length: Int, seed: Int): Int {
    val m = 0x5bd1e995
    var da = 0
    var db = 0
    var dc = 0
    var i = seed xor length
    var offset = 0

    for (cnt in 0 until (length / 4)) {
        da = byteArray[offset++].toInt()
        db = byteArray[offset++].toInt()
        dc = byteArray[offset++].toInt()
        var k = ((da and 0xff) + (db and 0xff shl 8) +
                (dc and 0xff shl 16) +
                (byteArray[offset++].toInt() and 0xff shl 24))

        k *= m
        k = k xor (k ushr 24)
        i *= m
        i = i xor (k * m)
    }

    // length and 3.inv() rounds length down to a multiple of 4, which is the index of the first
    // leftover byte and equals offset after the loop.
    when(length % 4) {
        3 -> {
            i = i xor (byteArray[(length and 3.inv()) + 2].toInt() and 0xff shl 16)
            i = i xor (byteArray[(length and 3.inv()) + 1].toInt() and 0xff shl 8)
            i = i xor (byteArray[length and 3.inv()].toInt() and 0xff)
            i *= m
        }
        2 -> {
            i = i xor (byteArray[(length and 3.inv()) + 1].toInt() and 0xff shl 8)
            i = i xor (byteArray[length and 3.inv()].toInt() and 0xff)
            i *= m

        }
        1 -> {
            i = i xor (byteArray[length and 3.inv()].toInt() and 0xff)
            i *= m
        }
    }
    // These final shifts and the multiply spread the high and low bits so that small input changes
    // alter the whole result.
    i = i xor (i ushr 13)
    i *= m
    i = i xor(i ushr 15)

    return i
}
/**
 * Only exact upper-case GET and HEAD count as safe; any other string, including "get", returns
 * true.
 */
fun isNotSafeMethod(method: String) = !(method == "GET" || method == "HEAD")


@Throws(zzhcd::class)
fun decodeFourByteUtf8(
    byte1: Byte, byte2: Byte, byte3: Byte, byte4: Byte, charArray: CharArray, index: Int) {

    // The shifted sum is nonzero when the code point would fall below U+10000 or above U+10FFFF.
    // For example, F0 followed by 80..8F gives a negative sum, and F4 followed by 90 or higher
    // gives 1 after the shift.
    if (isNotContinuationByte(byte2)
        || (byte1.toInt() shl 28) + (byte2 + 112) shr 30 != 0
        || isNotContinuationByte(byte3) || isNotContinuationByte(byte4)) {
        throw zzhcd.b()
    }

    var codepoint = byte1.toInt() and 0x07 shl 18
    codepoint = codepoint or (byte2.toInt() and 0x3F shl 12)
    codepoint = codepoint or (byte3.toInt() and 0x3F shl 6)
    codepoint = codepoint or (byte4.toInt() and 0x3F)

    // For example, U+1F600 gives 0x7D + 0xD7C0 = 0xD83D and 0x200 + 0xDC00 = 0xDE00. Two chars are
    // written, so index + 1 must be inside charArray.
    charArray[index] = ((codepoint ushr 10) + '\uD7C0'.code).toChar() // utf-16 high surrogate
    charArray[index + 1] = ((codepoint and 0x3FF) + '\uDC00'.code).toChar() // utf-16 low surrogate
}


@Throws(zzhcd::class)
fun decodeThreeByteUtf8(
    byte1: Byte, byte2: Byte, byte3: Byte, charArray: CharArray, index: Int) {

    // Here -32 is 0xE0 and -19 is 0xED. The first check rejects overlong forms below U+0800; the
    // second rejects encoded surrogates U+D800..U+DFFF.
    if (isNotContinuationByte(byte2) || byte1.toInt() == -32 && byte2 < -96
        || byte1.toInt() == -19 && byte2 >= -96 || isNotContinuationByte(byte3)) {
        throw zzhcd.b()
    } else {
        var codepoint = byte1.toInt() and 0x0F shl 12
        codepoint = codepoint or (byte2.toInt() and 0x3F shl 6)
        codepoint = codepoint or (byte3.toInt() and 0x3F)

        charArray[index] = codepoint.toChar()
    }
}


@Throws(zzch::class)
fun checkCondition(
    message: String,
    condition: Boolean
) {
    if(!condition) {
        throw zzch.a(message, null)
    }
}


@Throws(zzhcd::class)
fun decodeTwoByteUtf8(byte1: Byte, byte2: Byte, charArray: CharArray, index: Int) {

    // Rejects lead bytes below 0xC2, which covers stray continuation bytes and the overlong C0/C1
    // forms. For example, C3 A9 gives (0x03 shl 6) or 0x29 = U+00E9.
    if (byte1 < -62 || isNotContinuationByte(byte2)) {

        throw zzhcd.b()

    } else {

        charArray[index] = (byte1.toInt() and 0x1F and 63 shl 6
                or (byte2.toInt() and 63)).toChar()
    }
}


fun isNotContinuationByte(byte: Byte): Boolean {
    // Continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes.
    return byte > -65
}
