// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.events;

import java.beans.PropertyChangeEvent;

/**
 * A property of another module changed; the source is that module's name.
 */
public class ModuleEvent extends PropertyChangeEvent {

    public ModuleEvent(String moduleName, String propertyName, Object oldValue, Object newValue) {
        super(moduleName, propertyName, oldValue, newValue);
    }
}
