package signature

import java.security.MessageDigest

/** One signing certificate, given as its bytes and compared by their SHA-1. */
class SignatureHash(certificate: ByteArray) :
    KnownSignature(MessageDigest.getInstance("SHA-1").digest(certificate))
