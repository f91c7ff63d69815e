// Stand-in host (in place of MCC, which loads the mode): writes and reads a mode's saved configuration.
package standin;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData.ReloadedInitializer;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain text file, a line each: "initializer NAME", then its "setting NAME=OPTION"
 * (by setting name) and "additional NAME=VALUE" lines.
 */
public final class SavedConfiguration {

    private SavedConfiguration() {
    }

    public static void write(Path file, SaveConfigurationData data) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (Initializer init : data.getInitializers()) {
            lines.add("initializer " + init.getName());
            for (Map.Entry<String, String> e : init.getOptions().entrySet()) {
                lines.add("setting " + e.getKey() + "=" + e.getValue());
            }
            for (Map.Entry<String, String> e : init.getAdditionalSettings().entrySet()) {
                lines.add("additional " + e.getKey() + "=" + e.getValue());
            }
        }
        Files.write(file, lines);
    }

    public static ReloadModuleData read(Path file) throws IOException {
        List<ReloadedInitializer> initializers = new ArrayList<ReloadedInitializer>();
        Map<String, String> settings = null;
        Map<String, String> additional = null;
        for (String line : Files.readAllLines(file)) {
            int space = line.indexOf(' ');
            if (space < 0) continue;
            String kind = line.substring(0, space);
            String rest = line.substring(space + 1);
            if (kind.equals("initializer")) {
                settings = new LinkedHashMap<String, String>();
                additional = new LinkedHashMap<String, String>();
                initializers.add(new ReloadedInitializer(rest, settings, additional));
                continue;
            }
            String[] pair = rest.split("=", 2);
            (kind.equals("setting") ? settings : additional).put(pair[0], pair[1]);
        }
        return new ReloadModuleData(initializers);
    }
}
