// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One named set of register options and additional settings of a mode.
 */
public class Initializer {

    private String name;
    private String comment = "";
    private final List<RegisterInterface> registers = new ArrayList<RegisterInterface>();
    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<String, String>();

    public Initializer(String name) {
        this.name = name;
    }

    /** The name, or the name followed by the first number that no other initializer has. */
    public static String getInitializerUniqueName(String name, List<Initializer> initializers) {
        String unique = name;
        for (int n = 1; nameTaken(unique, initializers); n++) {
            unique = name + n;
        }
        return unique;
    }

    private static boolean nameTaken(String name, List<Initializer> initializers) {
        for (Initializer init : initializers) {
            if (init.getName().equals(name)) return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void add(RegisterInterface register) {
        registers.add(register);
    }

    public List<RegisterInterface> getRegisters() {
        return registers;
    }

    /** Sets a setting's option by the setting's name; throws on a setting none of the registers has. */
    public void setOption(String settingName, String option) {
        for (RegisterInterface reg : registers) {
            for (Setting s : reg.getSettings()) {
                if (s.getName().equals(settingName)) {
                    options.put(settingName, option);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no setting " + settingName + " in initializer " + name);
    }

    public void setOptionByAlias(String alias, String option) {
        Setting s = settingByAlias(alias);
        setOption(s == null ? alias : s.getName(), option);
    }

    public String getOptionByAlias(String alias) {
        Setting s = settingByAlias(alias);
        return s == null ? null : options.get(s.getName());
    }

    private Setting settingByAlias(String alias) {
        for (RegisterInterface reg : registers) {
            for (Setting s : reg.getSettings()) {
                if (s.getAlias().equals(alias)) return s;
            }
        }
        return null;
    }

    /** The options set, by setting name. */
    public Map<String, String> getOptions() {
        return options;
    }

    /** The register's value, composed from the options of its settings. */
    public int getRegisterValue(RegisterInterface register) {
        int value = 0;
        for (Setting s : register.getSettings()) {
            String option = options.get(s.getName());
            if (option != null) value |= s.compose(option);
        }
        return value;
    }

    public void setAdditionalSetting(String setting, String option) {
        additionalSettings.put(setting, option);
    }

    public String getAdditionalSettingOption(String setting) {
        return additionalSettings.get(setting);
    }

    public void removeAdditionalSettingOption(String setting) {
        additionalSettings.remove(setting);
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }
}
