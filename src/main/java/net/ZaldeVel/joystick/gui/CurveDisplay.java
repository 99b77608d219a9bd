package net.ZaldeVel.joystick.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws a curve given by points in percent at equal steps from stick -100% to +100%, inside the
 * -100..100 square.
 */
public final class CurveDisplay extends JPanel {
    private int[] points = new int[0];

    public CurveDisplay() {
        super(null);
        setBackground(Color.WHITE);
    }

    /** The points are drawn as they are at the next paint, so later changes to the array show too. */
    public void setPoints(int[] points) {
        this.points = points;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // 240 curve units across the smaller side keep the -100..100 square with a margin.
        float scale = Math.min(getWidth(), getHeight()) / 240.0F;
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int side = Math.round(100 * scale);
        graphics.setColor(Color.BLACK);
        graphics.drawLine(centerX - side, centerY, centerX + side, centerY);
        graphics.drawLine(centerX, centerY - side, centerX, centerY + side);
        graphics.setColor(Color.GRAY);
        graphics.drawRect(centerX - side, centerY - side, 2 * side, 2 * side);
        graphics.setColor(Color.RED);
        for (int i = 1; i < points.length; i++) {
            int x0 = -100 + 200 * (i - 1) / (points.length - 1);
            int x1 = -100 + 200 * i / (points.length - 1);
            graphics.drawLine(centerX + Math.round(x0 * scale), centerY - Math.round(points[i - 1] * scale),
                    centerX + Math.round(x1 * scale), centerY - Math.round(points[i] * scale));
        }
    }
}
