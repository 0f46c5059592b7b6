package observers

/** An observer that an [ObserverTarget] attaches, detaches and updates. */
interface Observer
