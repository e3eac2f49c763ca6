/*
 * Callback for each shape the camera effect reports, receiving its event.
 */
package pritarix;

public interface CameraListener {
    public void shapeOnCameraDetected(CameraEvent ce);
}
