// Stand-in for AndroidX ProfileInstallerInitializer (the startup initializer that schedules the profile write).
package androidx.profileinstaller

class ProfileInstallerInitializer
