// Stand-in for AndroidX emoji2 MetadataRepoLoader (loads the emoji metadata and tells a callback).
package androidx.emoji2.text

interface i_2 {
    fun a(callback: k_2)
}
