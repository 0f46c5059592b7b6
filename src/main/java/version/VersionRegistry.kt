package version

/** The process-wide registry of library versions; [instance] is created once, on first use. */
class VersionRegistry(val kind: Int) {
    companion object {
        @Volatile
        var instance: VersionRegistry? = null
    }
}
