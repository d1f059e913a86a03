/*
 * Stand-in for PtPlot's Plot (ptolemy.plot), which no package registry serves. Written from
 * Collgui's calls only: data sets of points drawn as connected lines, or as bars, each data set in
 * its own colour.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class Plot extends PlotBox {

    /** Data set i is drawn in _colors[i % _colors.length]. */
    protected static final Color[] _colors = {
        new Color(0xff0000), new Color(0x0000ff), new Color(0x00aa00), new Color(0x000000),
        new Color(0xffa500), new Color(0x53868b), new Color(0xff7f50), new Color(0x55bb2f),
        new Color(0x90422d), new Color(0xa0a0a0)
    };

    private final List sets = new ArrayList();   // per data set: List of double[] {x, y, connected}
    private boolean bars = false;
    private double barWidth = 0, barOffset = 0;
    private boolean impulses = false;
    private String marksStyle = "none";

    public void addPoint(int dataset, double x, double y, boolean connected) {
        synchronized (this) {
            while (sets.size() <= dataset) { sets.add(new ArrayList()); }
            ((List) sets.get(dataset)).add(new double[] {x, y, connected ? 1 : 0});
        }
        repaint();
    }

    public synchronized void setBars(boolean on) { bars = on; repaint(); }

    public synchronized void setBars(double width, double offset) {
        bars = true;
        barWidth = width;
        barOffset = offset;
        repaint();
    }

    /**
     * In this stub every style except "none" draws the same small filled dot, while PtPlot's Plot
     * draws points, dots, pixels and its other mark styles differently.
     */
    public synchronized void setMarksStyle(String style) { marksStyle = style; repaint(); }

    public synchronized void setImpulses(boolean on) { impulses = on; repaint(); }

    protected synchronized double[] dataBounds() {
        double[] b = null;
        for (int i = 0; i < sets.size(); i++) {
            List pts = (List) sets.get(i);
            for (int j = 0; j < pts.size(); j++) {
                double[] p = (double[]) pts.get(j);
                if (b == null) { b = new double[] {p[0], p[0], p[1], p[1]}; }
                b[0] = Math.min(b[0], p[0]);
                b[1] = Math.max(b[1], p[0]);
                b[2] = Math.min(b[2], p[1]);
                b[3] = Math.max(b[3], p[1]);
            }
        }
        return b;
    }

    protected synchronized void paintData(Graphics2D g, Rectangle area, double xMin, double xMax, double yMin, double yMax) {
        double sx = area.width / (xMax - xMin), sy = area.height / (yMax - yMin);
        int base = area.y + area.height - (int) Math.round((Math.max(yMin, Math.min(0, yMax)) - yMin) * sy);
        for (int i = 0; i < sets.size(); i++) {
            g.setColor(_colors[i % _colors.length]);
            List pts = (List) sets.get(i);
            int lastX = 0, lastY = 0;
            for (int j = 0; j < pts.size(); j++) {
                double[] p = (double[]) pts.get(j);
                int px = area.x + (int) Math.round((p[0] - xMin) * sx);
                int py = area.y + area.height - (int) Math.round((p[1] - yMin) * sy);
                if (bars) {
                    int left = area.x + (int) Math.round((p[0] - barWidth / 2 + i * barOffset - xMin) * sx);
                    int width = Math.max(1, (int) Math.round(barWidth * sx));
                    g.fillRect(left, Math.min(py, base), width, Math.abs(base - py));
                } else if (j > 0 && p[2] != 0) {
                    g.drawLine(lastX, lastY, px, py);
                }
                if (impulses) { g.drawLine(px, base, px, py); }
                if (!"none".equals(marksStyle)) { g.fillOval(px - 2, py - 2, 4, 4); }
                lastX = px;
                lastY = py;
            }
        }
    }
}
