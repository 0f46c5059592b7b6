// Stand-in for Play services' RuntimeExecutionException (a task failure that was not an IOException).
package com.google.android.gms.tasks

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)
