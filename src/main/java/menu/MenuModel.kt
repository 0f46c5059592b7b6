package menu

/** A menu's model (its items). */
interface MenuModel
