/*
 * Opens a media source, routes every video track through a CameraShapesEffect, and shows the raw
 * video beside the outline panel, with its configuration panel below. createProcessor steps the
 * processor through configure and realize, polling its state after each, because JMF allows codec
 * chains to be set only once the processor is configured and before it is realized. main then
 * wires OutlineEffect to the same effect instance, lays out the frame and starts playback.
 */
package pritarix;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.media.Codec;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.swing.JFrame;

public class Pritarix {

    // Play the camera (args[0], else vfw://0) through the effects
    public static void main(String[] args) {
        String locator = args.length > 0 ? args[0] : "vfw://0";
        CameraShapesEffect cse = new CameraShapesEffect();
        Processor processor = null;

        try {
            processor = createProcessor(locator, cse);
        }
        catch(Exception e) {
            System.err.println(e.getMessage());
            // Exits here because processor stays null on failure and is used unconditionally
            // below.
            System.exit(1);
        }

        OutlineEffect effect = new OutlineEffect();
        effect.setCameraComponent(cse);

        // The visual component exists only once the processor is realized, which createProcessor
        // guarantees before returning.
        Component video = processor.getVisualComponent();
        effect.getEffectPanel().setPreferredSize(video.getPreferredSize());

        JFrame frame = new JFrame("Pritarix");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(video, BorderLayout.WEST);
        frame.getContentPane().add(effect.getEffectPanel(), BorderLayout.CENTER);
        frame.getContentPane().add(effect.getConfigurePanel(), BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);

        // Started only after the frame is visible, so frames processed from here on reach a
        // displayed panel.
        processor.start();
    }

    // Build a realized processor whose video track goes through the effect
    static Processor createProcessor(String locator, CameraShapesEffect cse) throws Exception {
        Processor processor = Manager.createProcessor(new MediaLocator(locator));

        processor.configure();
        waitForState(processor, Processor.Configured);

        TrackControl[] tracks = processor.getTrackControls();
        for (int i=0;i<tracks.length;i++) {
            if (tracks[i].getFormat() instanceof VideoFormat) {
                // The chain holds only cse, so each decoded video frame passes through it;
                // non-video tracks keep their default handling.
                tracks[i].setCodecChain(new Codec[] { cse });
            }
        }
        // A null content descriptor makes the processor render its output like a player instead of
        // producing an output data source.
        processor.setContentDescriptor(null);

        processor.realize();
        waitForState(processor, Processor.Realized);
        return processor;
    }

    private static void waitForState(Processor processor, int state) throws InterruptedException {
        // Processor state constants increase as the processor advances, so this returns once the
        // target state is reached or passed; there is no timeout.
        while (processor.getState() < state) {
            Thread.sleep(10);
        }
    }
}
