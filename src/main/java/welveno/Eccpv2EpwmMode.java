/*
 * Configures one enhanced PWM instance of an ECCP peripheral for a code generator. It keeps a list
 * of initializers, each holding register options plus extra string settings, and keeps the derived
 * timing values, output pins and helper modules in step with them. The constructor probes the
 * device's register data for timer selection, full-bridge, comparator and FLT0 support, and
 * enableMode then builds the viewer, which the event handlers need. User edits arrive through
 * viewerChanged, clock changes through pcgSettingChanged and timer prescaler or PR edits through
 * moduleChanged; the timing paths recompute frequency, period, resolution and the 10-bit duty
 * value from a timer's prescaler and PR, caching the last values read in fields that the
 * duty-cycle handler reuses. Pins are requested or released as the PWM mode, steering and
 * auto-shutdown source change, and cleanUp releases whatever is still held.
 */
package welveno;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.RegisterInterface;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Enhanced PWM mode of the ECCP module.
 * Configures the PWM timer, duty cycle, output mode, steering,
 * auto-shutdown and the pins used by the module.
 */

public class Eccpv2EpwmMode extends ModuleMode implements ViewerEventListener, ModuleEventListener{

    /**
     * The class associated view.
     */
    private Eccpv2EpwmModeViewer viewer;
    /**
     * The model stored at the Data Model Layer
     */
    private DefaultModuleModel model;
    /**
     * Set by codeGenerationSuccessful, which also takes the mode off the generate list;
     * viewerChanged and requestFocusAndGenerate test it to put the mode back on the list after the
     * next change, and clear it when they do.
     */
    private boolean codeGenerated;

    /**
     * Register option aliases and additional-setting keys follow; option names that contain a
     * lowercase x are stored only after every x is replaced by the instance number, e.g.
     * "PxA_to_CCPxM" becomes "P1A_to_CCP1M" for instance 1.
     */
    public static final String CCP_MODE = "CCPM";

    public static final String CCP_MODE_PWM_OFF = "off/reset";

    public static final String CCP_TSEL_VALUE = "CTSELvalue";
    public static final String CCP_TIMER_SS = "CCPTMRS";
    public static final String CCP_TSEL = "CTSEL";
    public static final String DUTY_VALUE = "duty";
    public static final String DUTY_CHANGED = "dutychanged";
    public static final String CCPR_VALUE = "ccpr";
    public static final String CCPR_VALUE_HIGH = "CCPRL";
    public static final String CCPR_VALUE_LOW = "DCB";
    public static final String FREQ_VALUE = "freq";
    public static final String FREQ_CHANGED = "freqchanged";
    public static final String PR_VALUE = "pr";
    public static final String PR_CHANGED = "prchanged";
    public static final String PWM_PERIOD_VALUE = "pwmperiod";
    public static final String TMR_VALUE = "timer";
    public static final String PWM_RESOLUTION = "resolution";
    public static final String MIN_FREQUENCY = "min";
    public static final String MAX_FREQUENCY = "max";
    public static final String ECCP_PWM_MODE = "PM";
    public static final String ECCP_PWM_MODE_SINGLE = "single";
    public static final String ECCP_PWM_MODE_SINGLE_STEERING = "singlesteering";
    public static final String ECCP_PWM_MODE_SINGLE_STEERING_TRUE = "steeringenabled";
    public static final String ECCP_PWM_MODE_SINGLE_STEERING_FALSE = "nosteering";
    public static final String ECCP_PWM_MODE_HALF_BRIDGE = "halfbridge";
    public static final String ECCP_PWM_MODE_FULL_BRIDGE_FORWARD = "fullbridge_Fwd";
    public static final String ECCP_PWM_MODE_FULL_BRIDGE_REVERSE = "fullbridge_rev";

    /**
     * Has the same value as CCP_MODE, so pin polarity is read and written through the CCPM setting
     * alias.
     */
    public static final String ECCP_PIN_POLARITY = "CCPM";
    public static final String ECCP_PIN_POLARITY_ABCD_HIGH = "PxAPxChi_PxBPxDhi";
    public static final String ECCP_PIN_POLARITY_AC_HIGH = "PxAPxChi_PxBPxDlo";
    public static final String ECCP_PIN_POLARITY_BD_HIGH = "PxAPxClo_PxBPxDhi";
    public static final String ECCP_PIN_POLARITY_ABCD_LOW = "PxAPxClo_PxBPxDlo";

    /**
     * The delay count default is the text "0"; the derived delay time is kept separately as text
     * such as "0 ns" and is recomputed from the count in enableMode, on clock changes and on count
     * or timer changes.
     */
    public static final String ECCP_DELAY_COUNT = "PDC";
    public static final String ECCP_DELAY_COUNT_DEFAULT = "0";
    public static final String ECCP_DELAY_COUNT_CHANGED = "delaychanged";
    public static final String ECCP_DELAY_TIME = "time";
    public static final String ECCP_DELAY_TIME_DEFAULT = "0 ns";

    public static final String ECCP_CCPAS = "CCPAS";
    public static final String ECCP_CCPAS_DISABLED = "disabled";
    public static final String ECCP_CCPAS_C1_HIGH = "C1Hi";
    public static final String ECCP_CCPAS_C2_HIGH = "C2Hi";
    public static final String ECCP_CCPAS_C1_C2_HIGH = "C1Hi_C2Hi";
    public static final String ECCP_CCPAS_INT_LOW = "VilINT";
    public static final String ECCP_CCPAS_INT_LOW_C1_HIGH = "VilINT_C1Hi";
    public static final String ECCP_CCPAS_INT_LOW_C2_HIGH = "VilINT_C2Hi";
    public static final String ECCP_CCPAS_INT_LOW_C1_C2_HIGH = "VilINT_C1Hi_C2Hi";
    /**
     * These FLT0 option names contain spaces and are matched verbatim; the FLT0 branches in
     * viewerSetting and viewerAction also test whether the option text contains FLT0.
     */
    public static final String ECCP_CCPAS_FLT0_LOW = "FLT0_pin Lo";
    public static final String ECCP_CCPAS_FLT0_LOW_C1_LOW = "FLT0_pin or C1 Lo";
    public static final String ECCP_CCPAS_FLT0_LOW_C2_LOW = "FLT0_pin or C2 Lo";
    public static final String ECCP_CCPAS_FLT0_LOW_C1_C2_LOW = "FLT0_pin or C1 or C2 Lo";

    public static final String ECCP_PSSDAC = "PSSAC";
    public static final String ECCP_PSSDAC_TRISTATE = "PxAPxC_tri";
    public static final String ECCP_PSSDAC_HIGH = "PxAPxC_1";
    public static final String ECCP_PSSDAC_LOW = "PxAPxC_0";
    public static final String ECCP_PSSBD = "PSSBD";
    public static final String ECCP_PSSBD_TRISTATE = "PxBPxD_tri";
    public static final String ECCP_PSSBD_HIGH = "PxBPxD_1";
    public static final String ECCP_PSSBD_LOW = "PxBPxD_0";

    public static final String ECCP_PRSEN = "PRSEN";
    public static final String ECCP_PRSEN_HW = "automatic_restart";
    public static final String ECCP_PRSEN_SW = "manual_restart";

    public static final String ECCP_STRSYNC = "STRSYNC";
    public static final String ECCP_STRSYNC_NEXT_PERIOD = "start_at_next";
    public static final String ECCP_STRSYNC_BEGINNING = "start_at_begin";
    public static final String ECCP_STRA = "STRA";
    public static final String ECCP_STRB = "STRB";
    public static final String ECCP_STRC = "STRC";
    public static final String ECCP_STRD = "STRD";
    public static final String ECCP_STRA_ENABLED = "PxA_to_CCPxM";
    public static final String ECCP_STRB_ENABLED = "PxB_to_CCPxM";
    public static final String ECCP_STRC_ENABLED = "PxC_to_CCPxM";
    public static final String ECCP_STRD_ENABLED = "PxD_to_CCPxM";
    public static final String ECCP_STRA_DISABLED = "PxA_to_port";
    public static final String ECCP_STRB_DISABLED = "PxB_to_port";
    public static final String ECCP_STRC_DISABLED = "PxC_to_port";
    public static final String ECCP_STRD_DISABLED = "PxD_to_port";

    public static final String ECCP_AUTO_SHUTDOWN_EVENT = "asevent";

    public static final String PWM_TIMER_CHANGED = "disablePostscaler";
    public static final String TIMER_SELECTION = "timersel";
    public static final String TIMER_SELECTION_PRESENCE = "timerselpresence";
    public static final String TIMER_SELECTION_PRESENT = "timerselpresent";
    public static final String TIMER_SELECTION_ABSENT = "timerselabsent";

    public String instanceNumber;
    public String timerSetting;
    /**
     * Last PR and prescaler read from a timer, by addNewInitializer, enableMode, the
     * timer-selection setting or moduleChanged; the duty-cycle handler computes CCPR from this
     * cached PR instead of reading the timer again.
     */
    public int periodFromTimer;
    private int prescalerFromTimer;
    public boolean periodChanged;
    /**
     * Static, so every instance of this mode shares the latest limits; they are recomputed from
     * the clock in enableMode and pcgSettingChanged, and the maximum also on timer selection.
     */
    public static long minPWMFrequency;
    public static long maxPWMFrequency;

    /**
     * Device-capability flags fixed by the constructor from the register data; reloadConfiguration
     * recomputes hasTimerSelection but none of the others.
     */
    public boolean hasTimerSelection;
    public boolean hasFullBridge;
    /**
     * Pins currently held by this mode, or null; each is assigned through its setter, which also
     * configures the pin, and is set back to null whenever this code releases it or learns it was
     * deallocated.
     */
    private Pin pinPxA, pinPxB, pinPxC, pinPxD, pinFLT0;
    /**
     * Alert IDs 0 to 4 pair with the messages below; reportAlert raises one when a needed pin
     * cannot be obtained or is taken away, and removeAlert clears it when pinAllocated sees that
     * pin assigned.
     */
    private static final int ALERT_ID_NO_PxA_PIN = 0;
    private static final String ALERT_MESSAGE_NO_PxA_PIN = "The PxA pin is not assigned to the ECCP module";
    private static final int ALERT_ID_NO_PxB_PIN = 1;
    private static final String ALERT_MESSAGE_NO_PxB_PIN = "The PxB pin is not assigned to the ECCP module";
    private static final int ALERT_ID_NO_PxC_PIN = 2;
    private static final String ALERT_MESSAGE_NO_PxC_PIN = "The PxC pin is not assigned to the ECCP module";
    private static final int ALERT_ID_NO_PxD_PIN = 3;
    private static final String ALERT_MESSAGE_NO_PxD_PIN = "The PxD pin is not assigned to the ECCP module";
    private static final int ALERT_ID_NO_FLT0_PIN = 4;
    private static final String ALERT_MESSAGE_NO_FLT0_PIN = "The FLT0 pin is not assigned to the ECCP module";
    public boolean hasComparator1,hasComparator2;
    public static final String CWG_HAS_COMPARATOR1 = "hasComp1";
    public static final String CWG_HAS_COMPARATOR2 = "hasComp2";
    /**
     * Display names such as "Timer2" of the timers this instance can use, built by the constructor
     * and handed to the viewer.
     */
    public ArrayList<String> usesTimers;
    /**
     * PWM followed by the instance number, e.g. "PWM1"; it prefixes timer option names such as
     * "PWM1timer2", and is stripped or replaced to turn them into module names like "TMR2".
     */
    public String optionPrefix;
    private boolean hasASFLT0;


    /**
     * The <code>Eccpv2EpwmMode</code> class constructor.
     * Instantiates the mode with a name and a
     * description.
     */
    public Eccpv2EpwmMode(Module moduleBase) {
        // Derives everything from the module name and register data before any initializer exists:
        // the instance number, the list of usable timers, full-bridge support (the PM setting
        // offers fullbridge_Fwd) and which comparators and whether FLT0 the CCPAS setting offers.
        super(moduleBase, "This is the Default Enhanced PWM mode (ECCPx only)");

        // The character class removes letters and the few ASCII symbols between Z and a, leaving
        // the digits, e.g. "ECCP1" becomes "1"; a module name with no digits falls back to
        // instance 1.
        String instance = moduleBase.getModuleName().replaceAll("[aA-zZ]", "");
        if (instance.equals(""))
           instance = "1";

        // The model holds the initializers and the instance number that later pin names and x
        // substitutions read.
        model = new DefaultModuleModel("Enhanced PWM", instance);

        ModuleData moduleData = super.getModuleData();

        optionPrefix = "PWM" + model.getInstanceNumber();

        usesTimers = new ArrayList<String>();
        // Timer selection exists only when the CCPTMRS register has a CTSEL setting offering this
        // instance's timer2 option; then every CTSEL option whose name contains the prefix is
        // offered, "PWM1timer4" becoming "Timer4". Otherwise Timer2 is the only choice.
        if (moduleData.containsRegisterByAlias("CCPTMRS")
                && moduleData.getRegisterByAlias("CCPTMRS").containsSettingByAlias("CTSEL")
                && moduleData.getRegisterByAlias("CCPTMRS").getSettingByAlias("CTSEL").containsOption(optionPrefix+"timer2"))
        {
           hasTimerSelection = true;
           Iterator<Option> tsel= moduleBase.getModuleData().getSettingByAlias("CTSEL").getOptionsIterator();
           while (tsel.hasNext())
           {
              String optionTimer = tsel.next().getName();
              if (optionTimer.contains(optionPrefix))
                 usesTimers.add(optionTimer.replaceAll(optionPrefix+"timer", "Timer"));
           }
        }
        else
        {
           hasTimerSelection = false;
           usesTimers.add("Timer2");
        }

        //full bridge
        if (moduleData.getRegisterByAlias("CCPCON").getSettingByAlias("PM").containsOption("fullbridge_Fwd"))
            hasFullBridge = true;
        else hasFullBridge = false;

        //Auto-shutdown configuration
        if (moduleData.getRegisterByAlias("CCPAS").getSettingByAlias("CCPAS").containsOption("C2Hi"))
        {
            // An offered C2Hi option is taken to mean both comparators exist, and C1Hi alone means
            // only comparator 1; both flags are passed to the viewer in enableMode.
            hasComparator1=true;
            hasComparator2=true;
        }
        else if(moduleData.getRegisterByAlias("CCPAS").getSettingByAlias("CCPAS").containsOption("C1Hi"))
        {
            hasComparator1 = true;
            hasComparator2 = false;
        }
        else
        {
            hasComparator1 = false;
            hasComparator2 = false;
        }
        // hasASFLT0 gates FLT0 pin deallocation here and decides whether the FLT0-with-comparator
        // sources count when comparators are requested or released.
        if(moduleData.getSettingByAlias("CCPAS").containsOption("FLT0_pin Lo"))
            hasASFLT0 = true;
        else
            hasASFLT0 = false;
    }

    /**
     * Handles a pin assigned to this module: the pin's function name is matched against this
     * instance's names, the pin is stored and configured in the matching field and that pin's
     * alert is cleared. Names containing CCP1 or P1A both fill PxA; PxC and PxD are matched only
     * on full-bridge devices, while FLT0 is matched on any device. Returns null in every case.
     */
    public String pinAllocated(Pin pin) {
        //store the pin if its function belongs to one of this module's pins
        String pinName = "CCP"+model.getInstanceNumber();
        if(pin.getFunctionName().contains(pinName))
        {
            setPxAPin(pin, pinName);
            removeAlert(ALERT_ID_NO_PxA_PIN);
        }

        pinName = "P"+model.getInstanceNumber()+"A";
        if (pin.getFunctionName().contains(pinName))
        {
            setPxAPin(pin, pinName);
            removeAlert(ALERT_ID_NO_PxA_PIN);
        }

        pinName = "P"+model.getInstanceNumber()+"B";
        if (pin.getFunctionName().contains(pinName))
        {
            setPxBPin(pin, pinName);
            removeAlert(ALERT_ID_NO_PxB_PIN);
        }

        if (hasFullBridge)
        {
            pinName = "P"+model.getInstanceNumber()+"C";
            if (pin.getFunctionName().contains(pinName))
            {
                setPxCPin(pin, pinName);
                removeAlert(ALERT_ID_NO_PxC_PIN);
            }

            pinName = "P"+model.getInstanceNumber()+"D";
            if (pin.getFunctionName().contains(pinName))
            {
                setPxDPin(pin, pinName);
                removeAlert(ALERT_ID_NO_PxD_PIN);
            }
        }

        pinName = "FLT0";
        if (pin.getFunctionName().contains(pinName))
        {
            setFLT0Pin(pin, pinName);
            removeAlert(ALERT_ID_NO_FLT0_PIN);
        }
        return null;
    }

    /**
     * Only the first field equal to the pin is cleared and alerted, because the tests are chained
     * with else; PxC and PxD are handled only on full-bridge devices and FLT0 only when FLT0
     * auto-shutdown exists, so a matching pin outside those cases leaves its field set.
     */
    public void pinDeallocated(Pin pin) {
        //deallocate pin described by the "pin" parameter
        if (pin.equals(pinPxA))
        {
            reportAlert(ALERT_ID_NO_PxA_PIN, ALERT_MESSAGE_NO_PxA_PIN);
            pinPxA = null;
        }
        else if(pin.equals(pinPxB))
        {
            reportAlert(ALERT_ID_NO_PxB_PIN, ALERT_MESSAGE_NO_PxB_PIN);
            pinPxB = null;
        }
        else if(pin.equals(pinPxC) && hasFullBridge)
        {
            reportAlert(ALERT_ID_NO_PxC_PIN, ALERT_MESSAGE_NO_PxC_PIN);
            pinPxC = null;
        }
        else if(pin.equals(pinPxD) && hasFullBridge)
        {
            reportAlert(ALERT_ID_NO_PxD_PIN, ALERT_MESSAGE_NO_PxD_PIN);
            pinPxD = null;
        }
        else if(pin.equals(pinFLT0) && hasASFLT0)
        {
            reportAlert(ALERT_ID_NO_FLT0_PIN, ALERT_MESSAGE_NO_FLT0_PIN);
            pinFLT0 = null;
        }
    }

    /**
     * Creates an initializer with default settings, adds it to the model and selects it as the
     * last entry. Timer2 is requested and taken as the PWM timer, and frequency, period,
     * resolution and a 50% duty value are derived from Timer2's configured prescaler and PR. It
     * also tries to claim the PxA pin, which the default single-output mode drives.
     */
    private Initializer addNewInitializer( String name ){
        Initializer init = new Initializer( name );

        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while(registersIterator.hasNext()) {
            RegisterInterface reg = registersIterator.next().getRegisterInterface();
            // Registers whose alias contains CCPTMRS are left out; when timer selection exists,
            // that register's name and the chosen value travel as additional settings instead, set
            // just below.
            if (reg.getAlias().contains(CCP_TIMER_SS)) continue;
            init.add(reg);
        }

        // Timer2 is requested before its configured prescaler and PR are read further down.
        if (!this.usesModule("TMR2"))
        	requestModule("TMR2",null,this);

        //assign options
        //first set the default to timer2.
        init.setAdditionalSetting(CCP_TSEL,optionPrefix+"timer2");
        // TIMER_SELECTION_PRESENCE records whether the device offers timer selection; when it
        // does, the CTSEL value is stored as hex text of the option's numeric value, e.g. 10
        // becomes "0xa", together with the CCPTMRS register name.
        if (hasTimerSelection)
        {
            //set the register for CCPTMRS register to default value.
            init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_PRESENT);
            int option = moduleData.getSettingByAlias(CCP_TSEL).getOption(optionPrefix+"timer2").getValue();
            init.setAdditionalSetting(CCP_TSEL_VALUE,"0x"+Integer.toHexString(option));
            init.setAdditionalSetting(CCP_TIMER_SS,moduleData.getRegisterByAlias(CCP_TIMER_SS).getName());
        }
        else init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_ABSENT);

        //get the prescaler and period of timer2
        String property = (String) getConfiguredProperty("TMR2","prescalerchanged");
        // The prescaler property is text such as "1:16"; removing "1:" leaves 16. The PR property
        // is parsed as plain decimal, and non-numeric text throws NumberFormatException.
        prescalerFromTimer = Integer.parseInt(property.replaceAll("1:", ""));
        property = (String) getConfiguredProperty("TMR2",PR_CHANGED);
        periodFromTimer = Integer.parseInt(property);
        // Frequency, period and resolution come from Timer2 because Timer2 is the default timer
        // set above.
        double freq = computePwmFrequency(periodFromTimer, prescalerFromTimer);
        String freqString;
        // Scales to MHz, kHz or Hz by strict greater-than, so exactly 1000 Hz stays in Hz. E.g. a
        // 16 MHz clock, prescaler 1 and PR 255 give 16000000/1024 = 15625 Hz, stored as "15.625
        // kHz".
        if (freq > 1000000)
        {
            freq = freq/1000000;
            freqString=" MHz";
        }
        else if (freq > 1000)
        {
            freq = freq/1000;
            freqString=" kHz";
        }
        else freqString=" Hz";
        // The decimal separator is forced to a dot so the text, cut to four decimals, parses back
        // with Double.valueOf under any default locale.
        DecimalFormat df = new DecimalFormat("#.####");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        freq = Double.valueOf(df.format(freq)); //round off to 4 decimal places.
        freqString = Double.toString(freq)+freqString;
        init.setAdditionalSetting(FREQ_VALUE, freqString);
        // Unlike the frequency, the period string comes from computePwmPeriod with its own unit
        // choice and %g formatting.
        String period = computePwmPeriod(periodFromTimer,prescalerFromTimer);
        init.setAdditionalSetting(PWM_PERIOD_VALUE,period);
        int res = computeResolution(periodFromTimer);
        init.setAdditionalSetting(PWM_RESOLUTION, Integer.toString(res));
        // Duty is stored as a percentage string; 50 feeds computeCCPRValue, which for PR 255 gives
        // 4*256*50/100 - 1 = 511.
        init.setAdditionalSetting(DUTY_VALUE,Integer.toString(50));
        int ccprInt = computeCCPRValue(periodFromTimer, 50);
        init.setAdditionalSetting(CCPR_VALUE,Integer.toString(ccprInt));
        // The 10-bit CCPR value is split: bits 9..2 go to the CCPRL option and bits 1..0 are
        // shifted into bits 5..4 for DCB. For 511 this gives CCPRL 127 and DCB 3 << 4 = 48.
        String ccpr=Integer.toString((ccprInt & 0x03FC)>>2);
        init.setOptionByAlias(CCPR_VALUE_HIGH, ccpr);//an option called CCPRL.need to put 8 bit value
        ccpr=Integer.toString((ccprInt & 0x0003)<<4);
        init.setOptionByAlias(CCPR_VALUE_LOW, ccpr); //an option called DCB.need to put 2bit value

        // Defaults: delay count 0, PM single without steering, polarity PxAPxChi_PxBPxDhi,
        // steering changes at the beginning option, only STRA routed to the PWM, auto-shutdown
        // disabled with both pin-pair shutdown states at 0, and automatic restart.
        init.setOptionByAlias(ECCP_DELAY_COUNT,ECCP_DELAY_COUNT_DEFAULT);
        init.setAdditionalSetting(ECCP_DELAY_TIME,ECCP_DELAY_TIME_DEFAULT);
        init.setOptionByAlias(ECCP_PWM_MODE,ECCP_PWM_MODE_SINGLE);
        init.setAdditionalSetting(ECCP_PWM_MODE_SINGLE_STEERING,ECCP_PWM_MODE_SINGLE_STEERING_FALSE);
        init.setOptionByAlias(ECCP_PIN_POLARITY,ECCP_PIN_POLARITY_ABCD_HIGH.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_STRSYNC,ECCP_STRSYNC_BEGINNING);
        init.setOptionByAlias(ECCP_STRA,ECCP_STRA_ENABLED.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_STRB,ECCP_STRB_DISABLED.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_STRC,ECCP_STRC_DISABLED.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_STRD,ECCP_STRD_DISABLED.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_CCPAS,ECCP_CCPAS_DISABLED);
        init.setOptionByAlias(ECCP_PSSBD,ECCP_PSSBD_LOW.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_PSSDAC,ECCP_PSSDAC_LOW.replaceAll("x", model.getInstanceNumber()));
        init.setOptionByAlias(ECCP_PRSEN,ECCP_PRSEN_HW);

        // PxA is tried first under its P<n>A function name, then under CCP<n>, which may have been
        // allocated earlier; if neither is available an alert is raised and the initializer is
        // still created.
        if (pinPxA==null)
        {
            String pinName = "P" + model.getInstanceNumber() + "A";
            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase))
            {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setPxAPin(pin, pinName);
            }
            else if(PCGManager.getManager().isPinAvailable("CCP" + model.getInstanceNumber(), moduleBase)) //check if just "CCP" is available.May have been allocated before.
            {
                Pin pin = PCGManager.getManager().requestPin("CCP" + model.getInstanceNumber(), moduleBase);
                setPxAPin(pin, "CCP" + model.getInstanceNumber());
            }
            else //if no pins are available don't do anything.go to alerts.
            {
                 reportAlert(ALERT_ID_NO_PxA_PIN, ALERT_MESSAGE_NO_PxA_PIN);
            }
        }
        // Selecting the last index makes the new initializer current, so getSelectedInitializer
        // returns it afterwards.
        model.addInitializer( init );
        model.setSelectedInitializer( model.getInitializers().size() - 1 );
        return init;
    }

    /**
     * Pushes every stored value of the selected initializer to the viewer in one call, so it needs
     * the viewer built by enableMode; any x left in the steering options is replaced by the
     * instance number before display.
     */
    private void displayCurrentInitializerSettings(){
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();

        viewer.displayCurrentInitializerSettings(
                selectedInitializerIndex,
                initializer.getAdditionalSettingOption(CCP_TSEL),
                initializer.getAdditionalSettingOption(DUTY_VALUE),
                initializer.getAdditionalSettingOption(FREQ_VALUE),
                initializer.getAdditionalSettingOption(CCPR_VALUE),
                initializer.getOptionByAlias(CCPR_VALUE_HIGH),
                initializer.getOptionByAlias(CCPR_VALUE_LOW),
                initializer.getAdditionalSettingOption(PWM_PERIOD_VALUE),
                initializer.getAdditionalSettingOption(PWM_RESOLUTION),
                initializer.getOptionByAlias(ECCP_DELAY_COUNT),
                initializer.getAdditionalSettingOption(ECCP_DELAY_TIME),
                initializer.getOptionByAlias(ECCP_PWM_MODE),
                initializer.getAdditionalSettingOption(ECCP_PWM_MODE_SINGLE_STEERING),
                initializer.getOptionByAlias(ECCP_STRSYNC),
                initializer.getOptionByAlias(ECCP_PIN_POLARITY),
                initializer.getOptionByAlias(ECCP_CCPAS),
                initializer.getOptionByAlias(ECCP_PRSEN),
                initializer.getOptionByAlias(ECCP_PSSBD),
                initializer.getOptionByAlias(ECCP_PSSDAC),
                //steering settings
                initializer.getOptionByAlias(ECCP_STRA).replaceAll("x", model.getInstanceNumber()),
                initializer.getOptionByAlias(ECCP_STRB).replaceAll("x", model.getInstanceNumber()),
                initializer.getOptionByAlias(ECCP_STRC).replaceAll("x", model.getInstanceNumber()),
                initializer.getOptionByAlias(ECCP_STRD).replaceAll("x", model.getInstanceNumber()),
                model.getInstanceNumber());
    }

  //<editor-fold defaultstate="collapsed" desc="code for mode">
    /**
     * Gets the viewer associated with the mode.
     * @return the associated viewer.
     */
    public ModeContainer getViewer() {
        return viewer;
    }

    /**
     * Sets up and displays the viewer associated with the mode.
     */
    public void enableMode() {
        super.getModuleData();

        // Builds the viewer and fills it from the first stored initializer, or from a new default
        // one when there are none, which is why duty starts at 50 only in that case. Timing values
        // are recomputed from the selected timer's current prescaler and PR instead of being taken
        // from storage, and the recomputed CCPR parts are written back to the initializer.
        int duty = 0;
        if(model.getInitializers().isEmpty()){
            addNewInitializer("InitializerDefault");
            duty = 50;
        } else {
            // With stored initializers the first is selected, so the viewer starts on index 0
            // whatever was selected before.
            model.setSelectedInitializer( 0 );
            duty = Integer.parseInt(model.getSelectedInitializer().getAdditionalSettingOption(DUTY_VALUE));
        }

        // A new viewer is created on each call with the capability flags fixed in the constructor,
        // and this mode registers as its listener.
        viewer = new Eccpv2EpwmModeViewer(model.getInitializers(),hasFullBridge,hasComparator1,hasComparator2,model.getInstanceNumber(),hasTimerSelection,usesTimers,hasASFLT0);
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);

        //use the prescaler and PRx value of the timer selected.
        String timer = model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL);
        // Turns the CTSEL option, e.g. "PWM3timer4", into the module name "TMR4", whose configured
        // prescaler and PR are read into the cached fields.
        timer = timer.replaceAll(optionPrefix+"timer", "TMR");//"PWM3timer4"-->"TMR4
        String property = (String) getConfiguredProperty(timer,"prescalerchanged");
        prescalerFromTimer = Integer.parseInt(property.replaceAll("1:", ""));
        property = (String) getConfiguredProperty(timer,PR_CHANGED);
        periodFromTimer = Integer.parseInt(property);

        //get allowed frequency for current system clock
        maxPWMFrequency = PCGManager.getManager().getClockFrequency()/4; //for max,get timerFrequency.Set prvalue to 0.
        // The maximum is the clock divided by 4, which is computePwmFrequency with prescaler 1 and
        // PR 0; the minimum divides by 4 times the viewer's MAX_PR_VALUE.
        minPWMFrequency = PCGManager.getManager().getClockFrequency()/(Eccpv2EpwmModeViewer.MAX_PR_VALUE*4);//for min,get timerFrequency.Set prvalue to max 255.

        //get frequency
        double freq = computePwmFrequency(periodFromTimer,prescalerFromTimer);
        viewer.setPWMFreq(freq);
        //get period
        String period = computePwmPeriod(periodFromTimer,prescalerFromTimer);
        viewer.setPwmPeriod(period);
        //compute resolution
        int res = computeResolution(periodFromTimer);
        viewer.setResolution(Integer.toString(res));
        viewer.setDutyCycle(Integer.toString(duty));
        //compute ccpr
        int ccprInt = computeCCPRValue(periodFromTimer, duty);
        viewer.setCCPRValue(Integer.toString(ccprInt));
        // Stored back so the initializer's CCPR parts match the timer's current PR rather than the
        // PR in force when the initializer was saved.
        model.getSelectedInitializer().setAdditionalSetting(CCPR_VALUE,Integer.toString(ccprInt));
        String ccpr=Integer.toString((ccprInt & 0x03FC)>>2);
        model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_HIGH, ccpr);//an option called CCPRL.need to put 8 bit value
        ccpr=Integer.toString((ccprInt & 0x0003)<<4);
        model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_LOW, ccpr); //an option called DCB.need to put 2bit value
        //delay count
        String count = model.getSelectedInitializer().getOptionByAlias(ECCP_DELAY_COUNT).replaceAll("0x", "");
        // A 0x prefix on the delay count option is stripped and the remaining digits are parsed in
        // base 10.
        viewer.setDelayCounts(count);
        int counts = Integer.parseInt(count, 10);
        //compute for delay time
        String delay = computeDelayTime(counts);
        model.getSelectedInitializer().setAdditionalSetting(ECCP_DELAY_TIME, delay);
        viewer.setDelayTime(delay);
        //PWM mode
        String option;
        option = model.getSelectedInitializer().getOptionByAlias(ECCP_PWM_MODE);
        // Steering controls are shown only when the PM option contains single and the extra
        // steering setting is steeringenabled; every other case shows the raw PM option and calls
        // disableSteering.
        if (option.contains(ECCP_PWM_MODE_SINGLE)
                && model.getSelectedInitializer().getAdditionalSettingOption(ECCP_PWM_MODE_SINGLE_STEERING).equals(ECCP_PWM_MODE_SINGLE_STEERING_TRUE))
        {
            viewer.enableSteering();
            viewer.setPwmMode("Single Output with PWM Steering");
            viewer.setSteeringOccurs(model.getSelectedInitializer().getOptionByAlias(ECCP_STRSYNC));
            viewer.setSteeringA(model.getSelectedInitializer().getOptionByAlias(ECCP_STRA), model.getInstanceNumber());
            viewer.setSteeringB(model.getSelectedInitializer().getOptionByAlias(ECCP_STRB), model.getInstanceNumber());
            viewer.setSteeringC(model.getSelectedInitializer().getOptionByAlias(ECCP_STRC), model.getInstanceNumber());
            viewer.setSteeringD(model.getSelectedInitializer().getOptionByAlias(ECCP_STRD), model.getInstanceNumber());
        }
        else
        {
            viewer.disableSteering();
            viewer.setPwmMode(option);
        }

        option = model.getSelectedInitializer().getOptionByAlias(ECCP_PIN_POLARITY);
        viewer.setPinPolarity(option);
        option = model.getSelectedInitializer().getOptionByAlias(ECCP_CCPAS);
        viewer.setAutoShutdownSource(option);
        option = model.getSelectedInitializer().getOptionByAlias(ECCP_PSSBD);
        viewer.setBDState(option, model.getInstanceNumber());
        option = model.getSelectedInitializer().getOptionByAlias(ECCP_PSSDAC);
        viewer.setACState(option, model.getInstanceNumber());
        option = model.getSelectedInitializer().getOptionByAlias(ECCP_PRSEN);
        viewer.setPwmRestart(option);
        displayCurrentInitializerSettings();
        periodChanged=false;
    }

    /**
     * Registers the mode as a PCG listener, queues it for code generation
     * and requests focus.
     */
    public void additionalActions() {
        //additional mode specific actions like registering to pcg listener or to add to the generate list
        PCGManager manager = PCGManager.getManager();
        // Registering as a PCG listener routes PCG setting events such as clockChanged to
        // pcgSettingChanged; cleanUp removes the registration.
        manager.addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    /**
     * Releases the viewer, listeners and pins held by this mode.
     */
    public void cleanUp() {
        // remove alerts, listeners, listeners associated with the mode etc.
        if(model != null){
            // Model cleanup comes first, then the viewer is detached so this mode gets no more
            // viewer events, then each pin still held is released and nulled, and finally the PCG
            // registration and the generate-list entry are removed.
            removeAllInterrupts();
            model.cleanUp();
        }

        if(viewer != null){
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }
        PCGManager manager = PCGManager.getManager();
        if (pinPxA!=null)
        {
        	manager.releasePin(pinPxA);
        	pinPxA=null;
        }
        if (pinPxB!=null)
        {
        	manager.releasePin(pinPxB);
        	pinPxB=null;
        }
        if (pinPxC!=null)
        {
        	manager.releasePin(pinPxC);
        	pinPxC=null;
        }
        if (pinPxD!=null)
        {
        	manager.releasePin(pinPxD);
        	pinPxD=null;
        }
        if (pinFLT0!=null)
        {
        	manager.releasePin(pinFLT0);
        	pinFLT0=null;
        }
        manager.removePCGListener(this);
        removeFromGenerateList();
    }
    // </editor-fold>


    //<editor-fold defaultstate="collapsed" desc="code for save/load/reset configuration">
    /**
     * Returns the data to be saved with the configuration.
     * @return an Object containing the information to be saved.
     */
    public SaveConfigurationData getSaveConfiguration() {
        // Saves all initializers, not only the selected one.
        return new SaveConfigurationData( model.getInitializers() );
    }

    /**
     * Gives a short description of this Mode's settings.
     * @return a short description of this mode.
     */
    public String getConfigurationDescription() {
        // Returns only the mode name; no settings are summarized.
        return getModeName();
    }


    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="code for Code Generation Listener">
    /**
     * Called when code generation has been aborted.
     */
    public void codeGenerationFailed() {
    }

    /**
     * This method is called when the code generation is successful.
     *
     * It removes the instance from code generation list and set a code generated flag.
     */
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated=true;
    }
//</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="code for notifications from PCG">

    @Override
    public ModuleConfigurationModel getDataModel() {
        // Recomputes the instance digits from the module name on each call; when there are none
        // the model's instance number is set to the empty string, while optionPrefix, built in the
        // constructor, is not changed.
        String instance = moduleBase.getModuleName().replaceAll("[aA-zZ]", "");
        if (instance.equals(""))
           model.setInstanceNumber("");
        return this.model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        // Rebuilds initializers from saved data, adds them to the model, and then claims the pins
        // that any of them needs. Unlike addNewInitializer, a pin that is not available here is
        // skipped without an alert.
        ModuleData moduleData = moduleBase.getModuleData();
        // When a model exists, timer selection support is re-detected with the constructor's test;
        // the usesTimers list is not rebuilt.
        if(model == null)
            model = new DefaultModuleModel(model.getInstanceNumber());
        else
        {
            //check whether the CCPTMRS timer selection is available
            if (moduleData.containsRegisterByAlias(CCP_TIMER_SS)
                    && moduleData.getRegisterByAlias(CCP_TIMER_SS).containsSettingByAlias(CCP_TSEL)
                    && moduleData.getRegisterByAlias(CCP_TIMER_SS).getSettingByAlias(CCP_TSEL).containsOption(optionPrefix+"timer2"))
               hasTimerSelection = true;
            else hasTimerSelection = false;
        }

        /*
         * The initializers and their related settings are populated here
         */
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            // Each saved initializer gets a fresh Initializer with every register whose alias does
            // not contain CCPTMRS, as in addNewInitializer.
            Initializer init = new Initializer( next.getName() );
            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while(registersIterator.hasNext()) {
                RegisterInterface reg = registersIterator.next().getRegisterInterface();
                if (reg.getAlias().contains(CCP_TIMER_SS)) continue;
                init.add(reg);
            }

            //assign options to the related settings of an initializer
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                // Any option the initializer rejects with an exception is skipped silently, so the
                // remaining options still load.
                try {
                    init.setOption(settingName,next.getOption(settingName));
                } catch (Exception ex) {
                }
            }

            // The presence flag is set before the saved additional settings are copied, so a saved
            // value under the same key overwrites it.
            if (hasTimerSelection)
               init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_PRESENT);
            else init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_ABSENT);

            //assign additional settings to an initializer
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            while (additionalSettings.hasNext()) {
                String settingName = additionalSettings.next();
                init.setAdditionalSetting(settingName,next.getAdditionalSetting(settingName));
                // For the current CTSEL key the saved option, e.g. "PWM1timer4", is turned into
                // "TMR4", and that timer is requested if this mode does not already use it.
                if(settingName.equals(CCP_TSEL))
                {
                    String timer = init.getAdditionalSettingOption(settingName);
                    timer = timer.replaceAll(optionPrefix+"timer", "TMR"); //"PWM1timer4"-->"TMR4"
                    if (!usesModule(timer))
                       requestModule(timer,null,this);
                }
                else if(settingName.equals("timermodule") || settingName.equals ("timersel"))
                {
                        // The older keys timermodule and timersel are converted: the regex deletes
                        // every character that is not a digit or dot, e.g. "Timer4" leaves "4",
                        // which becomes module TMR4 and CTSEL option PWM1timer4, plus its hex
                        // value and register name when timer selection exists. The old key is
                        // removed whether or not a number was found.
                        String timerOpt = init.getAdditionalSettingOption(settingName);
                    //eg. CMP1RPR1-->TMR1. "COG1ASTMR1-->TMR1"
                        String rg = "[^\\d.]";//parse only numbers
                        String timer = timerOpt.replaceAll(rg, "");
                    if (!timer.isEmpty())
                    {
                        if(!usesModule("TMR"+timer))
                           requestModule("TMR"+timer,null,this);
                        init.setAdditionalSetting(CCP_TSEL, optionPrefix+"timer"+timer);
                        if (hasTimerSelection)
                        {
                            int option = moduleData.getSettingByAlias(CCP_TSEL).getOption(optionPrefix+"timer"+timer).getValue();
                            init.setAdditionalSetting(CCP_TSEL_VALUE,"0x"+Integer.toHexString(option));
                            init.setAdditionalSetting(CCP_TIMER_SS,moduleData.getRegisterByAlias(CCP_TIMER_SS).getName());
                        }
                    }
                    if (settingName.equals("timersel"))
                        init.removeAdditionalSettingOption("timersel");
                    else if(settingName.equals("timermodule"))
                        init.removeAdditionalSettingOption("timermodule");
                }
            }

            model.addInitializer( init );
        }
        //request steering pin required
        if(!model.anyInitializerUsesAdditionalOption(ECCP_PWM_MODE_SINGLE_STEERING, ECCP_PWM_MODE_SINGLE_STEERING_TRUE) ||
                (model.anyInitializerUsesAdditionalOption(ECCP_PWM_MODE_SINGLE_STEERING, ECCP_PWM_MODE_SINGLE_STEERING_TRUE) && model.anyInitializerUsesByAlias(ECCP_STRA, ECCP_STRA_ENABLED.replaceAll("x", model.getInstanceNumber()))))
        {
            // PxA is claimed when no initializer uses steering, or when some initializer uses
            // steering and some initializer, not necessarily the same one, routes PxA to the PWM;
            // P<n>A is tried before CCP<n>.
            if(pinPxA == null) //request it
            {
                String pinName = "P"+model.getInstanceNumber()+"A";
                if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                {
                    Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                    setPxAPin(pin,pinName);
                }
                else if(PCGManager.getManager().isPinAvailable("CCP"+model.getInstanceNumber(), moduleBase)) //check if just "CCP" is available.May have been allocated before.
                    {
                        Pin pin = PCGManager.getManager().requestPin("CCP"+model.getInstanceNumber(), moduleBase);
                        setPxAPin(pin,"CCP"+model.getInstanceNumber());
                    }
            }
        }

        // PxB is needed when any initializer steers with STRB enabled or uses a half-bridge or
        // either full-bridge mode.
        if ((model.anyInitializerUsesAdditionalOption(ECCP_PWM_MODE_SINGLE_STEERING, ECCP_PWM_MODE_SINGLE_STEERING_TRUE)
                    && model.anyInitializerUsesByAlias(ECCP_STRB, ECCP_STRB_ENABLED.replaceAll("x", model.getInstanceNumber())))
                || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_FULL_BRIDGE_FORWARD)
                || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_FULL_BRIDGE_REVERSE)
                || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_HALF_BRIDGE))
        {
           if(pinPxB == null)
           {
                String pinName = "P"+model.getInstanceNumber()+"B";
                if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                {
                    Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                    setPxBPin(pin, pinName);
                }
            }
        }
        // PxC and PxD are considered only on full-bridge devices, for steering with the matching
        // output enabled or for either full-bridge direction.
        if (hasFullBridge)
        {
            if ((model.anyInitializerUsesAdditionalOption(ECCP_PWM_MODE_SINGLE_STEERING, ECCP_PWM_MODE_SINGLE_STEERING_TRUE)
                        && model.anyInitializerUsesByAlias(ECCP_STRC, ECCP_STRC_ENABLED.replaceAll("x", model.getInstanceNumber())))
                    || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_FULL_BRIDGE_FORWARD)
                    || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_FULL_BRIDGE_REVERSE))
                    {
                        if (pinPxC==null)
                    {
                        String pinName = "P"+model.getInstanceNumber()+"C";
                        if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                        {
                            Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                            setPxCPin(pin,pinName);
                        }
                    }
                }
            if((model.anyInitializerUsesAdditionalOption(ECCP_PWM_MODE_SINGLE_STEERING, ECCP_PWM_MODE_SINGLE_STEERING_TRUE)
                        && model.anyInitializerUsesByAlias(ECCP_STRD, ECCP_STRD_ENABLED.replaceAll("x", model.getInstanceNumber())))
                        || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_FULL_BRIDGE_FORWARD)
                        || model.anyInitializerUsesByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_FULL_BRIDGE_REVERSE))
                        {
                            if (pinPxD==null)
                    {
                        String pinName = "P"+model.getInstanceNumber()+"D";
                        if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                        {
                            Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                            setPxDPin(pin, pinName);
                        }
                    }
                }
        }
               // FLT0 is claimed when any initializer chooses one of the four FLT0 auto-shutdown
               // sources; hasASFLT0 is not tested here.
               if (model.anyInitializerUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW)
                        || model.anyInitializerUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_LOW)
                        || model.anyInitializerUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C2_LOW)
                        || model.anyInitializerUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_C2_LOW))
                        {
                            if (pinFLT0 == null)
                            {
                                String pinName = "FLT0";
                                if (PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                                {
                                    Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                                    setFLT0Pin(pin, pinName);
                                }
                            }
                         }
        return null;
    }

    /**
     * Classpath locations of the C source and header templates for this mode.
     */
    public String getCTemplate() {
        return "/welveno/templates/template_c.c";
    }

    public String getHTemplate() {
        return "/welveno/templates/template_h.h";
    }

    /**
     * On a clockChanged event, recomputes the clock-dependent values of every initializer, each
     * from the prescaler and PR of its own timer, then shows the selected one and requeues code
     * generation; other event types are ignored. The cached prescalerFromTimer and periodFromTimer
     * fields stay as they were. The viewer must exist, because the frequency text comes from
     * viewer.setPWMFreq.
     */
    public void pcgSettingChanged(PCGEvent evt) {
        //recompute the timing values of all initializers when the clock changes
        if(evt.getEventType().equals("clockChanged"))
        {
            List<Initializer> initializers = model.getInitializers();
            for (int i=0; i < initializers.size(); ++ i)
            {
                Initializer init = initializers.get (i);
                //the configured prescaler and period of the initializer's own timer
                String timer = init.getAdditionalSettingOption(CCP_TSEL).replaceAll(optionPrefix+"timer", "TMR");
                // The timer's configured prescaler text, e.g. "1:8", becomes 8, and its PR is
                // parsed as decimal text.
                int prescaler = Integer.parseInt(((String) getConfiguredProperty(timer,"prescalerchanged")).replaceAll("1:", ""));
                int prValue = Integer.parseInt((String) getConfiguredProperty(timer,PR_CHANGED));
                //get allowed frequency for current system clock
                maxPWMFrequency = PCGManager.getManager().getClockFrequency()/4; //for max,get timerFrequency.Set prvalue to 0.
                // Both limits depend only on the clock, so each loop pass computes the same
                // values.
                minPWMFrequency = PCGManager.getManager().getClockFrequency()/(Eccpv2EpwmModeViewer.MAX_PR_VALUE*4);//for min,get timerFrequency.Set prvalue to max 255.

                //get frequency
                double freq = computePwmFrequency(prValue,prescaler);
                // The stored frequency string is whatever viewer.setPWMFreq returns for the
                // computed value, so its formatting is the viewer's and not the MHz/kHz/Hz text
                // built in addNewInitializer.
                init.setAdditionalSetting(FREQ_VALUE, viewer.setPWMFreq(freq));
                //get period
                String period = computePwmPeriod(prValue,prescaler);
		init.setAdditionalSetting(PWM_PERIOD_VALUE,period);
                //compute resolution
                int res = computeResolution(prValue);
                init.setAdditionalSetting(PWM_RESOLUTION, Integer.toString(res));
                //duty cycle
                init.setAdditionalSetting(DUTY_VALUE, init.getAdditionalSettingOption(DUTY_VALUE));
                // CCPR is recomputed because it depends on PR, e.g. duty 25 with PR 255 gives
                // 4*256*25/100 - 1 = 255, split into CCPRL 63 and DCB 48.
                int ccprInt = computeCCPRValue(prValue, Integer.parseInt(init.getAdditionalSettingOption(DUTY_VALUE)));
                init.setAdditionalSetting(CCPR_VALUE,Integer.toString(ccprInt));
                String ccpr=Integer.toString((ccprInt & 0x03FC)>>2);
                init.setOptionByAlias(CCPR_VALUE_HIGH, ccpr);//an option called CCPRL.need to put 8 bit value
                ccpr=Integer.toString((ccprInt & 0x0003)<<4);
                init.setOptionByAlias(CCPR_VALUE_LOW, ccpr); //an option called DCB.need to put 2bit value
                //compute for delay time
                int counts = Integer.parseInt(init.getOptionByAlias(ECCP_DELAY_COUNT));
                // Delay time scales with the clock, so it is recomputed from the stored count,
                // which is parsed here directly as decimal text.
                String delaytime = computeDelayTime(counts);
                init.setAdditionalSetting(ECCP_DELAY_TIME, delaytime);
                 viewer.requestFocus(); //let it be known that something changed.
            }

            Initializer init = model.getSelectedInitializer();
            // Unlike displayCurrentInitializerSettings, the steering options are passed without
            // replacing x.
            viewer.displayCurrentInitializerSettings(
            model.getSelectedInitializerIndex(),
		init.getAdditionalSettingOption(CCP_TSEL),
    		init.getAdditionalSettingOption(DUTY_VALUE),
    		init.getAdditionalSettingOption(FREQ_VALUE),
    		init.getAdditionalSettingOption(CCPR_VALUE),
            init.getOptionByAlias(CCPR_VALUE_HIGH),
		    init.getOptionByAlias(CCPR_VALUE_LOW),
            init.getAdditionalSettingOption(PWM_PERIOD_VALUE),
    		init.getAdditionalSettingOption(PWM_RESOLUTION),
    		init.getOptionByAlias(ECCP_DELAY_COUNT),
            init.getAdditionalSettingOption(ECCP_DELAY_TIME),
		    init.getOptionByAlias(ECCP_PWM_MODE),
		    init.getAdditionalSettingOption(ECCP_PWM_MODE_SINGLE_STEERING),
		    init.getOptionByAlias(ECCP_STRSYNC),
		    init.getOptionByAlias(ECCP_PIN_POLARITY),
		    init.getOptionByAlias(ECCP_CCPAS),
		    init.getOptionByAlias(ECCP_PRSEN),
		    init.getOptionByAlias(ECCP_PSSBD),
		    init.getOptionByAlias(ECCP_PSSDAC),
		    init.getOptionByAlias(ECCP_STRA),
		    init.getOptionByAlias(ECCP_STRB),
		    init.getOptionByAlias (ECCP_STRC), init.getOptionByAlias (ECCP_STRD),
		    model.getInstanceNumber());
                // Requeues generation whether or not codeGenerated is set.
                this.addToGenerateList(); //seems something has changed.
                needsFocus();
        }
    }

    /**
     * Dispatches viewer events by type, action or setting, then puts the mode back on the generate
     * list if code had already been generated, except when the event only switched the selected
     * initializer, which stores no setting.
     */
    public void viewerChanged(ViewerEvent ve) {
        //Viewer events
        /*ViewerEvent extends EventObject
            property - the name of the property that has changed.
            value - the new value of the property.
            type - specifies the category of the property (valid values "action", "setting").*/
        String property = ve.getProperty();
        String type = ve.getType();
        if(type.equals("action")){
            viewerAction(ve);
        }
        else if(type.equals("setting")){
                    viewerSetting(ve);
                }
        //need to call this to requeue this mode to the generate list again.
        //should never be called when the initializerChanged action event is fired on the viewer
        if (codeGenerated && !property.equals("initializerChanged"))
        {
            codeGenerated = false;
            addToGenerateList();
        }
    }

     /**
      * Handles viewer actions,added initializers, removed initializers etc
      * @param ve
      */
    private void viewerAction(ViewerEvent ve){

        // Handles list management and the action form of the delay count; every branch except the
        // name, comment and delay ones ends by refreshing the viewer from the selected
        // initializer.
        String property = ve.getProperty();

        if(property.equals("addInitializer")){
            // getInitializerUniqueName derives a name from InitializerNew that differs from the
            // existing ones; addNewInitializer already selects the new last entry, and the index
            // is set again here before display.
            addNewInitializer(Initializer.getInitializerUniqueName( "InitializerNew", model.getInitializers() ));
            int selectedInitializer = model.getInitializers().size()-1;
            model.setSelectedInitializer( selectedInitializer );
            displayCurrentInitializerSettings();
        }
        else if(property.equals("removeInit")){
        	// Before removal, what only the selected initializer uses is released: its timer, the
        	// comparators its auto-shutdown source needs, and the FLT0 pin. "PWM.timer" lets any
        	// single character follow PWM, so "PWM1timer4" becomes "TMR4".
        	String timer = model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL);
            if (!model.anyInitializerExceptSelectedUsesAdditionalSetting(CCP_TSEL, timer))
               releaseModule(timer.replaceAll("PWM.timer", "TMR"), this);
           String asSource = model.getSelectedInitializer().getOptionByAlias(ECCP_CCPAS);
           // Comparators and FLT0 are released only when no other initializer uses the same
           // auto-shutdown source; C1 sources release CMP1, C2 sources CMP2, combined sources
           // both, and the FLT0 comparator variants count only when hasASFLT0 is set.
           if (!model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, asSource))
           {
               if((asSource.equals(ECCP_CCPAS_C1_HIGH) || asSource.equals(ECCP_CCPAS_INT_LOW_C1_HIGH))
                    || (hasASFLT0 && asSource.equals(ECCP_CCPAS_FLT0_LOW_C1_LOW)))
               {
                   releaseModule("CMP1", this);
               }
                else if((asSource.equals(ECCP_CCPAS_C2_HIGH) || asSource.equals(ECCP_CCPAS_INT_LOW_C2_HIGH))
                    || (hasASFLT0 && asSource.equals(ECCP_CCPAS_FLT0_LOW_C2_LOW)))
                    {
                       releaseModule("CMP2", this);
                    }
                else if ((asSource.equals(ECCP_CCPAS_C1_C2_HIGH) || asSource.equals(ECCP_CCPAS_INT_LOW_C1_C2_HIGH))
                    || (hasASFLT0 && asSource.equals(ECCP_CCPAS_FLT0_LOW_C1_C2_LOW)))
                    {
                       releaseModule("CMP1", this);
                       releaseModule("CMP2", this);
                    }
                // Inside that case, the FLT0 pin is released when no other initializer uses any
                // FLT0 source and a pin is held.
                if (!(model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C2_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_C2_LOW))
                        && pinFLT0 != null)
                        {
                            PCGManager.getManager().releasePin(pinFLT0);
                            pinFLT0 = null;
                         }
        	}
            // Removal comes after the checks above because they exclude the still-selected
            // initializer; the viewer is then refreshed from whichever initializer the model
            // selects.
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        }
        else if(property.equals("initializerChanged")){
            // The event value is the new list index as an Integer; a value of another type throws
            // ClassCastException.
            int selectedInitializerIndex = (Integer)ve.getValue();
            model.setSelectedInitializer( selectedInitializerIndex );
            displayCurrentInitializerSettings();
        }

        else if(property.equals("initializerNameChanged")){
            model.setSelectedInitializerName( ve.getValue().toString() );
        }

        else if(property.equals("initializerComment")){
            model.setSelectedInitializerComment( ve.getValue().toString() );
        }
        else if(property.equals(ECCP_DELAY_COUNT_CHANGED))
        {
            // This action form stores only the computed delay time; the setting form in
            // viewerSetting is the one that also stores the count.
            String option=ve.getValue().toString();
            int counts = Integer.parseInt(option);
            String time = computeDelayTime(counts); //calculate time
            viewer.setDelayTime(time);
            model.getSelectedInitializer().setAdditionalSetting(ECCP_DELAY_TIME, time);
        }
    }

    /**
     * Handles viewer settings
     * @param ve
     */
    private void viewerSetting(ViewerEvent ve){
        // Applies one setting change to the selected initializer. Timer selection, duty and delay
        // count return early after storing their own values; other properties pass through x
        // substitution, PWM-mode pin handling, auto-shutdown module handling and steering pin
        // handling as they match, after which updateSelectedInitializerByAlias stores the option
        // and the viewer is refreshed. The single-output and already-steering PWM-mode paths also
        // return before that final store.
        String option;
        String property = ve.getProperty();
        option=ve.getValue().toString();
        // Runs only on devices with timer selection. Viewer text "Timer4" becomes option
        // "PWM1timer4"; the previous timer's module name is kept for release and for the viewer,
        // and duty is kept when the chosen option equals the initializer's current timer and reset
        // to 50 otherwise.
        if(hasTimerSelection && property.equals(CCP_TSEL))
        {
            // eg."PWM1timer2"
            String timer = optionPrefix + option.replaceAll("Timer", "timer");
            String oldTimer = model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL).replaceAll(optionPrefix+"timer", "TMR");
            //the initializer's own timer (shown again on selection) keeps its duty
            String duty = timer.equals(model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL)) ? model.getSelectedInitializer().getAdditionalSettingOption(DUTY_VALUE) : Integer.toString(50);
            // The old timer is released only if no other initializer uses it.
            if (!model.anyInitializerExceptSelectedUsesAdditionalSetting(CCP_TSEL, model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL)))
                releaseModule(oldTimer,this);
            // The CTSEL value is stored as hex text of the option's numeric value, e.g. 10 becomes
            // "0xa", while the option name goes into the additional CTSEL setting.
            int optionTimer = moduleBase.getModuleData().getSettingByAlias(CCP_TSEL).getOption(timer).getValue();
            model.getSelectedInitializer().setAdditionalSetting(CCP_TSEL_VALUE,"0x"+Integer.toHexString(optionTimer));
            model.getSelectedInitializer().setAdditionalSetting(CCP_TSEL,timer);
            // Removing the prefix and replacing timer gives the module name, e.g. "PWM1timer4" to
            // "timer4" to "TMR4".
            timer = timer.replaceAll(optionPrefix, "").replaceAll("timer", "TMR");
            if (!usesModule(timer))
               requestModule(timer,null,this);

                viewer.setUseTimer(oldTimer.replaceAll("TMR", "Timer"),timer.replaceAll("TMR", "Timer"));

            //get allowed frequency for current system clock
            maxPWMFrequency = PCGManager.getManager().getClockFrequency()/4; //for max,get timerFrequency.Set prvalue to 0

            //get the selected timer's prescaler and period
            String setting = (String) getConfiguredProperty(timer,"prescalerchanged");
            // The cached fields now hold the newly selected timer's values, so later duty changes
            // use its PR.
            prescalerFromTimer = Integer.parseInt(setting.replaceAll("1:", ""));
            setting = (String) getConfiguredProperty(timer,PR_CHANGED);
            periodFromTimer = Integer.parseInt(setting);
            //get frequency
            double freq = computePwmFrequency(periodFromTimer,prescalerFromTimer);
            // The stored frequency is the text returned by viewer.setPWMFreq; only the maximum
            // limit was refreshed above, and minPWMFrequency keeps its previous value.
            model.getSelectedInitializer().setAdditionalSetting(FREQ_VALUE, viewer.setPWMFreq(freq));
            //get period
            String period = computePwmPeriod(periodFromTimer,prescalerFromTimer);
            model.getSelectedInitializer().setAdditionalSetting(PWM_PERIOD_VALUE,period);
            viewer.setPwmPeriod(period);
            //compute resolution
            int res = computeResolution(periodFromTimer);
            model.getSelectedInitializer().setAdditionalSetting(PWM_RESOLUTION, Integer.toString(res));
            viewer.setResolution(Integer.toString(res));
            //duty cycle
            model.getSelectedInitializer().setAdditionalSetting(DUTY_VALUE, duty);
            viewer.setDutyCycle(duty);
            // CCPR follows the duty chosen above and the new PR; the delay time is recomputed too,
            // from the clock and the stored count.
            int ccprInt = computeCCPRValue(periodFromTimer, Integer.parseInt(model.getSelectedInitializer().getAdditionalSettingOption(DUTY_VALUE)));
            viewer.setCCPRValue(Integer.toString(ccprInt));
            model.getSelectedInitializer().setAdditionalSetting(CCPR_VALUE,Integer.toString(ccprInt));
            String ccpr=Integer.toString((ccprInt & 0x03FC)>>2);
            model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_HIGH, ccpr);//an option called CCPRL.need to put 8 bit value
            ccpr=Integer.toString((ccprInt & 0x0003)<<4);
            model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_LOW, ccpr); //an option called DCB.need to put 2bit value
            //compute for delay time
            String delaytime = computeDelayTime(Integer.parseInt(model.getSelectedInitializer().getOptionByAlias(ECCP_DELAY_COUNT)));
            model.getSelectedInitializer().setAdditionalSetting(ECCP_DELAY_TIME, delaytime);
            viewer.setDelayTime(delaytime);
            // Returning here skips the generic store at the end, so CTSEL is kept only as the
            // additional setting written above.
            return;
        }
        else if (property.equals(DUTY_CHANGED)) //for duty cycle
        {
            // Duty arrives as an integer percentage string, and CCPR uses the cached
            // periodFromTimer. E.g. 75 with PR 99 gives 4*100*75/100 - 1 = 299, which splits into
            // CCPRL 74 and DCB 48.
            int duty = Integer.parseInt(option);
            model.getSelectedInitializer().setAdditionalSetting(DUTY_VALUE, Integer.toString(duty));
            int ccprInt = computeCCPRValue(periodFromTimer, duty);
            model.getSelectedInitializer().setAdditionalSetting(CCPR_VALUE,Integer.toString(ccprInt));
            viewer.setCCPRValue(Integer.toString(ccprInt));
            String ccpr=Integer.toString((ccprInt & 0x03FC)>>2);
            model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_HIGH, ccpr);//an option called CCPRL.need to put 8 bit value
            ccpr=Integer.toString((ccprInt & 0x0003)<<4);
            model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_LOW, ccpr); //an option called DCB.need to put 2bit value
            return;
        }
        else if (property.equals(ECCP_DELAY_COUNT_CHANGED))
        {
            // The count is stored as received and also parsed as decimal for the delay time; e.g.
            // 10 counts at a 16 MHz clock give 10/4000000 = 2.5e-6 s, shown in us.
            model.getSelectedInitializer().setOptionByAlias(ECCP_DELAY_COUNT,option);
            int counts = Integer.parseInt(option);
            String time = computeDelayTime(counts);
            viewer.setDelayTime(time);
            model.getSelectedInitializer().setAdditionalSetting(ECCP_DELAY_TIME, time);
            return;
        }

        // Any x in these options is replaced by the instance number, e.g. "PxB_to_port" becomes
        // "P1B_to_port"; the steering comparisons below rely on this substitution happening first.
        if(property.equals(ECCP_PIN_POLARITY)
                || property.equals(ECCP_PSSDAC)
                || property.equals(ECCP_PSSBD)
                || property.equals(ECCP_STRA)
                || property.equals(ECCP_STRB)
                || property.equals (ECCP_STRC)
                || property.equals (ECCP_STRD))
        {
            option=option.replaceAll("x", model.getInstanceNumber());
        }
        if (property.equals(ECCP_PWM_MODE))
        {
            // The steering choice is recognised by the text steering and stored as PM single plus
            // the additional steeringenabled setting; it is tested before the single case because
            // singlesteering also contains single.
            if (option.contains("steering"))
            {
                option = "single";
                // When the initializer already steers, each current STRA to STRD value is replayed
                // through viewerSetting, so their branches below request or release the matching
                // pins and store the same values, and nothing else is reset.
                if (model.getSelectedInitializer().getAdditionalSettingOption(ECCP_PWM_MODE_SINGLE_STEERING).equals(ECCP_PWM_MODE_SINGLE_STEERING_TRUE))
                {
                    //already in steering (shown again on selection): keep its outputs and hold their pins
                    for (String str : new String[] {ECCP_STRA, ECCP_STRB, ECCP_STRC, ECCP_STRD})
                        viewerSetting(new ViewerEvent(ve.getSource(), "setting", str, model.getSelectedInitializer().getOptionByAlias(str)));
                    return;
                }
                // Switching into steering routes all four outputs to their port and releases every
                // output pin, so pins are claimed again only as single steering outputs are
                // enabled; PM single is stored by the generic update at the end.
                model.getSelectedInitializer().setAdditionalSetting(ECCP_PWM_MODE_SINGLE_STEERING,ECCP_PWM_MODE_SINGLE_STEERING_TRUE);
                model.getSelectedInitializer().setOptionByAlias(ECCP_STRA, ECCP_STRA_DISABLED.replaceAll("x", model.getInstanceNumber()));
                model.getSelectedInitializer().setOptionByAlias(ECCP_STRB, ECCP_STRB_DISABLED.replaceAll("x", model.getInstanceNumber()));
                model.getSelectedInitializer().setOptionByAlias(ECCP_STRC, ECCP_STRC_DISABLED.replaceAll("x", model.getInstanceNumber()));
                model.getSelectedInitializer().setOptionByAlias(ECCP_STRD, ECCP_STRD_DISABLED.replaceAll("x", model.getInstanceNumber()));
                viewer.enableSteering();
                if (pinPxA != null)
                {
                    PCGManager.getManager().releasePin(pinPxA);
                    pinPxA = null;
                }
                if (pinPxB != null)
                {
                    PCGManager.getManager().releasePin(pinPxB);
                    pinPxB = null;
                }
                if (pinPxC != null)
                {
                    PCGManager.getManager().releasePin(pinPxC);
                    pinPxC = null;
                }
                if (pinPxD != null)
                {
                    PCGManager.getManager().releasePin(pinPxD);
                    pinPxD = null;
                }
            }
            else //disable steering
            {
                // Any non-steering mode needs PxA, tried as P<n>A and then CCP<n>, with an alert
                // if neither is available.
                viewer.disableSteering();
                //allocate ports
                if (pinPxA==null) //request it
                {
                    String pinName = "P"+model.getInstanceNumber()+"A";
                    if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                    {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setPxAPin(pin,pinName);
                    }
                    else if(PCGManager.getManager().isPinAvailable("CCP"+model.getInstanceNumber(), moduleBase)) //check if just "CCP" is available.May have been allocated before.
                    {
                        Pin pin = PCGManager.getManager().requestPin("CCP"+model.getInstanceNumber(), moduleBase);
                        setPxAPin(pin,"CCP"+model.getInstanceNumber());
                    }
                        else
                        {
                            reportAlert(ALERT_ID_NO_PxA_PIN, ALERT_MESSAGE_NO_PxA_PIN);
                        }
                }
                // Single output routes PxA to the PWM and the others to their port, C and D only
                // on full-bridge devices, and releases PxB to PxD. PM and the steering flag are
                // set here because the return skips the generic store.
                if (option.contains(ECCP_PWM_MODE_SINGLE))
                {
                    model.getSelectedInitializer().setOptionByAlias(ECCP_STRA, ECCP_STRA_ENABLED.replaceAll("x", model.getInstanceNumber()));
                    model.getSelectedInitializer().setOptionByAlias(ECCP_STRB, ECCP_STRB_DISABLED.replaceAll("x", model.getInstanceNumber()));
                    if(hasFullBridge)
                    {
                        model.getSelectedInitializer().setOptionByAlias(ECCP_STRC, ECCP_STRC_DISABLED.replaceAll("x", model.getInstanceNumber()));
                        model.getSelectedInitializer().setOptionByAlias(ECCP_STRD, ECCP_STRD_DISABLED.replaceAll("x", model.getInstanceNumber()));
                    }
                    if (pinPxB != null)
                    {
                        PCGManager.getManager().releasePin(pinPxB);
                        pinPxB = null;
                    }
                    if (pinPxC != null)
                    {
                        PCGManager.getManager().releasePin(pinPxC);
                        pinPxC = null;
                    }
                    if (pinPxD != null)
                    {
                        PCGManager.getManager().releasePin(pinPxD);
                        pinPxD = null;
                    }
                    viewer.setSteeringA(ECCP_STRA_ENABLED.replaceAll("x", model.getInstanceNumber()), model.getInstanceNumber());
                    model.getSelectedInitializer().setOptionByAlias(ECCP_PWM_MODE, ECCP_PWM_MODE_SINGLE);
                    model.getSelectedInitializer().setAdditionalSetting(ECCP_PWM_MODE_SINGLE_STEERING,ECCP_PWM_MODE_SINGLE_STEERING_FALSE);
                    return;
                }
                // Half bridge releases PxC and PxD; half and full bridge both need PxB, and full
                // bridge also PxC and PxD, each with an alert when unavailable.
                if (option.contains("half") && pinPxC != null)
                {
                    PCGManager.getManager().releasePin(pinPxC);
                    pinPxC = null;
                }
                if (option.contains("half") && pinPxD != null)
                {
                    PCGManager.getManager().releasePin(pinPxD);
                    pinPxD = null;
                }
                if ((option.contains("half") || option.contains("full")) && pinPxB==null)
                {
                    String pinName = "P"+model.getInstanceNumber()+"B";
                    if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                    {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setPxBPin(pin,pinName);
                    }
                    else
                    {
                        reportAlert(ALERT_ID_NO_PxB_PIN, ALERT_MESSAGE_NO_PxB_PIN);
                    }
                }
                if (option.contains("full"))
                {
                    if (pinPxC==null)
                    {
                        String pinName = "P"+model.getInstanceNumber()+"C";
                        if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                        {
                            Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                            setPxCPin(pin,pinName);
                        }
                        else
                        {
                            reportAlert(ALERT_ID_NO_PxC_PIN, ALERT_MESSAGE_NO_PxC_PIN);
                        }
                    }
                    if (pinPxD==null)
                    {
                        String pinName = "P"+model.getInstanceNumber()+"D";
                        if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                        {
                            Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                            setPxDPin(pin,pinName);
                        }
                        else
                        {
                            reportAlert(ALERT_ID_NO_PxD_PIN, ALERT_MESSAGE_NO_PxD_PIN);
                        }
                    }
                }
                // Bridge modes clear the steering flag and route every output to its port; the PM
                // option itself is stored by the generic update at the end.
                model.getSelectedInitializer().setAdditionalSetting(ECCP_PWM_MODE_SINGLE_STEERING,ECCP_PWM_MODE_SINGLE_STEERING_FALSE);
                model.getSelectedInitializer().setOptionByAlias(ECCP_STRA, ECCP_STRA_DISABLED.replaceAll("x", model.getInstanceNumber()));
                model.getSelectedInitializer().setOptionByAlias(ECCP_STRB, ECCP_STRB_DISABLED.replaceAll("x", model.getInstanceNumber()));
                if(hasFullBridge)
                {
                    model.getSelectedInitializer().setOptionByAlias(ECCP_STRC, ECCP_STRC_DISABLED.replaceAll("x", model.getInstanceNumber()));
                    model.getSelectedInitializer().setOptionByAlias(ECCP_STRD, ECCP_STRD_DISABLED.replaceAll("x", model.getInstanceNumber()));
                }
            }
        }

        // The previous source is read before the final store overwrites it; its comparators are
        // released if no other initializer uses that same source, and the FLT0 pin is released
        // when it used FLT0 and no other initializer uses any FLT0 source. The new source's
        // comparators and FLT0 pin are then requested.
        if(property.equals(ECCP_CCPAS))
        {
            //release previous comparator
            String asSource = model.getSelectedInitializer().getOptionByAlias(ECCP_CCPAS);
            if (!model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, asSource))
            {
                if((asSource.equals(ECCP_CCPAS_C1_HIGH) || asSource.equals(ECCP_CCPAS_INT_LOW_C1_HIGH))
                    || (hasASFLT0 && asSource.equals(ECCP_CCPAS_FLT0_LOW_C1_LOW)))
                {
                    releaseModule("CMP1", this);
                }
                else if((asSource.equals(ECCP_CCPAS_C2_HIGH) || asSource.equals(ECCP_CCPAS_INT_LOW_C2_HIGH))
                    || (hasASFLT0 && asSource.equals(ECCP_CCPAS_FLT0_LOW_C2_LOW)))
                {
                    releaseModule("CMP2", this);
                }
                else if ((asSource.equals(ECCP_CCPAS_C1_C2_HIGH) || asSource.equals(ECCP_CCPAS_INT_LOW_C1_C2_HIGH))
                    || (hasASFLT0 && asSource.equals(ECCP_CCPAS_FLT0_LOW_C1_C2_LOW)))
                {
                    releaseModule("CMP1", this);
                    releaseModule("CMP2", this);
                }
             }
            if(asSource.contains("FLT0") && !(model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C2_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_C2_LOW)))
               {
                    if (pinFLT0 != null)
                    {
                        PCGManager.getManager().releasePin(pinFLT0);
                        pinFLT0=null;
                    }
                }

            // Comparator 1 is requested for C1 sources, comparator 2 for C2 sources and both for
            // combined ones; the FLT0 comparator variants count only when hasASFLT0 is set.
            if((option.equals(ECCP_CCPAS_C1_HIGH) || option.equals(ECCP_CCPAS_INT_LOW_C1_HIGH))
                || (hasASFLT0 && option.equals(ECCP_CCPAS_FLT0_LOW_C1_LOW)))
            {
                requestModule("CMP1", null, this);
            }
            else if((option.equals(ECCP_CCPAS_C2_HIGH) || option.equals(ECCP_CCPAS_INT_LOW_C2_HIGH))
                || (hasASFLT0 && option.equals(ECCP_CCPAS_FLT0_LOW_C2_LOW)))
            {
                requestModule("CMP2", null, this);
            }
            else if ((option.equals(ECCP_CCPAS_C1_C2_HIGH) || option.equals(ECCP_CCPAS_INT_LOW_C1_C2_HIGH))
                || (hasASFLT0 && option.equals(ECCP_CCPAS_FLT0_LOW_C1_C2_LOW)))
            {
                requestModule("CMP1", null, this);
                requestModule("CMP2", null, this);
            }

            // When FLT0 is not available, the alert is raised only if no other initializer uses an
            // FLT0 source.
            if(option.contains("FLT0"))
            {
                if(PCGManager.getManager().isPinAvailable("FLT0", moduleBase))
                {
                    Pin pin = PCGManager.getManager().requestPin("FLT0", moduleBase);
                    setFLT0Pin(pin, "FLT0");
                }
                else if (!(model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C2_LOW)
                                || model.anyInitializerExceptSelectedUsesByAlias(ECCP_CCPAS, ECCP_CCPAS_FLT0_LOW_C1_C2_LOW)))
                    {
                         reportAlert(ALERT_ID_NO_FLT0_PIN, ALERT_MESSAGE_NO_FLT0_PIN);
                    }
            }
        }

        // Each steering output claims its pin when routed to the PWM and releases it otherwise;
        // PxA again falls back to CCP<n>, and B to D raise an alert when their pin is unavailable.
        if (property.equals(ECCP_STRA))
        {
            if (option.equals(ECCP_STRA_ENABLED.replaceAll("x", model.getInstanceNumber())))
            {
                if (pinPxA==null) //request it
                {
                    String pinName = "P"+model.getInstanceNumber()+"A";
                    if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                    {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setPxAPin(pin,pinName);
                    }
                    else if(PCGManager.getManager().isPinAvailable("CCP"+model.getInstanceNumber(), moduleBase)) //check if just "CCP" is available.May have been allocated before.
                    {
                        Pin pin = PCGManager.getManager().requestPin("CCP"+model.getInstanceNumber(), moduleBase);
                        setPxAPin(pin,"CCP"+model.getInstanceNumber());
                    }
                    else
                    {
                        reportAlert(ALERT_ID_NO_PxA_PIN, ALERT_MESSAGE_NO_PxA_PIN);
                    }
                }
            }
            else if (pinPxA!=null)
            {
                PCGManager.getManager().releasePin(pinPxA);
                pinPxA=null;
            }
        }
        if (property.equals(ECCP_STRB))
        {
            if (option.equals(ECCP_STRB_ENABLED.replaceAll("x", model.getInstanceNumber())))
            {
                if (pinPxB==null)
                {
                    String pinName = "P"+model.getInstanceNumber()+"B";
                    if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                    {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setPxBPin(pin, pinName);
                    }
                    else
                    {
                        reportAlert(ALERT_ID_NO_PxB_PIN, ALERT_MESSAGE_NO_PxB_PIN);
                    }
                }
            }
            else if (pinPxB!=null)
            {
                PCGManager.getManager().releasePin(pinPxB);
                pinPxB=null;
            }
        }
        if (property.equals(ECCP_STRC))
        {
            if (option.equals(ECCP_STRC_ENABLED.replaceAll("x", model.getInstanceNumber())))
            {
                if (pinPxC==null)
                {
                    String pinName = "P"+model.getInstanceNumber()+"C";
                    if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                    {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setPxCPin(pin, pinName);
                    }
                    else
                    {
                        reportAlert(ALERT_ID_NO_PxC_PIN, ALERT_MESSAGE_NO_PxC_PIN);
                    }
                }
            }
            else if (pinPxC!=null)
            {
                PCGManager.getManager().releasePin(pinPxC);
                pinPxC=null;
            }
        }
        if (property.equals(ECCP_STRD))
        {
            if (option.equals(ECCP_STRD_ENABLED.replaceAll("x", model.getInstanceNumber())))
            {
                if (pinPxD==null)
                {
                    String pinName = "P"+model.getInstanceNumber()+"D";
                    if(PCGManager.getManager().isPinAvailable(pinName, moduleBase))
                    {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setPxDPin(pin,pinName);
                    }
                    else
                    {
                        reportAlert(ALERT_ID_NO_PxD_PIN, ALERT_MESSAGE_NO_PxD_PIN);
                    }
                }
            }
            else if (pinPxD!=null)
            {
                PCGManager.getManager().releasePin(pinPxD);
                pinPxD=null;
            }
        }

        //update settings of the selected initializer
        model.updateSelectedInitializerByAlias(property, option);
        // The option was stored under the property's alias by the line above, and the refresh
        // shows it.
        displayCurrentInitializerSettings();
    }

    /**
     * Computes clock / (4 * prescaler * (PR + 1)) and returns 0 when that divisor is not positive,
     * e.g. for a zero prescaler. With a 16 MHz clock, prescaler 4 and PR 99 it gives 16000000 /
     * 1600 = 10000 Hz.
     */
    private double computePwmFrequency(int prvalue, int prescaler)
    {
    	double frequency = 4*(prescaler)*(prvalue+1);
		double clock = PCGManager.getManager().getClockFrequency();
		if(frequency > 0)
			frequency = clock / frequency;
		else
			frequency = 0;
		return frequency;
    }

    /**
     * Turns the frequency into a period string: how many times the period must be multiplied by 10
     * to reach 1 picks the unit, 0 for s, 1 to 3 for ms, 4 to 6 for us and more for ns. A zero
     * frequency returns "0.0 ns", and %g prints six significant digits in the default locale.
     */
    private String computePwmPeriod(int prvalue, int prescaler)
    {
    	double period = computePwmFrequency(prvalue,prescaler);
		if(period > 0)
		{
			period = 1 / period;
			int counter;
			String units;
			if(period > 0)
		    {
		    	double period2 = period;
		    	counter = 0;
		    	// E.g. 15625 Hz gives 6.4e-5 s, which needs five multiplications, so it is shown
		    	// as "64.0000 us".
		    	while(period2 < 1)
		    	{
		    		period2 = period2 * 10;
		    		counter++;
		    	}
		    }
		    else
		    	counter = 7;	// if period is 0.0
		    String toDisplay;
		    if(counter == 0)
		    {
		    	toDisplay = String.format("%g", period);
		    	units = " s";
		    }
		    else if(counter > 6)
		    {
		    	toDisplay = String.format("%g", period * 1e9);
		    	units = " ns";
		    }
		    else if(counter > 3)
		    {
		    	toDisplay = String.format("%g", period * 1e6);
		    	units = " us";
		    }
		    else
		    {
		    	toDisplay = String.format("%g", period * 1e3);
		    	units = " ms";
		    }
		    return toDisplay + units;
		}
		else
			return "0.0 ns";
    }

    /**
     * Bits of PWM resolution, floor(log2(4 * (PR + 1))); e.g. PR 99 gives log2(400), about 8.64,
     * truncated to 8.
     */
    private int computeResolution(int prvalue)
    {
    	return (int)(Math.log(4 * (prvalue+1))/Math.log(2));
    }

    /**
     * Inverse of computePwmFrequency in long integer division: PR = clock / (4 * prescaler * freq)
     * - 1. E.g. 16 MHz, prescaler 4 and 10000 Hz give 16000000 / 160000 - 1 = 99; a zero prescaler
     * or frequency throws ArithmeticException.
     */
    int computePRValue(int prescaler, long freq)
    {
        //given prescaler and required frequency, value of PR is returned
        long clock = PCGManager.getManager().getClockFrequency();
        return (int)((clock/(4 * prescaler * freq))-1);
    }

    /**
     * 10-bit duty value from a percentage, 4 * (PR + 1) * duty / 100 - 1 in integer arithmetic, so
     * the fraction is dropped before subtracting 1; e.g. PR 255 and 50% give 511.
     */
    private int computeCCPRValue(int prvalue, int duty)
    {
    	return (4*(prvalue+1)*duty)/100 -1;
    }

    /**
     * These static limits are zero until enableMode, pcgSettingChanged or a timer selection sets
     * them.
     */
    public long getMinPWMFreq()
    {
    	return minPWMFrequency;
    }

    public long getMaxPWMFreq()
    {
    	return maxPWMFrequency;
    }

    /**
     * Delay time for a count of clock/4 cycles, formatted with the same unit rule as
     * computePwmPeriod; a zero count gives time 0, which forces the ns branch and prints "0.00000
     * ns".
     */
    String computeDelayTime(int counts)
    {
    	// The clock is converted to double before dividing by 4, so the quotient keeps its
    	// fraction.
    	double clock = (double)PCGManager.getManager().getClockFrequency()/4; //get Fosc/4
    	double time = counts/clock; //1/frequency
    	//calculate time with prefix
    	int counter;
    	String units;
    	if(time > 0)
        {
    		double period2 = time;
    		counter = 0;
    		while(period2 < 1)
    		{
    			period2 = period2 * 10;
    			counter++;
    		}
    	}
        else
        	counter = 7;	// if period is 0.0
        String toDisplay;
        if(counter == 0)
        {
        	toDisplay = String.format("%g", time);
        	units = " s";
        }
        else if(counter > 6)
        {
        	toDisplay = String.format("%g", time * 1e9);
        	units = " ns";
        }
        else if(counter > 3)
        {
        	toDisplay = String.format("%g", time * 1e6);
         	units = " us";
        }
        else
        {
          	toDisplay = String.format("%g", time * 1e3);
        	units = " ms";
        }
        return toDisplay + units;
    }
    //------------------------------------------------------------------------------------------

    public void moduleChanged(ModuleEvent me)
    {
    	// Reacts only to events whose source name contains TMR2, TMR4 or TMR6 and also the
    	// selected initializer's timer, e.g. "PWM1timer2" mapped to "TMR2"; the source is cast to
    	// String.
    	String mode = (String)me.getSource();

    	if((mode.contains("TMR2") || mode.contains("TMR4") || mode.contains("TMR6"))  //only react to events from the PWM timers
                && mode.contains(model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL).replaceAll(optionPrefix+"timer", "TMR")))  //the selected initializer's own
    	{
    		// Only the changed value is updated in the cached fields, the other keeps its last
    		// value, and together they recompute the selected initializer only.
    		if(me.getPropertyName().equals("prescalerchanged") || me.getPropertyName().equals(PR_CHANGED))
	    	{
                        //new prescaler, pr values
	    		if(me.getPropertyName().equals("prescalerchanged"))
		    	{
                            String value = me.getNewValue().toString().replaceAll("1:", "");
                            prescalerFromTimer = Integer.parseInt(value);
		    	}
		    	else if(me.getPropertyName().equals(PR_CHANGED))
		    	{
                            String value = me.getNewValue().toString();
                            periodFromTimer = Integer.parseInt(value);
		    	}

		 		 //get frequency
                        double freq = computePwmFrequency(periodFromTimer, prescalerFromTimer);
                        model.getSelectedInitializer().setAdditionalSetting(FREQ_VALUE, viewer.setPWMFreq(freq));
                        //get period
                        String period = computePwmPeriod(periodFromTimer, prescalerFromTimer);
                        model.getSelectedInitializer().setAdditionalSetting(PWM_PERIOD_VALUE,period);
                        viewer.setPwmPeriod(period);
                        //compute resolution
                        int res = computeResolution(periodFromTimer);
                        model.getSelectedInitializer().setAdditionalSetting(PWM_RESOLUTION, Integer.toString(res));
                        viewer.setResolution(Integer.toString(res));
                        // Duty is read from the viewer's current text, not from the initializer,
                        // so the viewer must exist and hold an integer.
                        int duty = Integer.parseInt(viewer.getDutyCycle()); //get current duty
                        //compute ccpr
                        int ccprInt = computeCCPRValue(periodFromTimer, duty);
                        viewer.setCCPRValue(Integer.toString(ccprInt));
                        model.getSelectedInitializer().setAdditionalSetting(CCPR_VALUE,Integer.toString(ccprInt));
                        String ccpr=Integer.toString((ccprInt & 0x03FC)>>2);
                        model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_HIGH, ccpr);//an option called CCPRL.need to put 8 bit value
                        ccpr=Integer.toString((ccprInt & 0x0003)<<4);
                        model.getSelectedInitializer().setOptionByAlias(CCPR_VALUE_LOW, ccpr); //an option called DCB.need to put 2bit value
                        // Requeues generation only if code was already generated, then refreshes
                        // the viewer from the stored settings.
                        requestFocusAndGenerate(true);
                        displayCurrentInitializerSettings();
	    	}
    	}
      }

    /**
     * Always asks for focus; the mode goes back on the generate list only after a successful
     * generation, and clearing the flag means later calls do not add it again until the next
     * successful run.
     */
    private void requestFocusAndGenerate(boolean generate){
        needsFocus();
        if (generate && codeGenerated){
            codeGenerated = false;
            addToGenerateList();
        }
    }

  /**
   * The API name is epwm followed by the instance number, e.g. "epwm1".
   */
  public String getGeneratedAPIName(){
	  return "epwm"+model.getInstanceNumber();
  }
    //</editor-fold>

  private void setPxAPin(Pin pin, String pinName){
      // The field is assigned before the pin is configured as a digital output named after the
      // given function, starting low with weak pull-up off; the PxB, PxC and PxD setters repeat
      // the same steps.
      pinPxA = pin;
      pinPxA.setCustomName(pinName);
      pinPxA.setDirection(Pin.OUTPUT);
      pinPxA.setDigital(true);
      pinPxA.setStartingValue(false);
      pinPxA.enableWpu(false);
  }

  private void setPxBPin(Pin pin, String pinName){
      pinPxB = pin;
      pinPxB.setCustomName(pinName);
      pinPxB.setDirection(Pin.OUTPUT);
      pinPxB.setDigital(true);
      pinPxB.setStartingValue(false);
      pinPxB.enableWpu(false);
  }

  private void setPxCPin(Pin pin, String pinName){
      pinPxC = pin;
      pinPxC.setCustomName(pinName);
      pinPxC.setDirection(Pin.OUTPUT);
      pinPxC.setDigital(true);
      pinPxC.setStartingValue(false);
      pinPxC.enableWpu(false);
  }

  private void setPxDPin(Pin pin, String pinName){
      pinPxD = pin;
      pinPxD.setCustomName(pinName);
      pinPxD.setDirection(Pin.OUTPUT);
      pinPxD.setDigital(true);
      pinPxD.setStartingValue(false);
      pinPxD.enableWpu(false);
  }

  private void setFLT0Pin(Pin pin, String pinName){
      // FLT0 is configured the same way except as an input.
      pinFLT0 = pin;
      pinFLT0.setCustomName(pinName);
      pinFLT0.setDirection(Pin.INPUT);
      pinFLT0.setDigital(true);
      pinFLT0.setStartingValue(false);
      pinFLT0.enableWpu(false);
  }
}
