// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

/**
 * What a mode gives the host to save: its initializers.
 */
public class SaveConfigurationData {

    private final List<Initializer> initializers;

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }
}
