/*
 * Stand-in for PtPlot's PlotBox (ptolemy.plot), which no package registry serves. Written from
 * Collgui's calls only: a panel that draws a frame, title, axis labels, ticks and a y range, and
 * leaves the data to its subclass.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class PlotBox extends JPanel {

    private String title = "";
    private String xLabel = "";
    private String yLabel = "";
    private Font titleFont = new Font("Helvetica", Font.BOLD, 12);
    private Font labelFont = new Font("Helvetica", Font.PLAIN, 10);
    private final List xTicks = new ArrayList();   // Object[] {label, Double position}
    private final List yTicks = new ArrayList();
    private boolean yRangeGiven = false;
    private double yMinGiven, yMaxGiven;

    public PlotBox() {
        setBackground(Color.white);
    }

    public void setTitle(String title) { this.title = title; repaint(); }
    public void setTitleFont(String name) { titleFont = Font.decode(name); repaint(); }
    public void setLabelFont(String name) { labelFont = Font.decode(name); repaint(); }
    public void setXLabel(String label) { xLabel = label; repaint(); }
    public void setYLabel(String label) { yLabel = label; repaint(); }
    /**
     * This stub ignores its argument and adds no buttons, unlike PtPlot's PlotBox, which shows or
     * hides its control buttons on the plot.
     */
    public void setButtons(boolean visible) { }

    public synchronized void addXTick(String label, double position) {
        xTicks.add(new Object[] {label, Double.valueOf(position)});
        repaint();
    }

    public synchronized void addYTick(String label, double position) {
        yTicks.add(new Object[] {label, Double.valueOf(position)});
        repaint();
    }

    public synchronized void setYRange(double min, double max) {
        yRangeGiven = true;
        yMinGiven = min;
        yMaxGiven = max;
        repaint();
    }

    /** The data's x and y bounds {xMin, xMax, yMin, yMax}, or null when there is no data. */
    protected double[] dataBounds() { return null; }

    /** Draws the data inside area, for the given ranges. */
    protected void paintData(Graphics2D g, Rectangle area, double xMin, double xMax, double yMin, double yMax) { }

    protected synchronized void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        FontMetrics tfm = g.getFontMetrics(titleFont);
        FontMetrics lfm = g.getFontMetrics(labelFont);
        int top = tfm.getHeight() + 10;
        int left = lfm.stringWidth("0000000.00") + lfm.getHeight() + 10;
        int bottom = 2 * lfm.getHeight() + 12;
        Rectangle area = new Rectangle(left, top, getWidth() - left - 40, getHeight() - top - bottom);
        if (area.width <= 0 || area.height <= 0) { return; }

        double[] b = dataBounds();
        double xMin = 0, xMax = 1, yMin = 0, yMax = 1;
        if (b != null) { xMin = b[0]; xMax = b[1]; yMin = b[2]; yMax = b[3]; }
        if (yRangeGiven) { yMin = yMinGiven; yMax = yMaxGiven; }
        if (xMax <= xMin) { xMin -= 1; xMax += 1; }
        if (yMax <= yMin) { yMin -= 1; yMax += 1; }

        g.setColor(Color.black);
        g.setFont(titleFont);
        g.drawString(title, (getWidth() - tfm.stringWidth(title)) / 2, tfm.getAscent() + 4);
        g.setFont(labelFont);
        g.drawRect(area.x, area.y, area.width, area.height);

        List xs = ticks(xTicks, xMin, xMax);
        for (int i = 0; i < xs.size(); i++) {
            Object[] t = (Object[]) xs.get(i);
            double pos = ((Double) t[1]).doubleValue();
            if (pos < xMin - 1e-9 * Math.abs(xMax - xMin) || pos > xMax + 1e-9 * Math.abs(xMax - xMin)) { continue; }
            int px = area.x + (int) Math.round((pos - xMin) / (xMax - xMin) * area.width);
            g.drawLine(px, area.y + area.height, px, area.y + area.height - 5);
            String s = (String) t[0];
            g.drawString(s, px - lfm.stringWidth(s) / 2, area.y + area.height + lfm.getHeight());
        }
        List ys = ticks(yTicks, yMin, yMax);
        for (int i = 0; i < ys.size(); i++) {
            Object[] t = (Object[]) ys.get(i);
            double pos = ((Double) t[1]).doubleValue();
            int py = area.y + area.height - (int) Math.round((pos - yMin) / (yMax - yMin) * area.height);
            if (py < area.y - 1 || py > area.y + area.height + 1) { continue; }
            g.drawLine(area.x, py, area.x + 5, py);
            String s = (String) t[0];
            g.drawString(s, area.x - lfm.stringWidth(s) - 4, py + lfm.getAscent() / 2);
        }
        g.drawString(xLabel, area.x + (area.width - lfm.stringWidth(xLabel)) / 2, getHeight() - 6);
        Graphics2D rotated = (Graphics2D) g.create();
        rotated.rotate(-Math.PI / 2);
        rotated.drawString(yLabel, -(area.y + (area.height + lfm.stringWidth(yLabel)) / 2), lfm.getAscent() + 2);
        rotated.dispose();

        Graphics2D clip = (Graphics2D) g.create();
        clip.clipRect(area.x, area.y, area.width + 1, area.height + 1);
        paintData(clip, area, xMin, xMax, yMin, yMax);
        clip.dispose();
    }

    /** The given ticks, or five plain numeric ones over the range. */
    private static List ticks(List given, double min, double max) {
        // Without given ticks, this stub sets five ticks at even quarters of the range, each
        // labelled with four significant digits. PtPlot's PlotBox picks rounded step sizes for its
        // ticks instead.
        if (!given.isEmpty()) { return given; }
        List plain = new ArrayList();
        for (int i = 0; i <= 4; i++) {
            double pos = min + i * (max - min) / 4;
            plain.add(new Object[] {String.format("%.4g", pos), Double.valueOf(pos)});
        }
        return plain;
    }
}
