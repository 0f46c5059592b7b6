/*
 * Models a JVM metadata version on top of BinaryVersion and decides whether a version can be read,
 * given the version tied to a language version. CURRENT_VERSION is 1.8.0. NEXT_VERSION is one
 * minor step later, or 2.0.0 after 1.9. Strict semantics cap at the current version, while
 * non-strict semantics allow the next one.
 */
package metadata.jvm

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion

/**
 * The array is copied, so later changes to the caller's array don't reach this version.
 */
class JvmMetadataVersion(versionArray: IntArray, isStrictSemantics: Boolean) :
    BinaryVersion(*versionArray.copyOf()) {

    val isStrictSemantics: Boolean = isStrictSemantics

    fun isCompatibleWith(metadataVersionFromLanguageVersion: JvmMetadataVersion): Boolean {
        // While the current version is 1.8, a 2.0 version is always accepted.
        if (major == 2 && minor == 0 && CURRENT_VERSION.major == 1 && CURRENT_VERSION.minor == 8) {
            return true
        }
        val limitVersion =
            if (isStrictSemantics) CURRENT_VERSION else NEXT_VERSION
        // The newer of the limit version and the given version
        val targetVersion =
            if (limitVersion.major > metadataVersionFromLanguageVersion.major || limitVersion.major >= metadataVersionFromLanguageVersion.major && limitVersion.minor > metadataVersionFromLanguageVersion.minor) {
                limitVersion
            } else {
                metadataVersionFromLanguageVersion
            }
        // This rejects 1.0, every 0.x version and any major above the target; with an equal major,
        // the minor must not exceed the target's. Example: non-strict gives target 1.9, so 1.9
        // passes and 1.10 fails.
        return (!(major == 1 && minor == 0 || major == 0 || major > targetVersion.major) && (major < targetVersion.major || minor <= targetVersion.minor))
    }

    companion object {
        /**
         * This is built through the vararg constructor, so strict semantics are off.
         */
        val CURRENT_VERSION: JvmMetadataVersion = JvmMetadataVersion(1, 8, 0)
        val NEXT_VERSION: JvmMetadataVersion =
            if (CURRENT_VERSION.major == 1 && CURRENT_VERSION.minor == 9) JvmMetadataVersion(
                2,
                0,
                0
            ) else JvmMetadataVersion(
                CURRENT_VERSION.major,
                CURRENT_VERSION.minor + 1,
                0
            )
    }

    constructor(vararg versionArray: Int) : this(versionArray, false)
}
