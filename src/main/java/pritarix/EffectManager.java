/*
 * Base panel for an effect's view, holding a configure panel and the CameraShapesEffect whose
 * shape events it receives.
 */
package pritarix;

import javax.swing.JPanel;

public abstract class EffectManager extends JPanel {
    protected JPanel jPanelConfigure = new JPanel();
    protected CameraShapesEffect cse;
    
    public final JPanel getConfigurePanel() {
        return this.jPanelConfigure;
    }
    
    public final void setConfigurePanel(JPanel jPanelConfigure) {
        this.jPanelConfigure = jPanelConfigure;
    }
    
    public final JPanel getEffectPanel() {
        return this;
    }
    
    public final CameraShapesEffect getCameraComponent() {
        return cse;
    }

    public final void setCameraComponent(CameraShapesEffect cse) {
        this.cse = cse;
        // Subclasses must implement CameraListener or this cast throws ClassCastException; each
        // call registers again, so repeated calls give duplicate events.
        this.cse.addCameraListener((CameraListener)this);
    }
}
