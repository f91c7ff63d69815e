/*
 * Builds and drives a Swing settings panel for one enhanced PWM instance. The constructor trims
 * the combo-box choices to what the instance supports: bridge pins, comparators, the FLT0 shutdown
 * input and the timers. The public setters load saved values into the widgets, and
 * displayCurrentInitializerSettings is the bulk entry that calls them in order. User edits travel
 * the other way through the private listeners, which turn each visible label into a key string and
 * send it with fireViewerEvent under "setting". Display labels double as identifiers, so the
 * constants, the model arrays in initComponents and the strings tested in the listeners must stay
 * identical.
 */
package welveno;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 *
 * @function Provides the viewer component for the ECCPv2 EPWM initializer 
 *
 *
 */
public class Eccpv2EpwmModeViewer extends ModeContainer {

    /**
     * Inclusive bounds the duty-cycle verifier clamps to. A typed 0 is shown and sent as 1, and
     * 250 as 100.
     */
    public static final int MIN_DUTY_VALUE = 1;
    public static final int MAX_DUTY_VALUE = 100;
    public static final int MIN_PR_VALUE = 0;
    public static final int MAX_PR_VALUE = 255;
    /**
     * Inclusive bounds for the delay-count field, matching the "0 ≤" and "≤ 63" labels beside it;
     * the delay verifier clamps to them.
     */
    public static final int MIN_DELAY_COUNTS = 0;
    public static final int MAX_DELAY_COUNTS = 63;
    /**
     * Mode labels serve as both combo entries and identifiers. removeItem, setSelectedItem and the
     * mode listener compare them with equals, so each must match the pwmModeBox model text
     * character for character.
     */
    public final String PWM_MODE_BOX_SINGLE = "Single Output (PxA - modulated; PxB, PxC, PxD - inactive)";
    public final String PWM_MODE_BOX_SINGLE_STEERING = "Single Output with PWM Steering";
    public final String PWM_MODE_BOX_HALF_BRIDGE = "Half Bridge (PxA, PxB - modulated w/ dead-band control; PxC, PxD - inactive)";
    public final String PWM_MODE_BOX_FULL_BRIDGE = "Full Bridge Forward (PxA - active, PxD - modulated; PxB, PxC - inactive)";
    public final String PWM_MODE_BOX_FULL_BRIDGE_REVERSE = "Full Bridge Reverse (PxC - active, PxB - modulated; PxA, PxD - inactive)";
    /**
     * Shutdown-source labels. asSourceBoxItemStateChanged turns each one into a key such as "C1Hi"
     * or "FLT0_pin Lo", and setAutoShutdownSource maps the keys back. The FLT0 entries are not in
     * the initial model; the constructor appends them only when hasASFLT0 is true.
     */
    public final String PWM_AS_DISABLED = "disabled";
    public final String PWM_AS_C1_HIGH = "Comparator 1 output is high";
    public final String PWM_AS_C2_HIGH = "Comparator 2 output is high";
    public final String PWM_AS_C1_C2_HIGH = "Comparator 1 or 2 output is high";
    public final String PWM_AS_INT_LOW = "INT pin is low";
    public final String PWM_AS_INT_LOW_C1_HIGH = "INT pin is low or Comparator 1 output is high";
    public final String PWM_AS_INT_LOW_C2_HIGH = "INT pin is low or Comparator 2 output is high";
    public final String PWM_AS_INT_LOW_C1_C2_HIGH = "INT pin is low or Comparator 1 or 2 output is high";
    public final String PWM_AS_FLT0_LOW = "FLT0 pin is low";
    public final String PWM_AS_FLT0_LOW_C1_LOW = "FLT0 pin is low or Comparator 1 output is low";
    public final String PWM_AS_FLT0_LOW_C2_LOW = "FLT0 pin is low or Comparator 2 output is low";
    public final String PWM_AS_FLT0_LOW_C1_C2_LOW = "FLT0 pin is low or Comparator 1 or 2 output is low";
    
    
    private boolean stopFire = false;
    /**
     * Text shown under the timer box. The second message names Timer2, and setUseTimer rewrites
     * that name when another timer is loaded, for example into "Please refer to the Timer4 tab to
     * adjust the PWM frequency".
     */
    private final String TIMER_MESSAGE_SELECTION = "Please refer to the selected timer to adjust the PWM frequency";
    private final String TIMER_MESSAGE_NO_SELECTION = "Please refer to the Timer2 tab to adjust the PWM frequency";

    
    
    /**
     * @function Creates new form Eccpv2EpwmModeViewer
     */
    public Eccpv2EpwmModeViewer(List<Initializer> initializers, boolean fullbridge, boolean hasCMP1, 
                                boolean hasCMP2, String instance, boolean hasTimerSel, 
                                ArrayList<String> usesTimers, boolean hasASFLT0) 
    {      
        // initComponents must run first, because the verifiers and list edits below use its
        // widgets; relayout is called both before and after the initializers are handed to the
        // base class.
        initComponents();
        super.relayout();  
        super.setInitializers(initializers);
        super.relayout();
        
        // The colour comes from a UI defaults key. If the key is absent the cast yields null,
        // which Swing treats as inheriting the parent's background.
        final Color color = (Color) UIManager.getDefaults().get("PCG.backgroundColor");
        setBackground(color);
        settings.setBackground(color);
        
        
        //user input verifier to prevent wrong duty cycle values
        dutyCycleField.setInputVerifier(new InputVerifier() 
        {
            // Runs when the field is about to lose focus, and also on Enter through
            // dutyCycleFieldActionPerformed. An out-of-range number is clamped, written back and
            // still accepted, so "150" becomes "100" and 100 is sent as dutychanged. Text that is
            // not an int, such as "abc", "" or "12.5", resets the field to "1", sends nothing and
            // returns false, which makes Swing keep focus in the field.
            public boolean verify(JComponent jc)
            {
                int value;
                JTextField tf = (JTextField) jc;
                try 
                {
                    value = Integer.parseInt(tf.getText());

                    if (value < MIN_DUTY_VALUE) 
                    {
                        value = MIN_DUTY_VALUE;
                        // The corrected text is written back so the field always shows the value
                        // that is about to be sent.
                        setDutyCycle(Integer.toString(MIN_DUTY_VALUE));
                    } else if (value > MAX_DUTY_VALUE) 
                    {
                        value = MAX_DUTY_VALUE;
                        setDutyCycle(Integer.toString(MAX_DUTY_VALUE));
                    }

                } catch (NumberFormatException e) 
                {
                    value = MIN_DUTY_VALUE;
                    setDutyCycle(Integer.toString(MIN_DUTY_VALUE));
                    return false;
                }
                //send input to r/c
                fireViewerEvent("setting", "dutychanged", value);
                return true;
            }
        });
        
        //user input verifier to prevent wrong delaycounts values
        delayCounts.setInputVerifier(new InputVerifier() 
        {
            // Same scheme as the duty verifier, with range 0..63. "70" is shown and sent as 63 and
            // "-3" as 0. Non-numeric text resets the field to "0", sends no delaychanged and
            // returns false.
            public boolean verify(JComponent jc)
            {
                int value;
                JTextField tf = (JTextField) jc;
                try 
                {
                    value = Integer.parseInt(tf.getText());

                    if (value < MIN_DELAY_COUNTS) 
                    {
                        value = MIN_DELAY_COUNTS;
                        setDelayCounts(Integer.toString(MIN_DELAY_COUNTS));
                    } else if (value > MAX_DELAY_COUNTS) 
                    {
                        value = MAX_DELAY_COUNTS;
                        setDelayCounts(Integer.toString(MAX_DELAY_COUNTS));
                    }

                } catch (NumberFormatException e) 
                {
                    value = MIN_DELAY_COUNTS;
                    setDelayCounts(Integer.toString(MIN_DELAY_COUNTS));
                    return false;
                }
                //send input to r/c
                fireViewerEvent("setting", "delaychanged", value);
                return true;
            }
        });
        
        //without full bridge support, replace the mode options with the two-pin variants
        if (!fullbridge)
        {
            pwmModeBox.removeItem(PWM_MODE_BOX_FULL_BRIDGE);
            pwmModeBox.removeItem(PWM_MODE_BOX_FULL_BRIDGE_REVERSE);
            pwmModeBox.removeItem(PWM_MODE_BOX_HALF_BRIDGE);
            pwmModeBox.removeItem(PWM_MODE_BOX_SINGLE);
            pwmModeBox.removeItem(PWM_MODE_BOX_SINGLE_STEERING);
            
            pwmModeBox.addItem("Single Output (PxA - modulated; PxB - inactive)");
            pwmModeBox.addItem(PWM_MODE_BOX_SINGLE_STEERING);
            pwmModeBox.addItem("Half Bridge (PxA, PxB - modulated w/ dead-band control");
            
            //remove the settings from pin polarity that doesn't apply to these modes
            pinPolarityBox.removeItem("PxA, PxB, PxC, PxD: active-high");
            pinPolarityBox.addItem("PxA, PxB: active-high");
            
            pinPolarityBox.removeItem("PxA, PxC: active-high; PxB, PxD: active-low");
            pinPolarityBox.addItem("PxA: active-high; PxB: active-low");
            
            pinPolarityBox.removeItem("PxA, PxC: active-low; PxB, PxD: active-high");
            pinPolarityBox.addItem("PxA: active-low; PxB: active-high");
            
            pinPolarityBox.removeItem("PxA, PxB, PxC, PxD: active-low");
            pinPolarityBox.addItem("PxA, PxB: active-low");
         
            //hide unavailable pins in pwm steering
            steeringEnableC.setVisible(false);
            steeringEnableD.setVisible(false);
            
            //update the labels as well...
            jLabel10.setText(jLabel10.getText().replaceAll(" and PxC", ""));
            jLabel14.setText(jLabel14.getText().replaceAll(" and PxD", ""));
        }
        
        //if only CMP1 is available for the specific ECCP instance
        //remove options that use CMP2 from the ACS for this instance only
        if (hasCMP1 && !hasCMP2)
        {
            asSourceBox.removeItem(PWM_AS_C2_HIGH);
            asSourceBox.removeItem(PWM_AS_C1_C2_HIGH);
            
            if(hasASFLT0)
            {
                asSourceBox.removeItem(PWM_AS_FLT0_LOW_C2_LOW);
                asSourceBox.removeItem(PWM_AS_FLT0_LOW_C1_C2_LOW);
            }
            else 
            {
                asSourceBox.removeItem(PWM_AS_INT_LOW_C2_HIGH);
                asSourceBox.removeItem(PWM_AS_INT_LOW_C1_C2_HIGH);
            }
        }
        //if no comparators are available for this instance at all, then remove those options
        else
        {
            if (hasCMP1 == false)
            {
                asSourceBox.removeItem(PWM_AS_C1_HIGH);
                asSourceBox.removeItem(PWM_AS_C2_HIGH);
                asSourceBox.removeItem(PWM_AS_C1_C2_HIGH);
            
                
                if(hasASFLT0)
                {
                    asSourceBox.removeItem(PWM_AS_FLT0_LOW_C1_LOW);
                    asSourceBox.removeItem(PWM_AS_FLT0_LOW_C2_LOW);
                    asSourceBox.removeItem(PWM_AS_FLT0_LOW_C1_C2_LOW);
                }
                else 
                {
                    asSourceBox.removeItem(PWM_AS_INT_LOW_C1_HIGH);
                    asSourceBox.removeItem(PWM_AS_INT_LOW_C2_HIGH);
                    asSourceBox.removeItem(PWM_AS_INT_LOW_C1_C2_HIGH);            
                }            
            }
        }
        
        //if the PWM module has more than one timer tied to it
        if(hasTimerSel)
        {
            for (int i = 0; i < usesTimers.size(); i++)
            {
                timerBox.addItem(usesTimers.get(i));
            }
            
            timerMessage.setText(TIMER_MESSAGE_SELECTION);
        }
        //only one timer tied to this PWM module
        else 
        {
            // Only the first entry is used. usesTimers must therefore hold at least one name even
            // when hasTimerSel is false, and an empty list throws IndexOutOfBoundsException.
            timerBox.addItem(usesTimers.get(0));
            
            timerMessage.setText(TIMER_MESSAGE_NO_SELECTION);
        }
        
        //if the PWM module supports both INT and FLT0 pins in ACS interface
        //then remove INT pin configs and add FLT0 pin configs only
        if(hasASFLT0)
        {
            asSourceBox.removeItem(PWM_AS_INT_LOW);
            asSourceBox.removeItem(PWM_AS_INT_LOW_C1_HIGH);
            asSourceBox.removeItem(PWM_AS_INT_LOW_C2_HIGH);
            asSourceBox.removeItem(PWM_AS_INT_LOW_C1_C2_HIGH);

            asSourceBox.addItem(PWM_AS_FLT0_LOW);
            //only the FLT0 sources whose comparators this instance has
            if (hasCMP1)
                asSourceBox.addItem(PWM_AS_FLT0_LOW_C1_LOW);
            if (hasCMP1 && hasCMP2)
            {
                asSourceBox.addItem(PWM_AS_FLT0_LOW_C2_LOW);
                asSourceBox.addItem(PWM_AS_FLT0_LOW_C1_C2_LOW);
            }
        }
        
        //if there is only one timer available for the PWM instance
        //then disable the combobox because there is nothing to select
        if (timerBox.getItemCount() < 2)
        {
            timerBox.setEnabled(false);
            jLabel3.setEnabled(false);
        }
    }
    

    /**
     * Loads a stored initializer into the widgets. Plain text values (duty, frequency, CCPR,
     * period, resolution, delay) are copied as given, and keyed values go through the per-widget
     * setters. An unrecognised key leaves its widget as it was, except that the shutdown source
     * falls back to disabled and the two pin-state boxes fall back to tri-state. Combo selections
     * made here run the item listeners, so several values are sent back as setting events during
     * loading.
     */
    public void displayCurrentInitializerSettings(int selectedInitializer,
            String timer, String duty, String freq, String ccpr, 
            String ccprhigh, String ccprlow, String period, String resolution,
            String delaycounts, String delaytime, String mode, String steering, 
            String sync, String pinpolarity, String assource, String prsen, 
            String pssbd, String pssdac, String stra, String strb, 
            String strc, String strd, String instance) 
    {
        //initializer index
        super.setSelectedInitializer(selectedInitializer);
       
        //timer
        String oldTimer = this.timerBox.getSelectedItem().toString();

        // Matched by substring on lower-case keys, so a value containing "timer4" selects
        // "Timer4". setSelectedItem ignores a name the box does not hold, but the message text is
        // still rewritten. If no branch matches, the box and the message stay unchanged.
        if (timer.contains("timer2")) 
        {
            this.timerBox.setSelectedItem("Timer2");
            this.setUseTimer(oldTimer, "Timer2");
        } 
        else if (timer.contains("timer4")) 
        {
            this.timerBox.setSelectedItem("Timer4");
            this.setUseTimer(oldTimer, "Timer4");
        } 
        else if (timer.contains("timer6")) 
        {
            this.timerBox.setSelectedItem("Timer6");
            this.setUseTimer(oldTimer, "Timer6");
        }
        else if (timer.contains("timer8")) 
        {
            this.timerBox.setSelectedItem("Timer8");
            this.setUseTimer(oldTimer, "Timer8");
        }
        else if (timer.contains("timer10"))
        {
            this.timerBox.setSelectedItem("Timer10");
            this.setUseTimer(oldTimer, "Timer10");
        }

        //duty cycle
        this.setDutyCycle(duty);
        
        //pwm frequency
        this.pwmFrequency.setText(freq);
        
        //ccpr value
        this.setCCPRValue(ccpr);
        
        //pwm period
        this.setPwmPeriod(period);
        
        //pwm resolution
        this.setResolution(resolution);
        
        //delay counts
        this.setDelayCounts(delaycounts);
        
        //delay time
        this.setDelayTime(delaytime);

        //pwm mode
        //steering is enabled automatically in pwm mode options since
        //STRM is enabled only in singlesteering output
        if(steering.equals("steeringenabled"))
        {
            enableSteering();
            setPwmMode("singlesteering");
        }
        else
        {
            disableSteering();
            setPwmMode(mode);
        }
        
        //pwm steering occurence
        setSteeringOccurs(sync);
        
        //pwm steering A
        setSteeringA(stra, instance);
        
        //pwm steering B
        setSteeringB(strb, instance);
        
        //pwm steering C
        setSteeringC(strc, instance);
        
        //pwm steering D
        setSteeringD(strd, instance);
        
        //pwm pin polarity
        setPinPolarity(pinpolarity);
        
        //auto-shutdown source
        if(assource.equals("disabled"))
        {
            enableAutoShutdown(false);
        }
        else
        {
            enableAutoShutdown(true);
        }
        setAutoShutdownSource(assource);
        
        //pwm restart
        setPwmRestart(prsen);
        
        //auto-shutdown BD pins state
        setBDState(pssbd, instance);
        
        //auto-shutdown AC pins state
        setACState(pssdac, instance);
    }

    
    //set the auto-shutdown source based on choice
    public void setAutoShutdownSource(String source) 
    {
        // Inverse of the mapping in asSourceBoxItemStateChanged, and any unknown key selects
        // "disabled". A known key whose label the constructor removed for this instance leaves the
        // current selection as it was, because setSelectedItem ignores items not in the list.
        if (source.equals("C1Hi")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_C1_HIGH);
        } 
        else if (source.equals("C2Hi")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_C2_HIGH);
        } 
        else if (source.equals("C1Hi_C2Hi")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_C1_C2_HIGH);
        } 
        else if (source.equals("VilINT")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_INT_LOW);
        } 
        else if (source.equals("VilINT_C1Hi")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_INT_LOW_C1_HIGH);
        } 
        else if (source.equals("VilINT_C2Hi")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_INT_LOW_C2_HIGH);
        } 
        else if (source.equals("VilINT_C1Hi_C2Hi")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_INT_LOW_C1_C2_HIGH);
        }
        else if (source.equals("FLT0_pin Lo")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_FLT0_LOW);
        } 
        else if (source.equals("FLT0_pin or C1 Lo")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_FLT0_LOW_C1_LOW);
        } 
        else if (source.equals("FLT0_pin or C2 Lo")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_FLT0_LOW_C2_LOW);
        } 
        else if (source.equals("FLT0_pin or C1 or C2 Lo")) 
        {
            asSourceBox.setSelectedItem(PWM_AS_FLT0_LOW_C1_C2_LOW);
        }         
        else 
        {
            asSourceBox.setSelectedItem(PWM_AS_DISABLED);
        }
    }
    
    
    //set the steering occurence based on choice
    public void setSteeringOccurs(String steering) 
    {
        // Only the two known keys change the radio pair; any other value leaves it untouched.
        // setSelected fires no action event, so no STRSYNC is sent from here.
        if (steering.equals("start_at_begin")) 
        {
            steeringInstructionClock.setSelected(true);
            steeringNextPeriod.setSelected(false);
        } 
        else if (steering.equals("start_at_next")) 
        {
            steeringNextPeriod.setSelected(true);
            steeringInstructionClock.setSelected(false);
        }
    }
    
    
    //set the steering A pin based on choice
    public void setSteeringA(String steering, String instance) 
    {
        // The expected key is built by replacing every "x" with the instance, so instance "1"
        // turns "PxA_to_CCPxM" into "P1A_to_CCP1M". A matching key ticks the box, the matching
        // port key clears it, and anything else leaves it alone.
        if (steering.equals("PxA_to_CCPxM".replaceAll("x", instance))) 
        {
            steeringEnableA.setSelected(true);
        } 
        else if (steering.equals("PxA_to_port".replaceAll("x", instance))) 
        {
            steeringEnableA.setSelected(false);
        }
    }

    
    //set the steering B pin based on choice
    public void setSteeringB(String steering, String instance) 
    {
        // Same rule as setSteeringA, applied to the B pin box.
        if (steering.equals("PxB_to_CCPxM".replaceAll("x", instance))) 
        {
            steeringEnableB.setSelected(true);
        } 
        else if (steering.equals("PxB_to_port".replaceAll("x", instance))) 
        {
            steeringEnableB.setSelected(false);
        }
    }
    
    
    //set the steering C pin based on choice
    public void setSteeringC(String steering, String instance) 
    {
        // Same rule as setSteeringA for the C box, which still takes the value when the
        // constructor has hidden it.
        if (steering.equals("PxC_to_CCPxM".replaceAll("x", instance))) 
        {
            steeringEnableC.setSelected(true);
        } 
        else if (steering.equals("PxC_to_port".replaceAll("x", instance))) 
        {
            steeringEnableC.setSelected(false);
        }
    }
    
    
    //set the steering D pin based on choice
    public void setSteeringD(String steering, String instance) 
    {
        // Same rule as setSteeringA for the D box, which still takes the value when the
        // constructor has hidden it.
        if (steering.equals("PxD_to_CCPxM".replaceAll("x", instance))) 
        {
            steeringEnableD.setSelected(true);
        } 
        else if (steering.equals("PxD_to_port".replaceAll("x", instance))) 
        {
            steeringEnableD.setSelected(false);
        }
    }
    
    
    //set the state of the B,D pins during auto-shutdown based on choice
    public void setBDState(String state, String instance)
    {
        // With instance "2" the high key is "P2BP2D_1" and the low key "P2BP2D_0"; every other
        // value selects tri-state. A change of selection runs asBDPinsBoxItemStateChanged.
        if(state.equals("PxBPxD_1".replaceAll("x", instance))) 
        {
            asBDPinsBox.setSelectedItem("high");
        } 
        else if(state.equals("PxBPxD_0".replaceAll("x", instance))) 
        {
            asBDPinsBox.setSelectedItem("low");
        } 
        else 
        {
            asBDPinsBox.setSelectedItem("tri-state");
        }
    }
    
    
    //set the state of the A,C pins during auto-shutdown based on choice
    public void setACState(String state, String instance) 
    {
        // Same mapping as setBDState for the A/C pair: "P2AP2C_1" gives high, "P2AP2C_0" gives
        // low, and anything else gives tri-state.
        if(state.equals("PxAPxC_1".replaceAll("x", instance))) 
        {
            asACPinsBox.setSelectedItem("high");
        } 
        else if(state.equals("PxAPxC_0".replaceAll("x", instance))) 
        {
            asACPinsBox.setSelectedItem("low");
        } 
        else 
        {
            asACPinsBox.setSelectedItem("tri-state");
        }
    }

    
    //set the PRSEN bit choice
    public void setPwmRestart(String restart) 
    {
        // Only the two known keys change the buttons. No PRSEN event results, because setSelected
        // does not fire the action listeners.
        if (restart.equals("automatic_restart")) 
        {
            asBitHardware.setSelected(true);
            asBitSoftware.setSelected(false);
        } 
        else if (restart.equals("manual_restart")) 
        {
            asBitHardware.setSelected(false);
            asBitSoftware.setSelected(true);
        }
    }
    
    
    //set the PWM pin polarity based on choice
    public void setPinPolarity(String polarity) 
    {
        //both lists keep the order high/high, high/low, low/high, low/low
        int index = polarity.contains("Clo") ? 2 : 0;
        // The A/C half of the key picks the pair (hi gives 0, lo gives 2), and the B/D half adds
        // one when it is low. "PxAPxClo_PxBPxDhi" gives 2, the A,C low / B,D high entry, and
        // "PxAPxChi_PxBPxDlo" gives 1. This works for either list because both hold four entries
        // in the same order; a key with neither part selects index 0.
        pinPolarityBox.setSelectedIndex(polarity.endsWith("Dlo") ? index + 1 : index);
    }
    
    
    //set the pwm frequency from r/c
    public void setPwmFrequency(String freq) 
    {
        // Shows the text exactly as given; setPWMFreq is the variant that takes a number and
        // formats it.
        pwmFrequency.setText(freq);
    }
    
    
    //set the pwm mode choice
    public void setPwmMode(String mode) 
    {
        // Branches that have a two-pin label try both spellings. setSelectedItem ignores the one
        // that is not present, so the same call works for whichever list the constructor built.
        // The full-bridge keys select nothing on a two-pin list, and an unknown key changes
        // nothing.
        if (mode.equals("single")) 
        {
            pwmModeBox.setSelectedItem(PWM_MODE_BOX_SINGLE);
            pwmModeBox.setSelectedItem("Single Output (PxA - modulated; PxB - inactive)"); //without full bridge
        } 
        else if (mode.equals("singlesteering")) 
        {
            pwmModeBox.setSelectedItem(PWM_MODE_BOX_SINGLE_STEERING);
        } 
        else if (mode.equals("halfbridge")) 
        {
            pwmModeBox.setSelectedItem(PWM_MODE_BOX_HALF_BRIDGE);
            pwmModeBox.setSelectedItem("Half Bridge (PxA, PxB - modulated w/ dead-band control"); //without full bridge
        } 
        else if (mode.equals("fullbridge_Fwd")) 
        {
            pwmModeBox.setSelectedItem(PWM_MODE_BOX_FULL_BRIDGE);
        } 
        else if (mode.equals("fullbridge_rev")) 
        {
            pwmModeBox.setSelectedItem(PWM_MODE_BOX_FULL_BRIDGE_REVERSE);
        }
    }
    
    
    //return the selected timer from timerbox
    public String getSelectedTimer()
    {
        // Needs a selected item; on an empty box getSelectedItem returns null and toString throws.
        return timerBox.getSelectedItem().toString();
    }    

    //replace the old timer name with the new one in the timer message and label
    public void setUseTimer(String oldTimer, String newTimer) 
    {
        // replaceAll reads oldTimer as a regular expression. Names such as "Timer2" contain no
        // special characters, so this acts as a plain text swap. Texts without the old name, such
        // as TIMER_MESSAGE_SELECTION or "Select a timer:", come back unchanged.
        String text = timerMessage.getText();
        timerMessage.setText(text.replaceAll(oldTimer, newTimer));

        //also update for timer label above combobox
        text = jLabel3.getText();
        jLabel3.setText(text.replaceAll(oldTimer, newTimer));
    }

    //set the pwm period from r/c
    public void setPwmPeriod(String period) 
    {
        pwmPeriod.setText(period);
    }
    
    //set the duty value from r/c
    public void setDutyCycle(String duty) 
    {
        dutyCycleField.setText(duty);
    }

    //set the CCPRx value from r/c
    public void setCCPRValue(String ccpr) 
    {
        ccprValue.setText(ccpr);
    }

    //return duty cycle
    public String getDutyCycle() 
    {
        return dutyCycleField.getText();
    }

    //format, display and return the pwm frequency
    public String setPWMFreq(double freq) 
    {
        // Picks the largest unit that the value strictly exceeds, then rounds to four decimals.
        // 2,500,000 gives "2.5 MHz", 31,250 gives "31.25 kHz" and 1,234.56789 gives "1.2346 kHz".
        // Because the limits are strict, exactly 1,000,000 stays in kHz and shows "1000.0 kHz",
        // and 0 shows "0.0 Hz". The same text is displayed and returned.
        this.stopFire = true;

        String hz;
        if (freq > 1000000) 
        {
            freq = freq / 1000000.0;
            hz = " MHz";
        } 
        else if (freq > 1000) 
        {
            freq = freq / 1000.0;
            hz = " kHz";
        } 
        else 
        {
            hz = " Hz";
        }
        this.stopFire = false;
        freq = roundFourDecimals(freq);
        hz = Double.toString(freq) + hz;
        pwmFrequency.setText(hz);
        return hz;
    }

    //set the resolution from r/c
    public void setResolution(String res) 
    {
        // Appends the unit, so "10" is shown as "10 bits".
        pwmResolution.setText(res + " bits");
    }

    //round four decimals function to avoid crazy long freq numbers
    private double roundFourDecimals(double d) 
    {
        // The pattern keeps at most four fraction digits, drops trailing zeros and uses no
        // grouping: 1.23456789 becomes "1.2346", 2.5 becomes "2.5" and 1000 becomes "1000".
        // DecimalFormat rounds half-even by default. Forcing '.' as the separator keeps the text
        // parseable by Double.valueOf under locales that write a comma.
        DecimalFormat df = new DecimalFormat("#.####");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        return Double.valueOf(df.format(d));
    }

    //enable the timer selection gui, when there's more than 1 timer tied to pwm
    public void enableTimerSelection(boolean enable) 
    {
        // Tries to select Timer2 before enabling; if that name is not in the box the current
        // selection stays. A change of selection sends CTSEL through the timer listener.
        jLabel3.setEnabled(enable);
        timerBox.setSelectedItem("Timer2");
        timerBox.setEnabled(enable);
    }
    
    //set the delay counts from r/c
    public void setDelayCounts(String counts)
    {
        delayCounts.setText(counts);
    }
    
    //return delay counts from viewer
    public int getDelayCounts()
    {
        // Throws NumberFormatException when the field holds non-numeric text. That can happen
        // before the verifier runs, or after setDelayCounts was given such text.
        return Integer.parseInt(delayCounts.getText());
    }
    
    //set the delay time from r/c
    public void setDelayTime(String time)
    {
        delayTime.setText(time);
    }
   
    //return duty percent from viewer
    public int getDutyPercent()
    {
        // Same parse as getDelayCounts, with the same exception when the duty field is not a plain
        // integer.
        return Integer.parseInt(dutyCycleField.getText());
    }
    
    //enable the steering section of the viewer since PWM mode is set to singlesteering
    public void enableSteering()
    {
        // Enables the steering labels, both timing radio buttons and all four pin boxes. Enabling
        // does not make visible again the C and D boxes that the constructor hid on two-pin parts.
        jLabel20.setEnabled(true);
        jLabel21.setEnabled(true);
        steeringInstructionClock.setEnabled(true);
        steeringNextPeriod.setEnabled(true);
        steeringEnableA.setEnabled(true);
        steeringEnableB.setEnabled(true);
        steeringEnableC.setEnabled(true);
        steeringEnableD.setEnabled(true);
    }
    
    //disable the steering section of the viewer vecause PWM mode is not set
    //to singlesteering
    public void disableSteering()
    {
        // Greys out the same widgets as enableSteering but keeps their selected states, so they
        // come back unchanged when single-with-steering is chosen again.
        jLabel20.setEnabled(false);
        jLabel21.setEnabled(false);
        steeringInstructionClock.setEnabled(false);
        steeringNextPeriod.setEnabled(false);
        steeringEnableA.setEnabled(false);
        steeringEnableB.setEnabled(false);
        steeringEnableC.setEnabled(false);
        steeringEnableD.setEnabled(false);
    }
    
    //enable/disable the auto-shutdown section of the viewer, depending if
    //the auto-shutdown is enabled
    public void enableAutoShutdown(boolean enable)
    {
        // Switches the pin-state labels, both pin-state boxes and the restart radio buttons.
        // jLabel9 and asSourceBox are not touched, so a source can still be chosen to turn
        // shutdown back on.
        jLabel10.setEnabled(enable);
        jLabel14.setEnabled(enable);
        jLabel15.setEnabled(enable);
        asACPinsBox.setEnabled(enable);
        asBDPinsBox.setEnabled(enable);
        asBitHardware.setEnabled(enable);
        asBitSoftware.setEnabled(enable);
    }
    
    //clean up all references
    @Override
    public void cleanUp()
    {
        // The base cleanup runs first, then every child component is removed from this container.
        super.cleanUp();
        this.removeAll();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Radio buttons added to asBit and pwmSteering below become mutually exclusive pairs, so
        // selecting one clears the other.
        asBit = new javax.swing.ButtonGroup();
        pwmSteering = new javax.swing.ButtonGroup();
        settings = new javax.swing.JPanel();
        timerBox = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        dutyCycleField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        timerMessage = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        pwmPeriod = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        pwmResolution = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        ccprValue = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        asACPinsBox = new javax.swing.JComboBox<>();
        jLabel14 = new javax.swing.JLabel();
        asBDPinsBox = new javax.swing.JComboBox<>();
        jLabel15 = new javax.swing.JLabel();
        asBitHardware = new javax.swing.JRadioButton();
        asBitSoftware = new javax.swing.JRadioButton();
        jLabel16 = new javax.swing.JLabel();
        delayCounts = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        delayTime = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        steeringNextPeriod = new javax.swing.JRadioButton();
        steeringInstructionClock = new javax.swing.JRadioButton();
        jLabel21 = new javax.swing.JLabel();
        steeringEnableA = new javax.swing.JCheckBox();
        steeringEnableB = new javax.swing.JCheckBox();
        steeringEnableC = new javax.swing.JCheckBox();
        steeringEnableD = new javax.swing.JCheckBox();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        pwmFrequency = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        pwmModeBox = new com.microchip.mplab.modules.pcg.core.ui.WideComboBox();
        pinPolarityBox = new com.microchip.mplab.modules.pcg.core.ui.WideComboBox();
        asSourceBox = new com.microchip.mplab.modules.pcg.core.ui.WideComboBox();

        // The border is drawn on the left, bottom and right only.
        settings.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 1, 1, new java.awt.Color(0, 0, 0)));
        settings.setMaximumSize(new java.awt.Dimension(370, 376));

        timerBox.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        // The drop-down shows at most three timers before it scrolls.
        timerBox.setMaximumRowCount(3);
        timerBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                timerBoxItemStateChanged(evt);
            }
        });

        jLabel4.setText("Duty Cycle:");

        dutyCycleField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Starting text shown before any initializer is loaded; it and the delay field's "0" both
        // lie inside their verifier ranges.
        dutyCycleField.setText("50");
        dutyCycleField.setToolTipText("Input the duty cycle");
        dutyCycleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dutyCycleFieldActionPerformed(evt);
            }
        });

        jLabel1.setText("%");

        timerMessage.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        jLabel5.setText("PWM Period:");

        pwmPeriod.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        pwmPeriod.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        jLabel6.setText("PWM Frequency:");

        jLabel12.setText("PWM Resolution:");

        pwmResolution.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        pwmResolution.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        jLabel13.setText("CCPR Value:");

        ccprValue.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ccprValue.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        jLabel9.setText("Auto-Shutdown when:");

        jLabel10.setText("PxA and PxC Pins Shutdown State:");
        jLabel10.setEnabled(false);

        asACPinsBox.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        // Entries are low, high, tri-state. The pin-state listeners test for "high" first and then
        // "low", so "tri-state", which contains neither word, maps to the _tri key.
        asACPinsBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "low", "high", "tri-state" }));
        asACPinsBox.setToolTipText("Select the default state for the PxA and PxC pins when in Auto-Shutdown");
        asACPinsBox.setEnabled(false);
        // The box is sized from this string, slightly wider than its longest entry.
        asACPinsBox.setPrototypeDisplayValue("tri-stated");
        asACPinsBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                asACPinsBoxItemStateChanged(evt);
            }
        });

        jLabel14.setText("PxB and PxD Pins Shutdown State:");
        jLabel14.setEnabled(false);

        asBDPinsBox.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        asBDPinsBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "low", "high", "tri-state" }));
        asBDPinsBox.setToolTipText("Select the default state for the PxB and PxD pins when in Auto-Shutdown");
        asBDPinsBox.setEnabled(false);
        asBDPinsBox.setPrototypeDisplayValue("tri-stated");
        asBDPinsBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                asBDPinsBoxItemStateChanged(evt);
            }
        });

        jLabel15.setText("After Auto-Shutdown the PWM is restarted:");
        jLabel15.setEnabled(false);

        asBit.add(asBitHardware);
        asBitHardware.setText("Automatically (by hardware)");
        asBitHardware.setEnabled(false);
        asBitHardware.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                asBitHardwareActionPerformed(evt);
            }
        });

        asBit.add(asBitSoftware);
        // Manual restart starts selected, and both restart buttons stay disabled until a shutdown
        // source other than disabled is chosen.
        asBitSoftware.setSelected(true);
        asBitSoftware.setText("Manually (by software)");
        asBitSoftware.setEnabled(false);
        asBitSoftware.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                asBitSoftwareActionPerformed(evt);
            }
        });

        jLabel16.setText("PWM Delay Counts:");

        delayCounts.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        delayCounts.setText("0");
        delayCounts.setToolTipText("Input the number of Fosc/4 cycles from the time the PWM transition to active state should occur to the time it actually occurs.");
        delayCounts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delayCountsActionPerformed(evt);
            }
        });

        // Bounds text beside the delay field; keep it in step with MIN_DELAY_COUNTS and
        // MAX_DELAY_COUNTS.
        jLabel17.setText("0 ≤");

        jLabel18.setText("≤ 63");

        jLabel19.setText("PWM Delay: ");

        delayTime.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        delayTime.setText("0 ns");

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel20.setText("PWM Output Steering occurs on the: ");
        jLabel20.setEnabled(false);

        pwmSteering.add(steeringNextPeriod);
        steeringNextPeriod.setText("next PWM period");
        steeringNextPeriod.setEnabled(false);
        steeringNextPeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                steeringNextPeriodActionPerformed(evt);
            }
        });

        pwmSteering.add(steeringInstructionClock);
        // The instruction-cycle option starts selected. All steering widgets start disabled until
        // single-with-steering mode is chosen.
        steeringInstructionClock.setSelected(true);
        steeringInstructionClock.setText("beginning of the instruction cycle boundary");
        steeringInstructionClock.setEnabled(false);
        steeringInstructionClock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                steeringInstructionClockActionPerformed(evt);
            }
        });

        jLabel21.setText("PWM Steering Enabled on pins:");
        jLabel21.setEnabled(false);

        steeringEnableA.setText("PxA");
        steeringEnableA.setToolTipText("PxA pin has the PWM waveform determined by settings above; uncheck to leave the pin as GPIO");
        steeringEnableA.setEnabled(false);
        steeringEnableA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                steeringEnableAActionPerformed(evt);
            }
        });

        steeringEnableB.setText("PxB");
        steeringEnableB.setToolTipText("PxB pin has the PWM waveform determined by settings above; uncheck to leave the pin as GPIO");
        steeringEnableB.setEnabled(false);
        steeringEnableB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                steeringEnableBActionPerformed(evt);
            }
        });

        steeringEnableC.setText("PxC");
        steeringEnableC.setToolTipText("PxC pin has the PWM waveform determined by settings above; uncheck to leave the pin as GPIO");
        steeringEnableC.setEnabled(false);
        steeringEnableC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                steeringEnableCActionPerformed(evt);
            }
        });

        steeringEnableD.setText("PxD");
        steeringEnableD.setToolTipText("PxD pin has the PWM waveform determined by settings above; uncheck to leave the pin as GPIO");
        steeringEnableD.setEnabled(false);
        steeringEnableD.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                steeringEnableDActionPerformed(evt);
            }
        });

        jLabel22.setText("Enhanced PWM  Mode:");

        jLabel23.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel23.setText("PWM Pins Polarity: ");

        pwmFrequency.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        pwmFrequency.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("Select a timer:");

        // The five entries and their order equal the PWM_MODE_BOX_* constants; the constructor may
        // replace them with three two-pin entries.
        pwmModeBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Single Output (PxA - modulated; PxB, PxC, PxD - inactive)", "Single Output with PWM Steering", "Half Bridge (PxA, PxB - modulated w/ dead-band control; PxC, PxD - inactive)", "Full Bridge Forward (PxA - active, PxD - modulated; PxB, PxC - inactive)", "Full Bridge Reverse (PxC - active, PxB - modulated; PxA, PxD - inactive)" }));
        pwmModeBox.setToolTipText("Select the PWM drive configuration desired");
        pwmModeBox.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        // The item listener does the mode work: it toggles steering and sends PM.
        pwmModeBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                pwmModeBoxItemStateChanged(evt);
            }
        });
        pwmModeBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pwmModeBoxActionPerformed(evt);
            }
        });

        // Four entries ordered hi/hi, hi/lo, lo/hi, lo/lo for the A,C and B,D pairs;
        // setPinPolarity selects by this index.
        pinPolarityBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "PxA, PxB, PxC, PxD: active-high", "PxA, PxC: active-high; PxB, PxD: active-low", "PxA, PxC: active-low; PxB, PxD: active-high", "PxA, PxB, PxC, PxD: active-low" }));
        pinPolarityBox.setToolTipText("Select the pin polarity for the selected PWM drive configuration");
        pinPolarityBox.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        pinPolarityBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                pinPolarityBoxItemStateChanged(evt);
            }
        });

        // Holds only the comparator and INT sources; the FLT0 entries are appended by the
        // constructor when hasASFLT0 is true.
        asSourceBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "disabled", "Comparator 1 output is high", "Comparator 2 output is high", "Comparator 1 or 2 output is high", "INT pin is low", "INT pin is low or Comparator 1 output is high", "INT pin is low or Comparator 2 output is high", "INT pin is low or Comparator 1 or 2 output is high" }));
        asSourceBox.setToolTipText("select the event that triggers the PWM to shutdown ");
        asSourceBox.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        asSourceBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                asSourceBoxItemStateChanged(evt);
            }
        });
        asSourceBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                asSourceBoxActionPerformed(evt);
            }
        });

        // Top to bottom, the panel's rows are: timer message; timer choice beside period; duty
        // beside frequency; CCPR beside resolution; mode beside delay counts; polarity beside
        // delay time; steering timing; steering pins; shutdown source with the A/C state; B/D
        // state; restart choice.
        javax.swing.GroupLayout settingsLayout = new javax.swing.GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(timerBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel13)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(ccprValue, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(timerMessage, javax.swing.GroupLayout.PREFERRED_SIZE, 489, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dutyCycleField, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel1))))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel15)
                        .addGap(3, 3, 3)
                        .addComponent(asBitHardware)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(asBitSoftware))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel14)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(asBDPinsBox, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(settingsLayout.createSequentialGroup()
                                    .addComponent(jLabel20)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(steeringNextPeriod)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(steeringInstructionClock))
                                .addGroup(settingsLayout.createSequentialGroup()
                                    .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel22)
                                        .addComponent(jLabel23))
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(pwmModeBox, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addGap(20, 20, 20))
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(pinPolarityBox, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGap(20, 20, 20)))
                                    .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(jLabel5)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(pwmPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(jLabel19)
                                            .addGap(0, 0, 0)
                                            .addComponent(delayTime, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(jLabel12)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(pwmResolution, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(jLabel16)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jLabel17)
                                            .addGap(3, 3, 3)
                                            .addComponent(delayCounts, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jLabel18))
                                        .addGroup(settingsLayout.createSequentialGroup()
                                            .addComponent(jLabel6)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(pwmFrequency, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE))))
                                .addGroup(settingsLayout.createSequentialGroup()
                                    .addComponent(jLabel21)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(steeringEnableA)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(steeringEnableB)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(steeringEnableC)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(steeringEnableD))
                                .addGroup(settingsLayout.createSequentialGroup()
                                    .addComponent(jLabel9)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(asSourceBox, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGap(20, 20, 20)
                                    .addComponent(jLabel10)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(asACPinsBox, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))))))
                .addContainerGap(51, Short.MAX_VALUE))
        );
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(timerMessage, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(timerBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jLabel5, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                        .addComponent(pwmPeriod, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false)
                    .addComponent(jLabel4)
                    .addComponent(dutyCycleField)
                    .addComponent(jLabel1)
                    .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pwmFrequency, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel13)
                    .addComponent(ccprValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel12, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pwmResolution, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel22)
                    .addComponent(pwmModeBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(delayCounts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17)
                    .addComponent(jLabel18))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel23)
                    .addComponent(pinPolarityBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19)
                    .addComponent(delayTime, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel20)
                    .addComponent(steeringNextPeriod)
                    .addComponent(steeringInstructionClock))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(steeringEnableA)
                    .addComponent(steeringEnableD)
                    .addComponent(steeringEnableC)
                    .addComponent(steeringEnableB)
                    .addComponent(jLabel21))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(asSourceBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(asACPinsBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(asBDPinsBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(asBitHardware, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(asBitSoftware))
                .addGap(10, 10, 10))
        );

        // The outer layout is installed on the container returned by getIt(). It stretches
        // settings across the full width at its preferred height, with a 10-pixel gap below.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(settings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(settings, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void timerBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_timerBoxItemStateChanged
        // Only the SELECTED event is handled, so one change of timer sends one CTSEL carrying the
        // new name. This also runs for programmatic selections made by the constructor,
        // displayCurrentInitializerSettings and enableTimerSelection.
        if (evt.getStateChange() == ItemEvent.SELECTED) 
        {
            //send changes back to r/c
            fireViewerEvent("setting", "CTSEL", evt.getItem());
        }
    }//GEN-LAST:event_timerBoxItemStateChanged

    private void dutyCycleFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dutyCycleFieldActionPerformed
        // Enter runs the verifier directly, so the value is checked, clamped and sent without
        // leaving the field. The boolean result is discarded here, so bad input is reset and focus
        // stays where it is.
        dutyCycleField.getInputVerifier().verify(dutyCycleField);
    }//GEN-LAST:event_dutyCycleFieldActionPerformed

    /**
     * Only user clicks reach this handler; setPwmRestart changes the buttons without firing action
     * events.
     */
    private void asBitHardwareActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_asBitHardwareActionPerformed
        //send changes back to r/c
        fireViewerEvent("setting", "PRSEN", "automatic_restart");
    }//GEN-LAST:event_asBitHardwareActionPerformed

    private void delayCountsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delayCountsActionPerformed
        // Same Enter handling as the duty field, applied to the delay-count verifier.
        delayCounts.getInputVerifier().verify(delayCounts);
    }//GEN-LAST:event_delayCountsActionPerformed

    private void asACPinsBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_asACPinsBoxItemStateChanged
        String state;
        // Not filtered by state change, so one change sends PSSAC twice: first for the deselected
        // entry, then for the selected one. The last value sent is the new choice, for example
        // "PxAPxC_1" for high.
        if (evt.getItem().toString().contains("high"))
        {
            state = "PxAPxC_1";
        }
        else if (evt.getItem().toString().contains("low"))
        {
            state = "PxAPxC_0";
        }
        else 
        {
            state = "PxAPxC_tri";
        }
        fireViewerEvent("setting", "PSSAC", state);
    }//GEN-LAST:event_asACPinsBoxItemStateChanged

    private void asBDPinsBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_asBDPinsBoxItemStateChanged
        String state;
        // Same mapping and double send as the A/C handler, keyed as PSSBD.
        if (evt.getItem().toString().contains("high"))
        {
            state = "PxBPxD_1";
        }
        else if (evt.getItem().toString().contains("low"))
        {
            state = "PxBPxD_0";
        }
        else 
        {
            state = "PxBPxD_tri";
        }
        fireViewerEvent("setting", "PSSBD", state);
    }//GEN-LAST:event_asBDPinsBoxItemStateChanged

    private void asBitSoftwareActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_asBitSoftwareActionPerformed
        //send changes back to r/c
        fireViewerEvent("setting", "PRSEN", "manual_restart");
    }//GEN-LAST:event_asBitSoftwareActionPerformed

    /**
     * These STRSYNC keys are the two that setSteeringOccurs accepts.
     */
    private void steeringNextPeriodActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_steeringNextPeriodActionPerformed
        //send changes back to r/c
        fireViewerEvent("setting", "STRSYNC", "start_at_next");
    }//GEN-LAST:event_steeringNextPeriodActionPerformed

    private void steeringInstructionClockActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_steeringInstructionClockActionPerformed
        //send changes back to r/c
        fireViewerEvent("setting", "STRSYNC", "start_at_begin");
    }//GEN-LAST:event_steeringInstructionClockActionPerformed

    private void steeringEnableAActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_steeringEnableAActionPerformed
        // The tick state chooses between the two STRA keys: routed to the PWM when ticked, to the
        // port when cleared.
        if(steeringEnableA.isSelected())
        {
            fireViewerEvent("setting", "STRA", "PxA_to_CCPxM");
        }
        else
        {
            fireViewerEvent("setting", "STRA", "PxA_to_port");
        }
    }//GEN-LAST:event_steeringEnableAActionPerformed

    private void steeringEnableBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_steeringEnableBActionPerformed
        // Same pattern as the A box, sent as STRB.
        if(steeringEnableB.isSelected())
        {
            fireViewerEvent("setting", "STRB", "PxB_to_CCPxM");
        }
        else
        {
            fireViewerEvent("setting", "STRB", "PxB_to_port");
        }
    }//GEN-LAST:event_steeringEnableBActionPerformed

    private void steeringEnableCActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_steeringEnableCActionPerformed
        // Same pattern as the A box, sent as STRC.
        if(steeringEnableC.isSelected())
        {
            fireViewerEvent("setting", "STRC", "PxC_to_CCPxM");
        }
        else
        {
            fireViewerEvent("setting", "STRC", "PxC_to_port");
        }
    }//GEN-LAST:event_steeringEnableCActionPerformed

    private void steeringEnableDActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_steeringEnableDActionPerformed
        // Same pattern as the A box, sent as STRD.
        if(steeringEnableD.isSelected())
        {
            fireViewerEvent("setting", "STRD", "PxD_to_CCPxM");
        }
        else
        {
            fireViewerEvent("setting", "STRD", "PxD_to_port");
        }
    }//GEN-LAST:event_steeringEnableDActionPerformed

    private void pwmModeBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_pwmModeBoxItemStateChanged
        // Handles the SELECTED event only. Steering is enabled exactly when single-with-steering
        // is chosen, and the label then becomes a PM key. Either half-bridge spelling gives
        // "halfbridge" and the full-bridge labels give their direction keys. Anything else,
        // including both single-output spellings, gives "single".
        if (evt.getStateChange() == ItemEvent.SELECTED) 
        {
            //enable/disable the steering section based on what pwm mode is selected
            if(pwmModeBox.getSelectedItem().equals(PWM_MODE_BOX_SINGLE_STEERING))
            {
                enableSteering();
            }
            else
            {
                disableSteering();
            }
            
            String state;
            if (evt.getItem().toString().equals(PWM_MODE_BOX_HALF_BRIDGE)
                    || evt.getItem().toString().equals("Half Bridge (PxA, PxB - modulated w/ dead-band control")) 
            {
                state = "halfbridge";
            } 
            else if (evt.getItem().toString().equals(PWM_MODE_BOX_FULL_BRIDGE)) 
            {
                state = "fullbridge_Fwd";
            } 
            else if (evt.getItem().toString().equals(PWM_MODE_BOX_FULL_BRIDGE_REVERSE)) 
            {
                state = "fullbridge_rev";
            } 
            else if (evt.getItem().toString().equals(PWM_MODE_BOX_SINGLE_STEERING))
            {
                state = "singlesteering";
            } 
            else 
            {
                state = "single";
            }
                       
            //send changes back to r/c
            fireViewerEvent("setting", "PM", state);
        }
    }//GEN-LAST:event_pwmModeBoxItemStateChanged

    private void pinPolarityBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_pinPolarityBoxItemStateChanged
        String state;
        // Substring tests accept both four-pin and two-pin labels, so "PxA: active-low; PxB:
        // active-high" gives "PxAPxClo_PxBPxDhi". Any unmatched label gives lo/lo. There is no
        // SELECTED filter, so the deselected entry is sent before the new one.
        if (evt.getItem().toString().contains("PxA, PxB, PxC, PxD: active-high") 
                || evt.getItem().toString().contains("PxA, PxB: active-high")) 
        {
            state = "PxAPxChi_PxBPxDhi";
        } 
        else if (evt.getItem().toString().contains("PxA, PxC: active-high; PxB, PxD: active-low") 
                 || evt.getItem().toString().contains("PxA: active-high; PxB: active-low"))
        {
            state = "PxAPxChi_PxBPxDlo";
        } 
        else if (evt.getItem().toString().contains("PxA, PxC: active-low; PxB, PxD: active-high") 
                 || evt.getItem().toString().contains("PxA: active-low; PxB: active-high"))
        {
            state = "PxAPxClo_PxBPxDhi";
        } 
        else 
        {
            state = "PxAPxClo_PxBPxDlo";
        }
        
        //send changes back to r/c
        fireViewerEvent("setting", "CCPM", state);
    }//GEN-LAST:event_pinPolarityBoxItemStateChanged

    private void asSourceBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_asSourceBoxItemStateChanged
        // Enables the shutdown-state widgets for any source except disabled, then maps the label
        // to a CCPAS key. The keys match those read by setAutoShutdownSource, and an unmatched
        // label sends "disabled".
        if (evt.getStateChange() == ItemEvent.SELECTED) 
        {
            //enable/disable the autoshutdown based on selection            
            if (asSourceBox.getSelectedItem().toString().equals(PWM_AS_DISABLED))
            {
                enableAutoShutdown(false);
            }
            else
            {
                enableAutoShutdown(true);
            }
            //now fire the changes back to r/c
            String state;
            if (evt.getItem().toString().equals(PWM_AS_C1_HIGH)) 
            {
                state = "C1Hi";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_C2_HIGH)) 
            {
                state = "C2Hi";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_C1_C2_HIGH)) 
            {
                state = "C1Hi_C2Hi";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_INT_LOW)) 
            {
                state = "VilINT";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_INT_LOW_C1_HIGH)) 
            {
                state = "VilINT_C1Hi";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_INT_LOW_C2_HIGH)) 
            {
                state = "VilINT_C2Hi";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_INT_LOW_C1_C2_HIGH)) 
            {
                state = "VilINT_C1Hi_C2Hi";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_FLT0_LOW)) 
            {
                state = "FLT0_pin Lo";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_FLT0_LOW_C1_LOW)) 
            {
                state = "FLT0_pin or C1 Lo";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_FLT0_LOW_C2_LOW)) 
            {
                state = "FLT0_pin or C2 Lo";
            } 
            else if (evt.getItem().toString().equals(PWM_AS_FLT0_LOW_C1_C2_LOW)) 
            {
                state = "FLT0_pin or C1 or C2 Lo";
            } 
            else 
            {
                state = "disabled";
            }

            //send changes back to r/c
            fireViewerEvent("setting", "CCPAS", state);
        }
    }//GEN-LAST:event_asSourceBoxItemStateChanged

    private void pwmModeBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pwmModeBoxActionPerformed
    }//GEN-LAST:event_pwmModeBoxActionPerformed

    private void asSourceBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_asSourceBoxActionPerformed
    }//GEN-LAST:event_asSourceBoxActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox asACPinsBox;
    private javax.swing.JComboBox asBDPinsBox;
    /**
     * Groups the two restart buttons so exactly one is selected.
     */
    private javax.swing.ButtonGroup asBit;
    private javax.swing.JRadioButton asBitHardware;
    private javax.swing.JRadioButton asBitSoftware;
    private com.microchip.mplab.modules.pcg.core.ui.WideComboBox asSourceBox;
    private javax.swing.JLabel ccprValue;
    private javax.swing.JTextField delayCounts;
    private javax.swing.JLabel delayTime;
    private javax.swing.JTextField dutyCycleField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private com.microchip.mplab.modules.pcg.core.ui.WideComboBox pinPolarityBox;
    private javax.swing.JLabel pwmFrequency;
    private com.microchip.mplab.modules.pcg.core.ui.WideComboBox pwmModeBox;
    private javax.swing.JLabel pwmPeriod;
    private javax.swing.JLabel pwmResolution;
    /**
     * Groups the two steering-timing buttons so exactly one is selected.
     */
    private javax.swing.ButtonGroup pwmSteering;
    private javax.swing.JPanel settings;
    private javax.swing.JCheckBox steeringEnableA;
    private javax.swing.JCheckBox steeringEnableB;
    private javax.swing.JCheckBox steeringEnableC;
    private javax.swing.JCheckBox steeringEnableD;
    private javax.swing.JRadioButton steeringInstructionClock;
    private javax.swing.JRadioButton steeringNextPeriod;
    /**
     * Raw combo type: getSelectedItem returns Object, hence the toString calls wherever the timer
     * name is read.
     */
    private javax.swing.JComboBox timerBox;
    private javax.swing.JLabel timerMessage;
    // End of variables declaration//GEN-END:variables
}
