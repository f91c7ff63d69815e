/*
 * Drives the Enhanced PWM mode through the Screen helper and through the host, PCGManager. The
 * helper types into fields, picks combo items, clicks buttons and selects initializers. The host
 * side changes timer properties, moves pins, changes the clock and removes the module. After each
 * step the tests check the text on screen, the selected Initializer's options and additional
 * settings, the timers, comparators and pins the mode holds, its alerts and the generate list.
 * Each test opens its own screen. Generation writes into the temporary directory, and the
 * reopening tests build a second screen from the saved configuration found there.
 */
package welveno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Generator;

/**
 * One test for each job, started the way the host or the user starts it.
 */
class EpwmJobsTest {

    /**
     * JUnit gives each test a new empty directory here. Generator.generate writes epwm1.c, epwm1.h
     * and the saved configuration into it, and Generator.savedConfiguration finds that file again
     * for reopening.
     */
    @TempDir
    Path out;

    @Test
    void openTheScreen() throws Exception {
        // A fresh screen has InitializerDefault selected, with a 50% duty on Timer2 and the PxA
        // pin held.
        Screen s = Screen.open();
        assertEquals("Enhanced PWM", s.mode.getConfigurationDescription());
        assertEquals("InitializerDefault", s.selected().getName());
        assertEquals("50", s.selected().getAdditionalSettingOption("duty"));
        assertTrue(s.mode.usesModule("TMR2"));
        assertTrue(s.holdsPin("P1A"));
        // The four figures fit one another. A 10-bit resolution is 2^10 = 1024 counts, so 50% of
        // it less one is 511. A 64 us period is the inverse of 15.625 kHz, which is 1024 cycles of
        // a 16 MHz clock.
        assertEquals("15.625 kHz", s.shown("pwmFrequency"));
        assertEquals("64.0000 us", s.shown("pwmPeriod"));
        assertEquals("10 bits", s.shown("pwmResolution"));
        assertEquals("511", s.shown("ccprValue"));
        // This device offers three timers in an enabled box; the half-bridge device in
        // EpwmRulesTest offers only Timer2 and disables the box.
        assertEquals(List.of("Timer2", "Timer4", "Timer6"), s.items("timerBox"));
        assertTrue(s.<JComboBox<?>>control("timerBox").isEnabled());
        assertEquals(5, s.items("pwmModeBox").size());
        assertEquals(8, s.items("asSourceBox").size());
        assertTrue(s.items("asSourceBox").contains(s.viewer.PWM_AS_INT_LOW_C1_C2_HIGH));
        // Opening the screen puts the mode on the host's generate list, so the first generation
        // includes it.
        assertTrue(s.manager.getGenerateList().contains(s.mode));
    }

    @Test
    void dutyCycle() throws Exception {
        Screen s = Screen.open();
        // 25% of 1024 counts less one is 255. CCPRL takes the upper eight bits, 255 >> 2 = 63. DCB
        // takes the lower two bits, 3, shifted left four places, which gives 48.
        s.type("dutyCycleField", "25");
        assertEquals("255", s.shown("ccprValue"));
        Initializer init = s.selected();
        assertEquals("25", init.getAdditionalSettingOption("duty"));
        assertEquals("255", init.getAdditionalSettingOption("ccpr"));
        assertEquals("63", init.getOptionByAlias("CCPRL"));
        assertEquals("48", init.getOptionByAlias("DCB"));
    }

    @Test
    void pwmDelay() throws Exception {
        Screen s = Screen.open();
        // With a 16 MHz clock each delay count is 0.25 us, so 5 counts show and store 1.25 us,
        // while PDC keeps the count itself.
        s.type("delayCounts", "5");
        assertEquals("1.25000 us", s.shown("delayTime"));
        assertEquals("5", s.selected().getOptionByAlias("PDC"));
        assertEquals("1.25000 us", s.selected().getAdditionalSettingOption("time"));
    }

    @Test
    void timerSelection() throws Exception {
        Screen s = Screen.open();
        // Timer4's prescaler and period are set on the host before the pick, so the figures below
        // come from 1:4 and 99. Full scale is 4 × (99 + 1) = 400 counts, and 50% of it less one is
        // 199. 400 is below 2^9, so 8 bits are shown. The period, 400 × 4 = 1600 cycles, is 100 us
        // at 16 MHz, which is 10 kHz.
        s.manager.setModuleProperty("TMR4", "prescalerchanged", "1:4");
        s.manager.setModuleProperty("TMR4", "prchanged", "99");
        // Picking another timer releases the old timer module from the mode and requests the new
        // one.
        s.pick("timerBox", "Timer4");
        assertFalse(s.mode.usesModule("TMR2"));
        assertTrue(s.mode.usesModule("TMR4"));
        assertEquals("10.0 kHz", s.shown("pwmFrequency"));
        assertEquals("100.000 us", s.shown("pwmPeriod"));
        assertEquals("8 bits", s.shown("pwmResolution"));
        assertEquals("199", s.shown("ccprValue"));
        assertEquals("PWM1timer4", s.selected().getAdditionalSettingOption("CTSEL"));
        assertEquals("0x1", s.selected().getAdditionalSettingOption("CTSELvalue"));
    }

    @Test
    void outputMode() throws Exception {
        Screen s = Screen.open();
        // Each output mode stores its PM option and claims the pins it drives. Full bridge holds
        // all four pins and half bridge holds PxA and PxB. Single with steering holds none until a
        // steering bit is set, and plain single holds PxA through STRA.
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_FULL_BRIDGE);
        assertEquals("fullbridge_Fwd", s.selected().getOptionByAlias("PM"));
        assertTrue(s.holdsPin("P1A") && s.holdsPin("P1B") && s.holdsPin("P1C") && s.holdsPin("P1D"));
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_HALF_BRIDGE);
        assertEquals("halfbridge", s.selected().getOptionByAlias("PM"));
        assertTrue(s.holdsPin("P1B"));
        assertFalse(s.holdsPin("P1C") || s.holdsPin("P1D"));
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_SINGLE_STEERING);
        assertEquals("single", s.selected().getOptionByAlias("PM"));
        assertEquals("steeringenabled", s.selected().getAdditionalSettingOption("singlesteering"));
        assertFalse(s.holdsPin("P1A") || s.holdsPin("P1B"));
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_SINGLE);
        assertEquals("nosteering", s.selected().getAdditionalSettingOption("singlesteering"));
        assertEquals("P1A_to_CCP1M", s.selected().getOptionByAlias("STRA"));
        assertTrue(s.holdsPin("P1A"));
        // Moving through every mode leaves no alert, because each pin asked for was free.
        assertTrue(s.mode.getAlerts().isEmpty());
    }

    @Test
    void steering() throws Exception {
        Screen s = Screen.open();
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_SINGLE_STEERING);
        // With steering on, each enable click toggles one STRx option between the CCP1M output and
        // the port, and takes or releases the matching pin.
        s.click("steeringEnableB");
        assertEquals("P1B_to_CCP1M", s.selected().getOptionByAlias("STRB"));
        assertTrue(s.holdsPin("P1B"));
        s.click("steeringNextPeriod");
        assertEquals("start_at_next", s.selected().getOptionByAlias("STRSYNC"));
        s.click("steeringEnableB");
        assertEquals("P1B_to_port", s.selected().getOptionByAlias("STRB"));
        assertFalse(s.holdsPin("P1B"));
    }

    @Test
    void pinPolarity() throws Exception {
        Screen s = Screen.open();
        // Polarity belongs to each initializer. A new initializer starts active-high, and
        // selecting an initializer puts its own polarity and CCPM option back on the screen.
        s.pick("pinPolarityBox", "PxA, PxB, PxC, PxD: active-low");
        assertEquals("P1AP1Clo_P1BP1Dlo", s.selected().getOptionByAlias("CCPM"));
        s.click("addButton");
        assertEquals("PxA, PxB, PxC, PxD: active-high", s.picked("pinPolarityBox"));
        s.pick("pinPolarityBox", "PxA, PxC: active-low; PxB, PxD: active-high");
        s.select(0);
        assertEquals("PxA, PxB, PxC, PxD: active-low", s.picked("pinPolarityBox"));
        assertEquals("P1AP1Clo_P1BP1Dlo", s.selected().getOptionByAlias("CCPM"));
        s.select(1);
        assertEquals("PxA, PxC: active-low; PxB, PxD: active-high", s.picked("pinPolarityBox"));
        assertEquals("P1AP1Clo_P1BP1Dhi", s.selected().getOptionByAlias("CCPM"));
    }

    @Test
    void autoShutdown() throws Exception {
        Screen s = Screen.open();
        // Each shutdown control maps to one option: the source to CCPAS, the AC and BD pin states
        // to PSSAC and PSSBD, and the software click to PRSEN.
        s.pick("asSourceBox", s.viewer.PWM_AS_INT_LOW);
        assertTrue(s.<JComboBox<?>>control("asACPinsBox").isEnabled());
        s.pick("asACPinsBox", "high");
        s.pick("asBDPinsBox", "tri-state");
        s.click("asBitSoftware");
        Initializer init = s.selected();
        assertEquals("VilINT", init.getOptionByAlias("CCPAS"));
        assertEquals("P1AP1C_1", init.getOptionByAlias("PSSAC"));
        assertEquals("P1BP1D_tri", init.getOptionByAlias("PSSBD"));
        assertEquals("manual_restart", init.getOptionByAlias("PRSEN"));
    }

    @Test
    void initializers() throws Exception {
        Screen s = Screen.open();
        // Timer4 at 1:4 and 124 gives 4 × 125 = 500 counts. The later 50% on the second
        // initializer therefore gives 249, while the first, still on Timer2, gives 511.
        s.manager.setModuleProperty("TMR4", "prescalerchanged", "1:4");
        s.manager.setModuleProperty("TMR4", "prchanged", "124");
        s.type("dutyCycleField", "25");
        s.type("delayCounts", "5");
        // Adding an initializer selects it and starts it from defaults, so its duty is 50, not the
        // 25 typed on the first.
        s.click("addButton");
        assertEquals("InitializerNew", s.selected().getName());
        assertEquals("50", s.shown("dutyCycleField"));
        s.pick("timerBox", "Timer4");
        s.type("dutyCycleField", "30");
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_SINGLE_STEERING);
        s.click("steeringEnableB");
        s.click("steeringEnableC");
        // The stored settings taken here must come back equal after switching away and back. This
        // shows that selecting an initializer writes nothing into the model.
        List<Map<String, String>> stored = s.stored();
        s.select(0);
        assertEquals("25", s.shown("dutyCycleField"));
        assertEquals("1.25000 us", s.shown("delayTime"));
        s.select(1);
        assertEquals("InitializerNew", s.shown("nameField"));
        assertEquals("30", s.shown("dutyCycleField"));
        assertEquals(stored, s.stored());
        // Reselecting the second initializer holds its steering pins again.
        assertTrue(s.holdsPin("P1B") && s.holdsPin("P1C"));
        s.type("dutyCycleField", "50");
        assertEquals("249", s.shown("ccprValue"));
        s.select(0);
        s.type("dutyCycleField", "50");
        assertEquals("511", s.shown("ccprValue"));
        s.click("addButton");
        // The second added initializer is named InitializerNew1, because InitializerNew is taken.
        assertEquals("InitializerNew1", s.selected().getName());
        // Typing in the name and comment fields renames the selected initializer and sets its
        // comment.
        s.type("nameField", "Slow");
        s.type("commentField", "half speed");
        assertEquals("Slow", s.selected().getName());
        assertEquals("half speed", s.selected().getComment());
        s.select(1);
        // Remove deletes the selected initializer, here the second, and the remaining names keep
        // their order.
        s.click("removeButton");
        assertEquals(List.of("InitializerDefault", "Slow"), s.items("initializerList"));
    }

    @Test
    void pinManager() throws Exception {
        Screen s = Screen.open();
        // takePin and givePin act for the pin manager's user. Taking PxA away makes the mode
        // report alert 0, and giving it back through pinAllocated clears that alert.
        s.manager.takePin("P1A");
        assertEquals(Map.of(0, "The PxA pin is not assigned to the ECCP module"), s.mode.getAlerts());
        s.manager.givePin("P1A", s.module);
        assertTrue(s.mode.getAlerts().isEmpty());
        assertTrue(s.holdsPin("P1A"));
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_SINGLE_STEERING); // releases the pin the mode keeps
        assertFalse(s.holdsPin("P1A"));
    }

    @Test
    void timerModuleChange() throws Exception {
        Screen s = Screen.open();
        // The second initializer uses Timer4 while the selected first stays on Timer2. Generation
        // empties the generate list, so the final check shows that a timer change queues the mode
        // again.
        s.click("addButton");
        s.pick("timerBox", "Timer4");
        s.select(0);
        Generator.generate(out);
        s.manager.setModuleProperty("TMR4", "prchanged", "99"); // not the selected initializer's timer
        assertEquals("15.625 kHz", s.shown("pwmFrequency"));
        assertEquals("15.625 kHz", s.selected().getAdditionalSettingOption("freq"));
        // At period 99, TMR2 gives 400 counts and 400 cycles. That is 25 us at 16 MHz, or 40 kHz,
        // and half of 400 less one is 199. Both the screen and the stored freq follow the change.
        s.manager.setModuleProperty("TMR2", "prchanged", "99");
        assertEquals("40.0 kHz", s.shown("pwmFrequency"));
        assertEquals("40.0 kHz", s.selected().getAdditionalSettingOption("freq"));
        assertEquals("199", s.shown("ccprValue"));
        assertTrue(s.manager.getGenerateList().contains(s.mode));
    }

    @Test
    void clockChange() throws Exception {
        Screen s = Screen.open();
        s.manager.setModuleProperty("TMR2", "prchanged", "99");
        s.manager.setModuleProperty("TMR4", "prescalerchanged", "1:4");
        s.manager.setModuleProperty("TMR4", "prchanged", "124");
        s.click("addButton");
        s.pick("timerBox", "Timer4");
        s.type("dutyCycleField", "30");
        s.select(0);
        Generator.generate(out);
        // At 8 MHz the figures of every initializer are worked again, not only the selected one's.
        // Timer2 at 99 gives 400 cycles, which is 50 us or 20 kHz, with 199 at 50%. Timer4 at 1:4
        // and 124 gives 2000 cycles, which is 250 us or 4 kHz, and 30% of 500 counts less one is
        // 149.
        s.manager.setClockFrequency(8000000);
        Initializer onTimer2 = s.model().getInitializers().get(0);
        Initializer onTimer4 = s.model().getInitializers().get(1);
        assertEquals(List.of("20.0 kHz", "50.0000 us", "199"), List.of(onTimer2.getAdditionalSettingOption("freq"),
                onTimer2.getAdditionalSettingOption("pwmperiod"), onTimer2.getAdditionalSettingOption("ccpr")));
        assertEquals(List.of("4.0 kHz", "250.000 us", "149"), List.of(onTimer4.getAdditionalSettingOption("freq"),
                onTimer4.getAdditionalSettingOption("pwmperiod"), onTimer4.getAdditionalSettingOption("ccpr")));
        assertEquals("20.0 kHz", s.shown("pwmFrequency"));
        assertEquals("50.0000 us", s.shown("pwmPeriod"));
        assertTrue(s.manager.getGenerateList().contains(s.mode));
    }

    @Test
    void generateCode() throws Exception {
        Screen s = Screen.open();
        // Generation writes one function per initializer, named after it, into epwm1.c and
        // epwm1.h, and takes the mode off the generate list. The later edit puts the mode back on.
        Generator.generate(out);
        String c = Files.readString(out.resolve("epwm1.c"));
        assertTrue(c.contains("void InitializerDefault(void)"));
        for (String write : List.of("CCP1CON = 0x3C;", "CCPR1L = 0x7F;", "PWM1CON = 0x80;", "PSTR1CON = 0x01;",
                "CCP1AS = 0x00;", "CCPTMRS0 = 0x0;")) {
            assertTrue(c.contains(write), write);
        }
        assertTrue(Files.readString(out.resolve("epwm1.h")).contains("void InitializerDefault(void);"));
        assertFalse(s.manager.getGenerateList().contains(s.mode));
        s.type("dutyCycleField", "40");
        assertTrue(s.manager.getGenerateList().contains(s.mode));
    }

    @Test
    void saveAndReopen() throws Exception {
        Screen s = Screen.open();
        s.click("addButton");
        s.pick("timerBox", "Timer4");
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_HALF_BRIDGE);
        s.type("dutyCycleField", "25");
        s.type("delayCounts", "5");
        s.pick("pinPolarityBox", "PxA, PxB, PxC, PxD: active-low");
        Generator.generate(out);

        // The saved configuration holds both initializers, so reopening must give back the same
        // names, options and additional settings.
        Screen reopened = Screen.open(null, standin.SavedConfiguration.read(Generator.savedConfiguration(out, "ECCP1")));
        List<Initializer> before = s.model().getInitializers();
        List<Initializer> after = reopened.model().getInitializers();
        assertEquals(2, after.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(before.get(i).getName(), after.get(i).getName());
            assertEquals(before.get(i).getOptions(), after.get(i).getOptions());
            assertEquals(before.get(i).getAdditionalSettings(), after.get(i).getAdditionalSettings());
        }
        // Reopening requests the timer and pins of every initializer, not only the shown one. TMR4
        // and PxB belong to the second initializer, while the screen shows InitializerDefault on
        // Timer2.
        assertTrue(reopened.mode.usesModule("TMR4"));
        assertTrue(reopened.holdsPin("P1B"));
        assertEquals("InitializerDefault", reopened.shown("nameField"));
        assertEquals("50", reopened.shown("dutyCycleField"));
        assertEquals("Timer2", reopened.picked("timerBox"));
    }

    @Test
    void reopenTheOlderTimerKey() throws Exception {
        Screen.open();
        Generator.generate(out);
        Path saved = Generator.savedConfiguration(out, "ECCP1");
        // The saved timer choice is rewritten under the older timersel key. On reload it must
        // become CTSEL and CTSELvalue for Timer4, the old key must be dropped and TMR4 must be
        // requested.
        Files.writeString(saved, Files.readString(saved).replace("additional CTSEL=PWM1timer2", "additional timersel=TMR4"));

        Screen s = Screen.open(null, standin.SavedConfiguration.read(saved));
        assertEquals("PWM1timer4", s.selected().getAdditionalSettingOption("CTSEL"));
        assertEquals("0x1", s.selected().getAdditionalSettingOption("CTSELvalue"));
        assertNull(s.selected().getAdditionalSettingOption("timersel"));
        assertTrue(s.mode.usesModule("TMR4"));
    }

    @Test
    void removeTheModule() throws Exception {
        Screen s = Screen.open();
        // Removing the module releases its pins and takes it off the generate list. The last two
        // lines must then run without error, because the mode no longer listens to the clock or to
        // its screen.
        s.manager.removeModule(s.module);
        assertFalse(s.holdsPin("P1A"));
        assertFalse(s.manager.getGenerateList().contains(s.mode));
        s.manager.setClockFrequency(8000000); // no longer told
        s.type("dutyCycleField", "30"); // nobody listens to the old screen
    }
}
