// Stand-in host (in place of MCC, which loads the mode): reads a device data file.
package standin;

import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a device data file (see pic16f1939.txt for its lines) and starts the host on it.
 */
public final class Device {

    private Device() {
    }

    /** The default device: ECCP1 of a PIC16F1939. */
    public static InputStream defaultData() {
        return Device.class.getResourceAsStream("pic16f1939.txt");
    }

    /**
     * Starts a new host with the file's clock, pins and modules.
     * @return the registers of the ECCP module the file describes
     */
    public static ModuleData load(InputStream in) throws IOException {
        long clock = 0;
        List<Pin> pins = new ArrayList<Pin>();
        Map<String, Map<String, String>> modules = new LinkedHashMap<String, Map<String, String>>();
        ModuleData data = new ModuleData();
        Register register = null;
        Setting setting = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] words = line.split("\\s+");
                switch (words[0]) {
                    case "clock":
                        clock = Long.parseLong(words[1]);
                        break;
                    case "module":
                        Map<String, String> properties = new LinkedHashMap<String, String>();
                        for (int i = 2; i < words.length; i++) {
                            String[] pair = words[i].split("=", 2);
                            properties.put(pair[0], pair[1]);
                        }
                        modules.put(words[1], properties);
                        break;
                    case "pin":
                        pins.add(new Pin(words[1], Arrays.asList(words).subList(2, words.length)));
                        break;
                    case "register":
                        register = new Register(words[1], words[2]);
                        data.addRegister(register);
                        break;
                    case "setting":
                        String[] bits = words[3].split(":");
                        setting = new Setting(words[1], words[2], Integer.parseInt(bits[0]), Integer.parseInt(bits[bits.length - 1]));
                        register.addSetting(setting);
                        break;
                    case "option":
                        int space = line.lastIndexOf(' ');
                        setting.addOption(new Option(line.substring(7, space).trim(), Integer.parseInt(line.substring(space + 1))));
                        break;
                    default:
                        throw new IOException("unknown device data line: " + line);
                }
            }
        }
        PCGManager.start(clock, pins, modules);
        return data;
    }
}
