/*
 * Carries a detected shape from the camera effect to its listeners: an optional center point and
 * an optional list of border pixel coordinates. orderAdjacentPoints copies the border list, drops
 * duplicates and hands it to the recursive scanPoints. scanPoints grows orderedPoints through
 * 4-neighbours, sharing the checkedPoints flags and calling isScanCompleted at each step.
 * isPointInsideBorder feeds that walk into an AWT Polygon and tests the center against it, so it
 * needs both fields set.
 */
package pritarix;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.EventObject;

public class CameraEvent extends EventObject {
    /**
     * Stays null when built by the border-only constructor; getX and getY then throw
     * NullPointerException.
     */
    private Point center;
    /**
     * Raw border points in the order the producer found them; stays null with the center-only
     * constructor, and getOrderedBorderPoints then fails because orderAdjacentPoints clones it.
     */
    private ArrayList<Point> borderPoints;

    public CameraEvent(Object source, Point center) {
        super(source);
        this.center = center;
    }
    
    public CameraEvent(Object source, ArrayList<Point> borderPoints) {
        super(source);
        this.borderPoints = borderPoints;
    }
    
    public CameraEvent(Object source, Point center, ArrayList<Point> borderPoints) {
        super(source);
        this.borderPoints = borderPoints;
        this.center = center;
    }
    
    public Point getCenter() {
        return this.center;
    }
    
    public int getX() {
        // Truncates the double coordinate to int; Point coordinates are ints already, so no value
        // is lost.
        return (int) this.center.getX();
    }
    
    public int getY() {
        return (int) this.center.getY();
    }
    
    public ArrayList<Point> getBorderPoints() {
        // Returns the stored list itself, so changes made by the caller show in this event.
        return this.borderPoints;
    }
    
    public ArrayList<Point> getOrderedBorderPoints() {
        // Rebuilt on every call; nothing is cached.
        return orderAdjacentPoints(this.borderPoints);
    }
    
    public boolean isPointInsideBorder() {
        Polygon border = new Polygon();
        // Points are added in walk order, so the polygon's edges join consecutive neighbours; with
        // fewer than three points Polygon.contains returns false.
        Iterator i = getOrderedBorderPoints().iterator();

        while (i.hasNext()) {
            Point p = (Point) i.next();
            border.addPoint(p.x, p.y);
        }
        return border.contains(this.center);
    }
   
    /****************************************************************************
     * Private Area
     ****************************************************************************/
    
    private ArrayList orderAdjacentPoints(ArrayList allPoints)
    {
      // Shallow copy, so removing duplicates leaves the caller's list intact while the Point
      // objects stay shared.
      ArrayList tempPoints = (ArrayList) allPoints.clone();
      ArrayList orderedPoints = new ArrayList();

      Point currentPoint = new Point();

      // An empty list yields an empty walk; the indexing further down would otherwise fail on an
      // empty list.
      if (tempPoints.isEmpty()) {
          return orderedPoints;
      }
      
      orderedPoints.add(tempPoints.get(0));

      // Same object as the first element of tempPoints, since duplicate removal only deletes later
      // copies; scanPoints compares against it to recognise the loop closing.
      currentPoint = (Point) orderedPoints.get(0);

      // Remove duplicate points
      for (int i=0;i<tempPoints.size()-1;i++) {
          for (int j=i+1;j<tempPoints.size();j++) {
              if (tempPoints.get(i).equals(tempPoints.get(j))) {
                  tempPoints.remove(j);
                  // Step back so the element shifted into slot j is compared too; e.g. copies at
                  // indexes 1, 2 and 3 of the point at 0 are all removed.
                  j--;
              }
          }
      }

      int[] checkedPoints = new int[tempPoints.size()];

      // Index 0 is the starting point, flagged before the walk so it is never appended a second
      // time.
      checkedPoints[0] = 1;

      // The walk starts at the first point's coordinates; its boolean result is ignored, so
      // orderedPoints holds whatever path the search left behind.
      scanPoints(orderedPoints, tempPoints, checkedPoints, (int) ((Point) tempPoints.get(0)).getX(),
          (int) ((Point) tempPoints.get(0)).getY(), currentPoint);



      return orderedPoints;
  }

  /**
   * Depth-first search: each unvisited point 4-adjacent to (x, y) is appended and searched from;
   * on failure it is popped from orderedPoints while its flag stays set, so it is never tried
   * again. Returns true once all points are flagged or the next step lands on firstPoint. Example
   * with (0,0),(1,0),(1,1),(0,1): from (0,0) it goes right to (1,0), down to (1,1), left to (0,1),
   * where every flag is set.
   */
  private boolean scanPoints(ArrayList orderedPoints, ArrayList tempPoints,
          int[] checkedPoints,int x,int y, Point firstPoint) {

      if (isScanCompleted(tempPoints, checkedPoints)) {
            return true;
      }

      // A point whose walk leads to a dead end is taken out of the walk again
      for(int checkIf = 0;checkIf<4;checkIf++){
          // Starts at 1 because index 0 is firstPoint, reached only through the closing checks.
          for (int i=1;i<tempPoints.size();i++) {
              // Each candidate is matched against the neighbours of (x, y) in the order right,
              // down, left, up; the first match wins.
              if ((x+1) == (int) ((Point) tempPoints.get(i)).getX() && y == (int) ((Point) tempPoints.get(i)).getY() && checkedPoints[i] == 0 && checkIf == 0){
                  // Stepping back onto the start closes the loop, so the walk succeeds without
                  // appending the start again.
                  if (firstPoint.getX() == x+1 && firstPoint.getY() == y) {
                      return true;
                  }
                  checkedPoints[i] = 1;
                  orderedPoints.add(tempPoints.get(i));
                  if (scanPoints(orderedPoints, tempPoints, checkedPoints,x+1,y, firstPoint)) {
                      return true;
                  }
                  orderedPoints.remove(orderedPoints.size() - 1);
              } else if (x == (int) ((Point) tempPoints.get(i)).getX() && (y+1) == (int) ((Point) tempPoints.get(i)).getY() && checkedPoints[i] == 0 && checkIf == 0){
                      if (firstPoint.getX() == x && firstPoint.getY() == y+1) {
                          return true;
                      }
                      checkedPoints[i] = 1;
                      orderedPoints.add(tempPoints.get(i));
                      if (scanPoints(orderedPoints, tempPoints, checkedPoints,x,y+1, firstPoint)) {
                          return true;
                      }
                      orderedPoints.remove(orderedPoints.size() - 1);
              } else if ((x-1) == (int) ((Point) tempPoints.get(i)).getX() && y == (int) ((Point) tempPoints.get(i)).getY() && checkedPoints[i] == 0 && checkIf == 0){
                      if (firstPoint.getX() == x-1 && firstPoint.getY() == y) {
                          return true;
                      }
                      checkedPoints[i] = 1;
                      orderedPoints.add(tempPoints.get(i));
                      if (scanPoints(orderedPoints, tempPoints, checkedPoints,x-1,y, firstPoint)) {
                          return true;
                      }
                      orderedPoints.remove(orderedPoints.size() - 1);
              } else if (x == (int) ((Point) tempPoints.get(i)).getX() && (y-1) == (int) ((Point) tempPoints.get(i)).getY() && checkedPoints[i] == 0 && checkIf == 0){
                      if (firstPoint.getX() == x && firstPoint.getY() == y-1) {
                          return true;
                      }
                      checkedPoints[i] = 1;
                      orderedPoints.add(tempPoints.get(i));
                      if (scanPoints(orderedPoints, tempPoints, checkedPoints,x,y-1, firstPoint)) {
                          return true;
                      }
                      orderedPoints.remove(orderedPoints.size() - 1);
              }
          }
      }
      // A walk that can go no further has closed the border only beside the first point
      return firstPoint.distance(x, y) == 1;
  }


    /**
     * True only when every flag is set; the flag array always has the same length as tempPoints.
     */
    private boolean isScanCompleted(ArrayList tempPoints, int[] checkedPoints) {
        for (int i=0;i<tempPoints.size();i++) {
            if (checkedPoints[i] == 0) {
               return false;
            }
        }
        return true;
  }

}
