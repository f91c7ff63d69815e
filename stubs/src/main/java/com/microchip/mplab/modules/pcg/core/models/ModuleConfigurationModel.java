// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

/**
 * A mode's data model as the host reads it.
 */
public interface ModuleConfigurationModel {

    String getModeName();

    List<Initializer> getInitializers();
}
