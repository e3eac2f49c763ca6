/*
 * Holder for a blob's bounding box as inclusive pixel coordinates.
 */
package pritarix;

class RectangularBorder{
    int x1, x2, y1, y2;

    public RectangularBorder() {
    }
}
