/*
 * Runs the real pipeline from createProcessor on a bundled AVI resource, with OutlineEffect and a
 * recording listener both attached to the same CameraShapesEffect. It waits for the outline to
 * receive an event, then requires the outline's latest event and every recorded event to have
 * center (19,17).
 */
package pritarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.media.Processor;

import org.junit.Test;

public class PritarixTest {

    @Test(timeout = 30000)
    public void playsTheVideoThroughTheEffectIntoTheOutline() throws Exception {
        final List<CameraEvent> events = Collections.synchronizedList(new ArrayList<CameraEvent>());
        CameraShapesEffect cse = new CameraShapesEffect();
        Processor processor = Pritarix.createProcessor(getClass().getResource("/shapes.avi").toString(), cse);
        OutlineEffect effect = new OutlineEffect();
        effect.setCameraComponent(cse);
        cse.addCameraListener(new CameraListener() {
            public void shapeOnCameraDetected(CameraEvent ce) {
                events.add(ce);
            }
        });

        processor.start();
        // Polls up to 200 times at 50 ms, about 10 s, within the 30 s timeout, reading the
        // outline's volatile field directly.
        for (int i=0;i<200 && effect.ce == null;i++) {
            Thread.sleep(50);
        }
        // Closed before asserting, so a failing assertion does not leave playback running.
        processor.close();

        assertNotNull(effect.ce);
        assertEquals(new Point(19, 17), effect.ce.getCenter());
        // Iterating a synchronized list requires holding its lock by hand, since the effect may
        // still add events from another thread.
        synchronized (events) {
            Iterator i = events.iterator();
            while (i.hasNext()) {
                assertEquals(new Point(19, 17), ((CameraEvent) i.next()).getCenter());
            }
        }
    }
}
