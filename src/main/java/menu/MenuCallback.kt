package menu

/** Told when a menu closes or a sub-menu opens. */
interface MenuCallback {
    fun onCloseMenu(menu: MenuModel?, closeAll: Boolean)

    /** Returns true when it handles the sub-menu itself. */
    fun onOpenSubMenu(menu: MenuModel?): Boolean
}
