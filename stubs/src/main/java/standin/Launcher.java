// Stand-in host (in place of MCC, which loads the mode): opens the Enhanced PWM mode in a window.
package standin;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import welveno.Eccpv2EpwmMode;

/**
 * Does MCC's part: loads the device data, creates the module and its mode, reopens the
 * saved configuration, shows the mode's screen with a Generate button, prints the alerts.
 * Arguments, all optional: output folder (mcc_generated_files), module name (ECCP1), device data file.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args.length > 0 ? args[0] : "mcc_generated_files");
        String name = args.length > 1 ? args[1] : "ECCP1";
        InputStream deviceData = args.length > 2 ? Files.newInputStream(Paths.get(args[2])) : Device.defaultData();
        SwingUtilities.invokeAndWait(() -> {
            try {
                open(out, name, Device.load(deviceData));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void open(Path out, String name, ModuleData data) throws Exception {
        PCGManager.getManager().setAlertListener(mode -> System.out.println(mode.getModuleName() + " alerts: " + mode.getAlerts().values()));
        UIManager.getDefaults().put("PCG.backgroundColor", new Color(0xEEF2F7));
        Eccpv2EpwmMode mode = new Eccpv2EpwmMode(new Module(name, data));
        Path saved = Generator.savedConfiguration(out, name);
        if (Files.exists(saved)) {
            mode.reloadConfiguration(SavedConfiguration.read(saved));
            System.out.println("reopened " + saved);
        }
        mode.enableMode();
        mode.additionalActions();

        JFrame frame = new JFrame(name + " - " + mode.getConfigurationDescription());
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> {
            try {
                System.out.println("generated " + Generator.generate(out));
            } catch (Exception ex) {
                System.out.println("generation failed: " + ex);
            }
        });
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.add(generate, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
