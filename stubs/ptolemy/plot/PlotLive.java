/*
 * Stand-in for PtPlot's PlotLive (ptolemy.plot), which no package registry serves. Written from
 * Collgui's calls only: start() calls addPoints() over and over on a thread of its own until
 * stop(); pause() holds it and start() resumes it.
 */
package ptolemy.plot;

public abstract class PlotLive extends Plot implements Runnable {

    private Thread thread;
    private boolean paused = false;
    private volatile boolean running = false;

    /** Adds the next points; called over and over while the plot runs. */
    public abstract void addPoints();

    public synchronized void start() {
        paused = false;
        notifyAll();
        if (thread == null) {
            running = true;
            thread = new Thread(this, "PlotLive");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void stop() {
        running = false;
        notifyAll();
    }

    public void run() {
        while (running) {
            synchronized (this) {
                while (paused && running) {
                    try { wait(); } catch (InterruptedException e) { return; }
                }
            }
            if (running) { addPoints(); }
        }
    }
}
