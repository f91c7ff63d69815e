// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A saved configuration as the host hands it back to a mode.
 */
public class ReloadModuleData {

    private final List<ReloadedInitializer> initializers;

    public ReloadModuleData(List<ReloadedInitializer> initializers) {
        this.initializers = initializers;
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    /**
     * One saved initializer: its name, its options by setting name and its additional settings.
     */
    public static class ReloadedInitializer {

        private final String name;
        private final Map<String, String> settings;
        private final Map<String, String> additionalSettings;

        public ReloadedInitializer(String name, Map<String, String> settings, Map<String, String> additionalSettings) {
            this.name = name;
            this.settings = settings;
            this.additionalSettings = additionalSettings;
        }

        public String getName() {
            return name;
        }

        public Iterator<String> getSettings() {
            return settings.keySet().iterator();
        }

        public String getOption(String setting) {
            return settings.get(setting);
        }

        public Iterator<String> getAdditionalSettings() {
            return additionalSettings.keySet().iterator();
        }

        public String getAdditionalSetting(String setting) {
            return additionalSettings.get(setting);
        }
    }
}
