package tasks

/** Given the value of a task that succeeded. */
interface SuccessListener {
    fun onSuccess(result: Any?)
}
