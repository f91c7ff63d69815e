// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

/**
 * A register of the device data and its settings.
 */
public class Register implements RegisterInterface {

    private final String name;
    private final String alias;
    private final List<Setting> settings = new ArrayList<Setting>();

    public Register(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public void addSetting(Setting setting) {
        settings.add(setting);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public boolean containsSettingByAlias(String alias) {
        return getSettingByAlias(alias) != null;
    }

    public Setting getSettingByAlias(String alias) {
        for (Setting s : settings) {
            if (s.getAlias().equals(alias)) return s;
        }
        return null;
    }

    public RegisterInterface getRegisterInterface() {
        return this;
    }
}
