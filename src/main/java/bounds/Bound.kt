package bounds

/** A bound handed to PackageSignatureChecker's bound pair constructor. */
class Bound
