// Stand-in for AndroidX emoji2's loader callback (the app's load callback and the executor the load runs on).
package androidx.emoji2.text

import callbacks.LoadCallback
import java.util.concurrent.ThreadPoolExecutor

class MetadataRepoLoaderCallback(val loadCallback: LoadCallback, val executor: ThreadPoolExecutor)
