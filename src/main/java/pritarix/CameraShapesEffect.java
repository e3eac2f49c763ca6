/*
 * Implements a JMF video Effect that finds reddish blobs in each frame and reports them. process
 * converts the input buffer to an ARGB image and marks matching pixels in the pixel grid. It then
 * starts developShapeBorder at every marked pixel not yet in checked; that flood fill marks the
 * whole connected blob, grows the static x1..y2 box and collects border points. Blobs whose box is
 * wider and taller than 10 pixels go to each registered CameraListener as a CameraEvent, and their
 * border points are blanked before the image is written to the output buffer.
 */
package pritarix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.Buffer;
import javax.media.Effect;
import javax.media.Format;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;
import javax.media.util.BufferToImage;
import javax.media.util.ImageToBuffer;

public class CameraShapesEffect implements Effect {

    /**
     * Flag values shared by both grids; 0 matches a new int array's default, so fresh grids start
     * unmarked.
     */
    private final int CHECKED = 1;
    private final int NOTCHECKED = 0;
    private Format inputFormat, outputFormat;
    private Format [] inputFormats, outputFormats;
    private Graphics2D g = null;
    /**
     * Colour mask indexed [x][y], rebuilt per frame; CHECKED means the pixel passed the red test.
     */
    private int[][] pixel;
    /**
     * Visited flags for the flood fill, same size as pixel; once set, a pixel never seeds or joins
     * another blob in this frame.
     */
    private int[][] checked;

    private Color color;

    /**
     * Parallel to borderPoints: the box at index k and the point list at index k describe the same
     * blob.
     */
    private ArrayList<RectangularBorder> borders = new ArrayList<RectangularBorder>();
    /* Camera Event Variable */
    private ArrayList<ArrayList> borderPoints = new ArrayList<ArrayList>();
    private ArrayList<Point> points = new ArrayList<Point>();

    /**
     * Bounding box of the blob being developed; static, so all instances share it, and process
     * must reset it before each developShapeBorder call.
     */
    private static int x1, x2, y1, y2;

    // Constructor: just setup the supported formats
    public CameraShapesEffect()
    {
        // 24-bit byte-array RGB with a pixel stride of 3; 3, 2 and 1 give the byte positions of
        // red, green and blue, and Format.TRUE marks rows as flipped.
        inputFormats = new Format[]
            {
                new RGBFormat(null, Format.NOT_SPECIFIED, Format.byteArray, Format.NOT_SPECIFIED, 24, 3, 2, 1, 3, Format.NOT_SPECIFIED, Format.TRUE, Format.NOT_SPECIFIED)
            };

        outputFormats = new Format[]
            {
                new RGBFormat(null, Format.NOT_SPECIFIED, Format.byteArray, Format.NOT_SPECIFIED, 24, 3, 2, 1, 3, Format.NOT_SPECIFIED, Format.TRUE, Format.NOT_SPECIFIED)
            };
    }

    // Give the list of accepted input formats
    public Format[] getSupportedInputFormats()
    {
        return inputFormats;
    }


    // Give the list of accepted output formats
    public Format[] getSupportedOutputFormats(Format input)
    {
        // Narrows the single output format to what it shares with the given input.
        if (input != null)
            return new Format[] { outputFormats[0].intersects(input) };
        return outputFormats;
    }

    // Set the input format
    public Format setInputFormat(Format format)
    {
        // Accepts any format unchanged; process reads the format from each incoming buffer.
        inputFormat = format;
        return format;
    }


    // Set the output format
    public Format setOutputFormat(Format format)
    {
        outputFormat = format;
        return format;
    }


    // The method which actually do this effect
    public int process(Buffer inBuffer, Buffer outBuffer)
    {
        Image frame = new BufferToImage((VideoFormat)inBuffer.getFormat()).
                createImage(inBuffer);

        // Drawn into an ARGB image so pixels can be read and written with getRGB and setRGB
        // whatever the source image type.
        BufferedImage bi = new BufferedImage(frame.getWidth(null), frame.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        g = bi.createGraphics();
        g.drawImage(frame, 0, 0, null);

        int red = 0;
        int green = 0;
        int blue = 0;

        int height = bi.getHeight();
        int width = bi.getWidth();

        // Fresh grids per frame, so marks from earlier frames never carry over.
        pixel = new int[width][height];

        checked = new int[width][height];

        /*Detecting red color*/
        for (int x=0;x<width;x++) {
            for (int y=0;y<height;y++) {
                color = new Color(bi.getRGB(x, y));
                red = color.getRed();
                green = color.getGreen();
                blue = color.getBlue();

                // Example: (200, 30, 40) is marked; (200, 80, 40) fails on green and (15, 30, 40)
                // on red.
                if (red > 20 && 256 > red && green < 70 && blue < 70) {
                    pixel[x][y] = CHECKED;
                }
            }
        }

        borders.clear();
        borderPoints.clear();

        /* Contour enclosed */
        for (int i=0;i<width;i++) {
            for (int j=0;j<height;j++) {
               // Each marked pixel not yet reached by a fill seeds a new blob; the fill flags
               // every connected pixel, so each blob is developed once.
               if (pixel[i][j] == CHECKED && checked[i][j] == NOTCHECKED) {
                    // The box starts at the seed pixel and only grows from there.
                    x1 = i;
                    y1 = j;
                    x2 = i;
                    y2 = j;
                    RectangularBorder newRB = new RectangularBorder();
                    /* Camera Event line */
                    points = new ArrayList<Point>();
                    developShapeBorder(points, newRB, pixel, i, j, checked);
                    borders.add(newRB);
                    borderPoints.add(points);
              }
            }
          }
          /* Camera Event */
        Iterator iBorders = borders.iterator();
        Iterator iBorderPoints = borderPoints.iterator();

        
        int bWidth = 0;
        int bHeight = 0;
        int x = 0;
        int y = 0;

        while (iBorders.hasNext()) {
            RectangularBorder newRB = (RectangularBorder)iBorders.next();
            points = (ArrayList)iBorderPoints.next();

            // Coordinate differences, so a blob spanning x 5 to 15 gives 10 and is skipped; it
            // needs at least 12 columns and 12 rows.
            bWidth = newRB.x2 - newRB.x1;
            bHeight = newRB.y2 - newRB.y1;

            // Integer midpoint of the box, e.g. x1 5 and x2 16 give 10.
            x = (newRB.x2 + newRB.x1) / 2;
            y = (newRB.y2 + newRB.y1) / 2;

            if (bWidth > 10 && bHeight > 10) {
                Point p = new Point(x, y);
                // Listeners run synchronously here, before the border is blanked, and receive the
                // same list used for blanking.
                CameraEvent ce = new CameraEvent(this, p, points);
                fireCameraEvent(ce);

                for(int i=0;i<points.size();i++) {
                    p = points.get(i);
                    // Writes 0, transparent black in ARGB; every recorded point lies inside the
                    // image, so setRGB stays in bounds.
                    bi.setRGB((int)p.getX(), (int)p.getY(), 0);
                }

                g.setColor(Color.blue);
                g.setStroke(new BasicStroke(1f));
            }
        }

        // The second argument is the new buffer's frame rate; outBuffer then takes its format,
        // length, offset and data.
        Buffer output = ImageToBuffer.createBuffer(bi, 1f);

        outBuffer.setFormat(output.getFormat());
        outBuffer.setLength(output.getLength());
        outBuffer.setOffset(output.getOffset());
        outBuffer.setData(output.getData());

        return BUFFER_PROCESSED_OK;
    }


    // Description of the effect
    public String getName()
    {
        return "CameraShapesEffect";
    }


    // Nothing to open...
    public void open()
    {
    }


    // Nothing to close...
    public void close()
    {
    }


    // Nothing to reset...
    public void reset()
    {
    }

    public Object[] getControls()
    {
        return null;
    }

    public Object getControl(String controlType)
    {
        return null;
    }



    /**
     * Iterative 8-neighbour flood fill over pixel, using the list as a LIFO stack. Each popped
     * pixel pushes its marked, unvisited neighbours; an unmarked neighbour is recorded as a border
     * point, and where a neighbour would fall outside the image the pixel itself is recorded.
     * Example: a lone marked pixel at (5,5) records its eight neighbours and leaves the box at
     * 5..5. Points can repeat when one pixel borders several blob pixels.
     */
    private void developShapeBorder(ArrayList points, RectangularBorder rb, int[][] pixel, int i, int j, int[][] checked) {
        // Pixels still to develop wait here, so a big shape does not overflow the stack
        ArrayList<Point> toDevelop = new ArrayList<Point>();
        toDevelop.add(new Point(i, j));

        while (!toDevelop.isEmpty()) {
            Point next = toDevelop.remove(toDevelop.size() - 1);
            i = next.x;
            j = next.y;
            // A pixel can be pushed by several neighbours before it is popped; later copies are
            // skipped here.
            if (checked[i][j] == CHECKED) continue;
            try {
                if (i<x1) x1=i;
                if (j<y1) y1=j;
                if (i>x2) x2=i;
                if (j>y2) y2=j;
                checked[i][j] = CHECKED;

                // Neighbours are tested in the order (i, j+1), (i+1, j+1), (i+1, j), (i+1, j-1),
                // (i, j-1), (i-1, j-1), (i-1, j), (i-1, j+1); a marked neighbour already visited
                // adds nothing.
                if (pixel[i].length > j+1 && checked[i][j+1] == NOTCHECKED && pixel[i][j+1] == CHECKED)
                {
                    toDevelop.add(new Point(i, j+1));
                }
                else if(pixel[i].length <= j+1){
                    points.add(new Point(i, j));
                }
                else if(pixel[i][j+1] == NOTCHECKED)
                {
                    points.add(new Point(i, j+1));
                }

                if (pixel[i].length > j+1 && pixel.length > i+1 && checked[i+1][j+1] == NOTCHECKED && pixel[i+1][j+1] == CHECKED)
                {
                    toDevelop.add(new Point(i+1, j+1));
                }else if (pixel[i].length > j+1 && pixel.length > i+1)
                       {
                            if(pixel[i+1][j+1] == NOTCHECKED)
                            {
                                points.add(new Point(i+1, j+1));
                            }
                       }else points.add(new Point(i, j));

                if (pixel.length > i+1 && checked[i+1][j] == NOTCHECKED && pixel[i+1][j] == CHECKED)
                {
                    toDevelop.add(new Point(i+1, j));
                }
                else if(pixel.length <= i+1)
                {
                    points.add(new Point(i, j));
                } else if(pixel[i+1][j] == NOTCHECKED)
                {
                    points.add(new Point(i+1, j));
                }

                if (pixel.length > i+1 && j>0 && checked[i+1][j-1] == NOTCHECKED && pixel[i+1][j-1] == CHECKED)
                {
                    toDevelop.add(new Point(i+1, j-1));
                }else if (pixel.length > i+1 && j>0)
                {
                    if(pixel[i+1][j-1] == NOTCHECKED)
                    {
                        points.add(new Point(i+1, j-1));
                    }
                }else points.add(new Point(i, j));

                if (j>0 && checked[i][j-1] == NOTCHECKED && pixel[i][j-1] == CHECKED)
                {
                    toDevelop.add(new Point(i, j-1));
                }
                else if(j<=0)
                {
                    points.add(new Point(i, j));
                }
                else if(pixel[i][j - 1] == NOTCHECKED)
                {
                    points.add(new Point(i, j-1));
                }

                if (j>0 && i>0 && checked[i-1][j-1] == NOTCHECKED && pixel[i-1][j-1] == CHECKED)
                {
                    toDevelop.add(new Point(i-1, j-1));
                }
                else if(j>0 && i>0)
                {
                    if(pixel[i-1][j-1] == NOTCHECKED)
                    {
                        points.add(new Point(i-1, j-1));
                    }
                }else points.add(new Point(i, j));

                if (i>0 && checked[i-1][j] == NOTCHECKED && pixel[i-1][j] == CHECKED)
                {
                    toDevelop.add(new Point(i-1, j));
                }
                else if(i<=0)
                {
                    points.add(new Point(i, j));
                }
                else if(pixel[i - 1][j] == NOTCHECKED)
                {
                    points.add(new Point(i-1, j));
                }

                if (pixel[i].length > j+1 && i>0 && checked[i-1][j+1] == NOTCHECKED && pixel[i-1][j+1] == CHECKED)
                {
                    toDevelop.add(new Point(i-1, j+1));
                }
                else if(pixel[i].length > j+1 && i>0)
                {
                    if(pixel[i-1][j+1] == NOTCHECKED)
                    {
                        points.add(new Point(i-1, j+1));
                    }
                }else points.add(new Point(i, j));

                // Copies the shared box into this blob's record after each pixel, so it holds the
                // final box when the fill ends.
                rb.x1 = x1;
                rb.x2 = x2;
                rb.y1 = y1;
                rb.y2 = y2;
            }
            catch(Exception e) {
                // Reports the pixel and continues with the rest of the fill.
                System.out.println(e+" Developing border shape "+i+" "+j);
            }
        }
    }
    
    /*****************************************************************
     * Camera Event for all effects using a camera component.
     ****************************************************************/
    
    private ArrayList<CameraListener> listeners = new ArrayList<CameraListener>();

    /**
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    public void addCameraListener(CameraListener cl) {
        listeners.add(cl);
    }

    public void removeCameraListener(CameraListener cl) {
        listeners.remove(cl);
    }

    public void fireCameraEvent(CameraEvent ce) {
        // Calls listeners in the order added, on the thread running process; changing the list
        // from inside a listener can make this iterator throw ConcurrentModificationException.
        Iterator i = listeners.iterator();

        while (i.hasNext()) {
            CameraListener c = (CameraListener)i.next();
            c.shapeOnCameraDetected(ce);
        }
    }
}
