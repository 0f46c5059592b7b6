/*
 * Implements several factory and lookup interfaces whose behaviour partly depends on a kind value.
 * construct returns an empty LinkedHashSet for kind 8 and an empty ConcurrentHashMap for any other
 * kind, findValueByNumber maps a number to a Visibility, and get returns a fixed store
 * configuration. The companion methods compare a package's single signing certificate with
 * KnownSignature entries: isTrustedPackage decides whether to compare against every entry or only
 * the first, then delegates to matchesSignature.
 */
package signature

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import bounds.Bound
import com.google.gson.internal.ObjectConstructor
import java.io.InterruptedIOException
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Visibility
import kotlin.reflect.jvm.internal.impl.protobuf.Internal
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import provider.ValueProvider
import store.StoreConfig

open class PackageSignatureChecker : Internal.EnumLiteMap<Visibility>, androidx.profileinstaller.DiagnosticsCallback,
    ObjectConstructor<Any>, ValueProvider<Any> {
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * The storage manager and resolvers are not stored; this constructor only sets kind to 4.
     */
    constructor(storageManager: StorageManager, samWithReceiverResolvers: Iterable<*>) {
        kind = 4
    }

    /**
     * Neither bound is kept; only kind is set, to 7.
     */
    constructor(first: Bound, second: Bound) {
        kind = 7
    }

    /**
     * Has no backing field and always returns null.
     */
    val name: String?
        get() = null

    override fun construct(): Any {
        return when (kind) {
            8 -> LinkedHashSet<Any>()
            else -> ConcurrentHashMap<Any, Any>()
        }
    }

    /**
     * The lookup for the number is left entirely to Visibility.valueOf.
     */
    override fun findValueByNumber(number: Int): Visibility? {
        return Visibility.valueOf(number)
    }

    /**
     * Throws if the current thread has been interrupted.
     */
    @Throws(InterruptedIOException::class)
    fun checkInterrupted() {
        // isInterrupted reads the thread's flag without clearing it, so a later check sees the
        // same interruption.
        if (Thread.currentThread().isInterrupted) {
            throw InterruptedIOException("interrupted")
        }
    }

    override fun get(): Any {
        return StoreConfig.DEFAULT_CONFIG
    }

    override fun onResultReceived(code: Int, data: Serializable?) {}

    companion object {
        @JvmField
        var sharedInstance: PackageSignatureChecker? = null

        @JvmStatic
        fun matchesSignature(
            packageInfo: PackageInfo,
            vararg knownSignatures: KnownSignature
        ): KnownSignature? {
            // A package with no signature array, or with more than one signer, returns null, so a
            // multi-signer package never matches.
            val signatures: Array<Signature>? = packageInfo.signatures
            if (signatures == null) {
                return null
            }
            if (signatures.size != 1) {
                return null
            }
            // The one certificate's bytes are wrapped in a SignatureHash and compared with each
            // known signature in the given order; the first equal entry is returned.
            val signatureHash: SignatureHash = SignatureHash(
                signatures[0].toByteArray()
            )
            for (i in knownSignatures.indices) {
                // !! throws NullPointerException if a null entry was passed in the vararg.
                if (knownSignatures[i]!!.equals(signatureHash)) {
                    return knownSignatures[i]
                }
            }
            return null
        }

        /**
         * Returns whether the package carries a known signature. Play Store and Play services
         * packages that are not system apps are only checked against the first known signature.
         */
        @JvmStatic
        fun isTrustedPackage(packageInfo: PackageInfo?): Boolean {
            val matchAll: Boolean
            // For the two package names listed here, matchAll is true only when the system or
            // updated-system flag is set, and a missing applicationInfo counts as neither flag.
            // Any other package, or a null packageInfo, sets matchAll to true.
            if (packageInfo != null && ("com.android.vending" == packageInfo.packageName ||
                        "com.google.android.gms" == packageInfo.packageName)
            ) {
                val applicationInfo = packageInfo.applicationInfo
                val isSystemApp = applicationInfo != null && (applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or
                        ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
                matchAll = isSystemApp
            } else {
                matchAll = true
            }
            // The null checks short-circuit before matchesSignature runs, so a null packageInfo or
            // a null signature array gives false. For example, one of the two listed packages
            // installed without either system flag is compared only with KnownSignatures.all[0].
            return packageInfo != null && packageInfo.signatures != null && (if (matchAll) {
                matchesSignature(
                    packageInfo,
                    *KnownSignatures.all
                )
            } else {
                matchesSignature(
                    packageInfo,
                    KnownSignatures.all[0]
                )
            }) != null
        }
    }
}
