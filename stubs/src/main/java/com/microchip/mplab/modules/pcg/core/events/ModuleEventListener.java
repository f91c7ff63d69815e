// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.events;

/**
 * Told when a module it requested changes a property.
 */
public interface ModuleEventListener {

    void moduleChanged(ModuleEvent event);
}
