package signature

/** A signing certificate known by its SHA-1 fingerprint; equal to any other with the same fingerprint. */
open class KnownSignature(fingerprint: ByteArray) {
    private val fingerprint = fingerprint.copyOf()

    override fun equals(other: Any?) = other is KnownSignature && fingerprint.contentEquals(other.fingerprint)

    override fun hashCode() = fingerprint.contentHashCode()
}
