// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

import java.util.List;

/**
 * A device pin: the functions it offers, the one it is given to and its settings.
 */
public class Pin {

    public static final int OUTPUT = 0;
    public static final int INPUT = 1;

    private final String name;
    private final List<String> functions;
    private String functionName;
    private Module owner;
    private String customName;
    private int direction = INPUT;
    private boolean digital;
    private boolean startingValue;
    private boolean wpu;

    public Pin(String name, List<String> functions) {
        this.name = name;
        this.functions = functions;
    }

    public String getName() {
        return name;
    }

    public boolean offers(String function) {
        return functions.contains(function);
    }

    /** The function this pin is given to, or null while it is free. */
    public String getFunctionName() {
        return functionName;
    }

    public Module getOwner() {
        return owner;
    }

    /** Gives the pin to a module's function (owner null frees it). */
    public void allocate(String function, Module module) {
        functionName = function;
        owner = module;
        customName = module == null ? null : function;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public void enableWpu(boolean wpu) {
        this.wpu = wpu;
    }
}
