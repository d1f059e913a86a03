/**
 * Callbacks fired when the session, its chart or its summary changes.
 */
interface SessionListener {
    public void sessionChanged();
    
    public void chartChanged();

    public void summaryChanged();
}
