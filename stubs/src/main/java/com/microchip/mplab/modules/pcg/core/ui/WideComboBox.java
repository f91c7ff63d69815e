// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.ui;

import javax.swing.JComboBox;

/**
 * A combo box (MCC's widens its pop-up to the longest item; a plain one here).
 */
public class WideComboBox<E> extends JComboBox<E> {
}
