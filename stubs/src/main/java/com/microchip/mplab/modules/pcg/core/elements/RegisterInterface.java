// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

/**
 * The register as an initializer holds it.
 */
public interface RegisterInterface {

    String getAlias();

    String getName();

    List<Setting> getSettings();
}
