package app.connect.ui

/** An ad event handler written as onCall(); its result is not read. */
abstract class ActionCallback : () -> Unit {
    abstract fun onCall(): Boolean

    override fun invoke() {
        onCall()
    }
}
