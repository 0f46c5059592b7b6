package version

/** A library's name and version, as registered in the container. */
class VersionEntry(val name: String, val version: String)
