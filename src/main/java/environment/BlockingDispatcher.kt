package environment

/** Marks the components that take part in the environment (heartbeat) information. */
interface BlockingDispatcher
