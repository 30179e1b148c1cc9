// Stand-in for the Kotlin Timber API the sync engine calls (timber.log.Timber object with tagged()
// and rawLog(), a top-level Tree, LogcatTree). No served Timber (4.x, 5.0.1) has that API.
package timber.log

import android.util.Log

/** Logs to every planted tree. */
object Timber {
    private val forest = mutableListOf<Tree>()

    @JvmStatic fun plant(tree: Tree) {
        synchronized(forest) { forest += tree }
    }

    @JvmStatic fun tagged(tag: String): Tree = TaggedTree(tag)

    @JvmStatic fun isLoggable(priority: Int, tag: String?): Boolean =
        synchronized(forest) { forest.toList() }.any { it.isLoggable(priority, tag) }

    @JvmStatic fun rawLog(priority: Int, tag: String?, throwable: Throwable?, message: String?) {
        synchronized(forest) { forest.toList() }.forEach { it.rawLog(priority, tag, throwable, message) }
    }

    fun error(throwable: Throwable? = null, message: () -> String) {
        if (isLoggable(Log.ERROR, null)) rawLog(Log.ERROR, null, throwable, message())
    }

    private class TaggedTree(private val tag: String) : Tree() {
        override fun isLoggable(priority: Int, tag: String?) = Timber.isLoggable(priority, tag ?: this.tag)
        override fun performLog(priority: Int, tag: String?, throwable: Throwable?, message: String?) =
            Timber.rawLog(priority, tag ?: this.tag, throwable, message)
    }
}

/** A log destination; [log] checks [isLoggable] first, [rawLog] does not. */
abstract class Tree {
    abstract fun isLoggable(priority: Int, tag: String?): Boolean
    protected abstract fun performLog(priority: Int, tag: String?, throwable: Throwable?, message: String?)

    fun rawLog(priority: Int, tag: String?, throwable: Throwable?, message: String?) =
        performLog(priority, tag, throwable, message)

    fun log(priority: Int, tag: String?, throwable: Throwable?, message: String?) {
        if (isLoggable(priority, tag)) performLog(priority, tag, throwable, message)
    }

    fun d(message: String) = log(Log.DEBUG, null, null, message)
    fun d(throwable: Throwable?, message: String) = log(Log.DEBUG, null, throwable, message)
    fun d(throwable: Throwable? = null, message: () -> String) {
        if (isLoggable(Log.DEBUG, null)) performLog(Log.DEBUG, null, throwable, message())
    }
    fun e(throwable: Throwable? = null, message: () -> String) {
        if (isLoggable(Log.ERROR, null)) performLog(Log.ERROR, null, throwable, message())
    }
}

/** Writes to android.util.Log from [minPriority] up. */
class LogcatTree(private val minPriority: Int) : Tree() {
    override fun isLoggable(priority: Int, tag: String?) = priority >= minPriority
    override fun performLog(priority: Int, tag: String?, throwable: Throwable?, message: String?) {
        val text = listOfNotNull(message, throwable?.let { Log.getStackTraceString(it) }).joinToString("\n")
        Log.println(priority, tag ?: "noos", text)
    }
}
