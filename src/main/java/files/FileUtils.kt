package files

import java.io.File

object FileUtils {
    /** Deletes [dir] with everything in it; true when all of it went. */
    fun deleteRecursively(dir: File): Boolean = dir.deleteRecursively()
}
