package version

/** Publishes the versions of [entries] together with the shared [registry]. */
class VersionPublisher(val entries: Set<*>, val registry: VersionRegistry?)
