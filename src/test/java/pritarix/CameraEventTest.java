/*
 * Checks CameraEvent's border walk and inside test against a hand-built ring of points. The walk
 * must visit each ring point exactly once in unit steps, leave out stray points, and return
 * nothing for an empty list. The inside test must accept a center within the ring and reject one
 * outside.
 */
package pritarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;

public class CameraEventTest {

    // The ring of points around the square 1..3 x 1..3, out of order, with (0,0) twice
    private static ArrayList<Point> ring() {
        ArrayList<Point> points = new ArrayList<Point>();
        // Top and bottom rows for x 0..4 give 10 points.
        for (int i=0;i<=4;i++) {
            points.add(new Point(i, 0));
            points.add(new Point(i, 4));
        }
        // Left and right sides for y 1..3 add 6 more, 16 distinct points in all.
        for (int i=1;i<4;i++) {
            points.add(new Point(0, i));
            points.add(new Point(4, i));
        }
        // A repeat of the first point makes 17 entries, so the walk must drop duplicates.
        points.add(new Point(0, 0));
        return points;
    }

    @Test
    public void orderedBorderPointsWalkTheBorderOnceEach() {
        ArrayList<Point> ordered = new CameraEvent(this, new Point(2, 2), ring()).getOrderedBorderPoints();

        assertEquals(16, ordered.size());
        // A set of the same size proves the walk repeats no point.
        assertEquals(16, new HashSet<Point>(ordered).size());
        // Each consecutive pair must differ by Manhattan distance 1, so the walk moves only to a
        // horizontal or vertical neighbour.
        for (int i=1;i<ordered.size();i++) {
            Point a = ordered.get(i - 1);
            Point b = ordered.get(i);
            assertEquals(1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
        }
        assertTrue(new CameraEvent(this, new Point(2, 2), new ArrayList<Point>()).getOrderedBorderPoints().isEmpty());
    }

    @Test
    public void deadEndsAndLonePointsAreLeftOutOfTheWalk() {
        ArrayList<Point> points = ring();
        // (5,2) touches only (4,2), a dead end placed early in the list; (2,2) touches no ring
        // point at all.
        points.add(1, new Point(5, 2));
        points.add(new Point(2, 2));
        ArrayList<Point> ordered = new CameraEvent(this, new Point(2, 2), points).getOrderedBorderPoints();

        assertEquals(16, ordered.size());
        for (int i=0;i<ordered.size();i++) {
            Point a = ordered.get(i);
            // Wrapping with modulo also checks the last point back to the first, so the walk must
            // close the loop.
            Point b = ordered.get((i + 1) % ordered.size());
            assertEquals(1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
        }
    }

    @Test
    public void pointInsideBorderTellsWhetherTheCenterIsInsideTheRing() {
        assertTrue(new CameraEvent(this, new Point(2, 2), ring()).isPointInsideBorder());
        // (7,2) lies right of the ring, whose largest x is 4.
        assertFalse(new CameraEvent(this, new Point(7, 2), ring()).isPointInsideBorder());
    }
}
