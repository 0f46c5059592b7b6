package menus

/** The menu of an action mode. */
interface ActionMenu
