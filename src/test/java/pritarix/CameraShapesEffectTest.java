/*
 * Feeds synthetic frames built with ImageToBuffer through CameraShapesEffect.process and checks
 * what listeners receive and what the output buffer holds. A white frame with a large and a tiny
 * red rectangle must yield one event for the large shape, with its border pixels blackened and its
 * interior left red. Separate tests cover a shape filling most of a larger frame and removing a
 * listener.
 */
package pritarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.Buffer;
import javax.media.format.VideoFormat;
import javax.media.util.BufferToImage;
import javax.media.util.ImageToBuffer;

import org.junit.Test;

public class CameraShapesEffectTest {

    /**
     * Records events in arrival order; process runs on the test thread, so no locking is needed.
     */
    private static class Events implements CameraListener {
        ArrayList<CameraEvent> events = new ArrayList<CameraEvent>();

        public void shapeOnCameraDetected(CameraEvent ce) {
            events.add(ce);
        }
    }

    // A white picture with a red 20x16 rectangle at 5,5 and a red 3x3 square at 32,24
    private static Buffer picture() {
        BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 40, 30);
        g.setColor(Color.red);
        g.fillRect(5, 5, 20, 16);
        g.fillRect(32, 24, 3, 3);
        return ImageToBuffer.createBuffer(bi, 1f);
    }

    @Test
    public void processFiresTheBigShapeAndBlacksOutItsBorder() {
        CameraShapesEffect cse = new CameraShapesEffect();
        Events listener = new Events();
        cse.addCameraListener(listener);
        Buffer out = new Buffer();

        cse.process(picture(), out);

        assertEquals(1, listener.events.size());
        CameraEvent ce = listener.events.get(0);
        // (5+24)/2 and (5+20)/2 in integer division give 14 and 12, the midpoints of the filled
        // pixels.
        assertEquals(new Point(14, 12), ce.getCenter());
        assertTrue(ce.isPointInsideBorder());

        BufferedImage result = (BufferedImage) new BufferToImage((VideoFormat) out.getFormat()).createImage(out);
        Iterator i = ce.getBorderPoints().iterator();
        while (i.hasNext()) {
            Point p = (Point) i.next();
            // OR-ing in 0xff000000 forces the alpha byte to opaque, so only the colour channels
            // are compared with black.
            assertEquals(Color.black.getRGB(), result.getRGB(p.x, p.y) | 0xff000000);
        }
        // The filled area x 5..24, y 5..20 must stay red, so the blackened border pixels lie
        // outside the rectangle.
        for (int x=5;x<25;x++) {
            for (int y=5;y<21;y++) {
                assertEquals(Color.red.getRGB(), result.getRGB(x, y) | 0xff000000);
            }
        }
        // (31,23) is diagonally next to the tiny square's corner at (32,24) and must stay white,
        // so no border is drawn around that unreported shape.
        assertEquals(Color.white.getRGB(), result.getRGB(31, 23) | 0xff000000);
    }

    @Test
    public void aBigShapeIsDevelopedWhole() {
        BufferedImage bi = new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.red);
        // A 180x140 fill at (10,10) covers x 10..189 and y 10..149, whose integer midpoints are
        // (99,79).
        g.fillRect(10, 10, 180, 140);
        CameraShapesEffect cse = new CameraShapesEffect();
        Events listener = new Events();
        cse.addCameraListener(listener);

        cse.process(ImageToBuffer.createBuffer(bi, 1f), new Buffer());

        assertEquals(1, listener.events.size());
        assertEquals(new Point(99, 79), listener.events.get(0).getCenter());
    }

    @Test
    public void aRemovedListenerHearsNoEvent() {
        CameraShapesEffect cse = new CameraShapesEffect();
        Events kept = new Events();
        Events removed = new Events();
        cse.addCameraListener(kept);
        cse.addCameraListener(removed);
        // Only the listener still registered when process runs should receive the event.
        cse.removeCameraListener(removed);

        cse.process(picture(), new Buffer());

        assertEquals(1, kept.events.size());
        assertEquals(0, removed.events.size());
    }
}
