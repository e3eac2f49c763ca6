/*
 * Keeps the latest shape event from the camera effect and repaints on each one. Painting draws the
 * event's ordered border as a blue polygon and, when the center lies inside that border, a small
 * red square on the center.
 */
package pritarix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Iterator;

public class OutlineEffect extends EffectManager implements CameraListener {
    /* Last shape seen by the camera */
    volatile CameraEvent ce;

    public void shapeOnCameraDetected(CameraEvent ce) {
        this.ce = ce;
        repaint();
    }

    // Draw the outline of the shape and mark its center
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Reads the volatile field once into a local, so an event arriving during painting cannot
        // swap the shape between the polygon and the center mark.
        CameraEvent ce = this.ce;

        if (ce == null) {
            return;
        }

        Polygon outline = new Polygon();
        Iterator i = ce.getOrderedBorderPoints().iterator();

        while (i.hasNext()) {
            Point p = (Point) i.next();
            outline.addPoint(p.x, p.y);
        }
        g.setColor(Color.blue);
        g.drawPolygon(outline);

        if (ce.isPointInsideBorder()) {
            g.setColor(Color.red);
            // Starting one pixel up and left with size 3 centers the square: center (14,12) fills
            // x 13..15, y 11..13.
            g.fillRect(ce.getX() - 1, ce.getY() - 1, 3, 3);
        }
    }
}
