// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.events;

/**
 * Told of a viewer's events.
 */
public interface ViewerEventListener {

    void viewerChanged(ViewerEvent event);
}
