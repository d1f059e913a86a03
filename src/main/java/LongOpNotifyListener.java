/**
 * Runs on the notice's timer thread, not the Swing event thread.
 */
interface LongOpNotifyListener {
    /** callback method.  If a long operation notification dialog is
     * displayed and the user clicks the cancel button,
     * this method will be called.
     * Note that this does NOT kill the operation, just informs
     * the controlling object the user wants to cancel
     */
    void longOpNotifyCancel();
}
