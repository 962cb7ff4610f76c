/*
 * Adapts a Handler to Executor, so tasks run on that handler's Looper thread in posting order.
 */
package app.camera

import android.os.Handler
import java.util.concurrent.Executor

// Posts each task to its handler.
class MainHandlerExecutor(private val handler: Handler) : Executor {

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
