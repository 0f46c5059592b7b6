package holder

import androidx.lifecycle.ViewModel

/** Holds a view model for a callback that outlives the call that made it. */
class ViewModelHolder(val viewModel: ViewModel)
