// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The registers of one peripheral module, from the device data.
 */
public class ModuleData {

    private final List<Register> registers = new ArrayList<Register>();

    public void addRegister(Register register) {
        registers.add(register);
    }

    public boolean containsRegisterByAlias(String alias) {
        return getRegisterByAlias(alias) != null;
    }

    public Register getRegisterByAlias(String alias) {
        for (Register r : registers) {
            if (r.getAlias().equals(alias)) return r;
        }
        return null;
    }

    public Setting getSettingByAlias(String alias) {
        for (Register r : registers) {
            if (r.containsSettingByAlias(alias)) return r.getSettingByAlias(alias);
        }
        return null;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }
}
