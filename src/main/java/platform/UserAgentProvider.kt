package platform

/** Marks the source of the user-agent string in the container. */
interface UserAgentProvider
