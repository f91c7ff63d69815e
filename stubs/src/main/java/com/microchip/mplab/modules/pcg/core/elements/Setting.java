// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A bit field of a register: its options, or a number when it lists none.
 */
public class Setting {

    private final String name;
    private final String alias;
    private final int lowBit;
    private final int mask;
    private final List<Option> options = new ArrayList<Option>();

    public Setting(String name, String alias, int highBit, int lowBit) {
        this.name = name;
        this.alias = alias;
        this.lowBit = lowBit;
        this.mask = ((1 << (highBit - lowBit + 1)) - 1) << lowBit;
    }

    public void addOption(Option option) {
        options.add(option);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean containsOption(String option) {
        return getOption(option) != null;
    }

    public Option getOption(String option) {
        for (Option o : options) {
            if (o.getName().equals(option)) return o;
        }
        return null;
    }

    public Iterator<Option> getOptionsIterator() {
        return options.iterator();
    }

    /**
     * The bits this setting puts in its register: a listed option's value at the
     * field's position, or a number that holds its bits already in place.
     */
    public int compose(String option) {
        Option o = getOption(option);
        int bits = o != null ? o.getValue() << lowBit : Integer.decode(option);
        return bits & mask;
    }
}
