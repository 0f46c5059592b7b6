// Stand-in for AndroidX emoji2 MetadataRepoLoader (loads the emoji metadata and tells a callback).
package androidx.emoji2.text

interface MetadataRepoLoader {
    fun load(callback: MetadataRepoLoaderCallback)
}
