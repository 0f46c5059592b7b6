package permissions

/** The handler that multiple-permission results are handed to, set by the activity. */
object PermissionHandlers {
    @JvmStatic
    var multiplePermissionsHandler: ((Map<*, *>) -> Unit)? = null
}
