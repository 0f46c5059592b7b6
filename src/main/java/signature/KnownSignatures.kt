package signature

import bytestring.hexDigitValue

/** The known Google signing certificates, the main release certificate first. */
object KnownSignatures {
    @JvmField
    val all: Array<KnownSignature> = arrayOf(fromHex("38918a453d07199354f8b19af05ec6562ced5788"))

    private fun fromHex(hex: String) =
        KnownSignature(ByteArray(hex.length / 2) { (hex[2 * it].hexDigitValue() shl 4 or hex[2 * it + 1].hexDigitValue()).toByte() })
}
