// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

/**
 * A peripheral module of the device (ECCP1, say), its device data and its mode.
 */
public class Module {

    private final String moduleName;
    private final ModuleData moduleData;
    private ModuleMode mode;

    /** Adds the module to the host's project. */
    public Module(String moduleName, ModuleData moduleData) {
        this.moduleName = moduleName;
        this.moduleData = moduleData;
        PCGManager.getManager().addModule(this);
    }

    public String getModuleName() {
        return moduleName;
    }

    public ModuleData getModuleData() {
        return moduleData;
    }

    public ModuleMode getMode() {
        return mode;
    }

    void setMode(ModuleMode mode) {
        this.mode = mode;
    }
}
