package state

/** Holds a state value. */
class StateHolder(@JvmField var value: Int)
