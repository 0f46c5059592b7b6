// Stand-in for AndroidX ComponentActivity (registerForActivityResult over requestPermissions/startActivityForResult).
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

open class ComponentActivity : Activity() {
    private val registry = ArrayList<Pair<ActivityResultContract<*, *>, ActivityResultCallback<Any?>>>()

    /**
     * The launcher asks with request code (registration index + 1); the answer reaches [callback] as the
     * contract's output: an ActivityResult, a Boolean (one permission) or a permission-to-granted Map.
     */
    @Suppress("UNCHECKED_CAST")
    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<in O>
    ): ActivityResultLauncher<I> {
        registry.add(contract to callback as ActivityResultCallback<Any?>)
        val requestCode = registry.size
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) {
                // Unlike AndroidX, where the contract builds the request, the call here is picked
                // by the input's runtime type.
                when (input) {
                    is Intent -> startActivityForResult(input, requestCode)
                    is String -> requestPermissions(arrayOf(input), requestCode)
                    else -> requestPermissions(input as Array<String>, requestCode)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An unknown request code is dropped here; AndroidX passes it on to the Activity's own
        // handler.
        registry.getOrNull(requestCode - 1)?.second?.onActivityResult(ActivityResult(resultCode, data))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val (contract, callback) = registry.getOrNull(requestCode - 1) ?: return
        val granted = permissions.indices.associate { permissions[it] to (grantResults[it] == PackageManager.PERMISSION_GRANTED) }
        callback.onActivityResult(
            if (contract is ActivityResultContracts.RequestPermission) granted.values.firstOrNull() == true else granted
        )
    }
}
