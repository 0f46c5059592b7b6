/*
 * Holds a field's name and descriptor, rendered as name:desc, with equality and hashing over both
 * parts.
 */
package metadata.jvm

import common.BaseSignature

class FieldSignature(
    val name: String,
    val desc: String
) : BaseSignature(6) {

    override fun describe(): String = "$name:$desc"

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is FieldSignature -> false
        name != other.name -> false
        desc != other.desc -> false
        else -> true
    }

    /**
     * Both fields feed the hash, so pairs that are equal hash alike.
     */
    override fun hashCode() = name.hashCode() * 31 + desc.hashCode()
}
