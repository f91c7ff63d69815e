/*
 * Checks the rules the jobs depend on. Duty and delay input is clamped, and a non-number is
 * refused. A pin held by another module gives an alert. Each shutdown source requests its
 * comparators, and a timer or comparator is released only when no initializer still uses it.
 * Selecting an initializer does not queue generation. A device description without timer selection
 * or full bridge, but with FLT0 shutdown, is opened, edited and reopened.
 */
package welveno;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Generator;
import standin.SavedConfiguration;

/**
 * The rules the jobs rest on.
 */
class EpwmRulesTest {

    /**
     * This is the exact text of the half-bridge item on the /eccp-half-bridge-flt0.txt device;
     * picking and reading back this item go by this text.
     */
    private static final String HALF_BRIDGE_TWO_PINS = "Half Bridge (PxA, PxB - modulated w/ dead-band control";

    @Test
    void dutyAndDelayAreClampedAndANonNumberIsRefused() throws Exception {
        Screen s = Screen.open();
        // Duty is clamped to 1..100. 0 becomes 1, and 1% of 1024 counts less one truncates to 9.
        // 150 becomes 100, which gives the full 1023. A non-number leaves the stored duty at its
        // last value, 100.
        s.type("dutyCycleField", "0");
        assertEquals("1", s.shown("dutyCycleField"));
        assertEquals("9", s.selected().getAdditionalSettingOption("ccpr"));
        s.type("dutyCycleField", "150");
        assertEquals("100", s.shown("dutyCycleField"));
        assertEquals("1023", s.shown("ccprValue"));
        s.type("dutyCycleField", "half");
        assertEquals("1", s.shown("dutyCycleField"));
        assertEquals("100", s.selected().getAdditionalSettingOption("duty"));

        // Delay counts are clamped to 0..63, so 70 stores 63 and -1 stores 0. A non-number leaves
        // PDC at its last value, 5.
        s.type("delayCounts", "70");
        assertEquals("63", s.shown("delayCounts"));
        assertEquals("63", s.selected().getOptionByAlias("PDC"));
        s.type("delayCounts", "-1");
        assertEquals("0", s.selected().getOptionByAlias("PDC"));
        s.type("delayCounts", "5");
        s.type("delayCounts", "many");
        assertEquals("0", s.shown("delayCounts"));
        assertEquals("5", s.selected().getOptionByAlias("PDC"));
    }

    @Test
    void aPinThatIsNotFreeGivesAnAlert() throws Exception {
        Screen s = Screen.open();
        // Creating the module registers it with the host, and it then takes P1B, P1C and P1D. The
        // mode's requests for those pins fail, and each failure gives an alert keyed by pin, from
        // 1 for PxB to 3 for PxD. PxA, still free, is held.
        Module other = new Module("PWM2", new ModuleData());
        for (String function : List.of("P1B", "P1C", "P1D")) {
            s.manager.requestPin(function, other);
        }
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_SINGLE_STEERING);
        s.click("steeringEnableB");
        assertEquals(Set.of(1), s.mode.getAlerts().keySet());
        s.pick("pwmModeBox", s.viewer.PWM_MODE_BOX_FULL_BRIDGE);
        assertEquals(Set.of(1, 2, 3), s.mode.getAlerts().keySet());
        assertTrue(s.holdsPin("P1A"));
        // A failed request leaves the pin with the module that holds it.
        assertEquals(other, s.manager.getPin("P1B").getOwner());
    }

    @Test
    void eachShutdownSourceRequestsTheComparatorsItNeeds() throws Exception {
        Screen s = Screen.open();
        Eccpv2EpwmModeViewer v = s.viewer;
        // Each row gives a source, whether CMP1 is used and whether CMP2 is used. Picking the
        // source must leave exactly those comparators requested.
        Object[][] sources = {
            {v.PWM_AS_C1_HIGH, true, false}, {v.PWM_AS_C2_HIGH, false, true}, {v.PWM_AS_C1_C2_HIGH, true, true},
            {v.PWM_AS_INT_LOW, false, false}, {v.PWM_AS_INT_LOW_C1_HIGH, true, false},
            {v.PWM_AS_INT_LOW_C2_HIGH, false, true}, {v.PWM_AS_INT_LOW_C1_C2_HIGH, true, true},
            {v.PWM_AS_DISABLED, false, false}};
        for (Object[] source : sources) {
            s.pick("asSourceBox", (String) source[0]);
            assertEquals(source[1], s.mode.usesModule("CMP1"), "CMP1 for " + source[0]);
            assertEquals(source[2], s.mode.usesModule("CMP2"), "CMP2 for " + source[0]);
        }
    }

    @Test
    void aTimerOrComparatorIsReleasedOnlyWhenNoOtherInitializerUsesIt() throws Exception {
        Screen s = Screen.open();
        s.click("addButton");
        s.pick("timerBox", "Timer4");
        assertTrue(s.mode.usesModule("TMR2")); // InitializerDefault's
        s.pick("asSourceBox", s.viewer.PWM_AS_C1_HIGH);
        s.click("addButton");
        s.pick("asSourceBox", s.viewer.PWM_AS_C1_HIGH);
        // Removing the third initializer keeps CMP1 and TMR4, which the second still uses. The
        // next remove deletes the second, which frees both, while TMR2 stays for
        // InitializerDefault.
        s.click("removeButton");
        assertTrue(s.mode.usesModule("CMP1"));
        assertTrue(s.mode.usesModule("TMR4"));
        s.click("removeButton");
        assertFalse(s.mode.usesModule("CMP1"));
        assertFalse(s.mode.usesModule("TMR4"));
        assertTrue(s.mode.usesModule("TMR2"));
    }

    @Test
    void selectingAnInitializerDoesNotQueueGenerationAgain(@TempDir Path out) throws Exception {
        Screen s = Screen.open();
        s.click("addButton");
        // Generation empties the generate list. Selecting another initializer changes no setting,
        // so the mode must stay off the list.
        Generator.generate(out);
        s.select(0);
        assertFalse(s.manager.getGenerateList().contains(s.mode));
    }

    @Test
    void aModuleWithoutTimerSelectionOrFullBridgeButWithFlt0Shutdown() throws Exception {
        // Opening with a resource name uses that device description. Its timer box offers only
        // Timer2 and is disabled, timerselpresence records that absence, three output modes are
        // offered and no INT-low source is listed.
        Screen s = Screen.open("/eccp-half-bridge-flt0.txt", null);
        assertEquals(List.of("Timer2"), s.items("timerBox"));
        assertFalse(s.<JComboBox<?>>control("timerBox").isEnabled());
        assertEquals("timerselabsent", s.selected().getAdditionalSettingOption("timerselpresence"));
        assertEquals(3, s.items("pwmModeBox").size());
        assertFalse(s.items("asSourceBox").contains(s.viewer.PWM_AS_INT_LOW));
        assertEquals(8, s.items("asSourceBox").size());

        // The FLT0 pin is held only while a FLT0 source is picked.
        s.pick("asSourceBox", s.viewer.PWM_AS_FLT0_LOW);
        assertTrue(s.holdsPin("FLT0"));
        s.pick("asSourceBox", s.viewer.PWM_AS_DISABLED);
        assertFalse(s.holdsPin("FLT0"));

        s.pick("pwmModeBox", HALF_BRIDGE_TWO_PINS);
        // The half-bridge pick stays on the first initializer, and the added one starts on single
        // output.
        s.click("addButton");
        assertEquals("Single Output (PxA - modulated; PxB - inactive)", s.picked("pwmModeBox"));
        s.pick("asSourceBox", s.viewer.PWM_AS_FLT0_LOW_C1_LOW);
        assertTrue(s.holdsPin("FLT0") && s.mode.usesModule("CMP1"));
        // Removing the only initializer that picked FLT0 with C1 releases both the pin and the
        // comparator.
        s.click("removeButton");
        assertFalse(s.holdsPin("FLT0") || s.mode.usesModule("CMP1"));

        // With FLT0 held by another module, picking a FLT0 source gives alert 4.
        s.manager.requestPin("FLT0", new Module("PWM2", new ModuleData()));
        s.pick("asSourceBox", s.viewer.PWM_AS_FLT0_LOW);
        assertEquals(Set.of(4), s.mode.getAlerts().keySet());

        // FLT0 sources are offered only with the comparators the module has
        String data = new String(getClass().getResourceAsStream("/eccp-half-bridge-flt0.txt").readAllBytes(), UTF_8);
        // The device text is edited before opening. Dropping the CMP2 module line and every option
        // line naming C2 leaves only the C1 sources. Dropping both comparators leaves disabled and
        // FLT0 low.
        Screen comparator1 = Screen.openDevice(new ByteArrayInputStream(
                data.replaceAll("(?m)^(module CMP2|option .*C2.*)$", "").getBytes(UTF_8)), null);
        assertEquals(List.of(s.viewer.PWM_AS_DISABLED, s.viewer.PWM_AS_C1_HIGH, s.viewer.PWM_AS_FLT0_LOW,
                s.viewer.PWM_AS_FLT0_LOW_C1_LOW), comparator1.items("asSourceBox"));
        Screen noComparator = Screen.openDevice(new ByteArrayInputStream(
                data.replaceAll("(?m)^(module CMP.|option .*C[12].*)$", "").getBytes(UTF_8)), null);
        assertEquals(List.of(s.viewer.PWM_AS_DISABLED, s.viewer.PWM_AS_FLT0_LOW), noComparator.items("asSourceBox"));
    }

    @Test
    void reopeningOnAModuleWithoutFullBridgeShowsItsModeAndHoldsFlt0(@TempDir Path out) throws Exception {
        Screen s = Screen.open("/eccp-half-bridge-flt0.txt", null);
        s.pick("pwmModeBox", HALF_BRIDGE_TWO_PINS);
        s.click("addButton");
        // The FLT0 source is picked on the second initializer only. Reopening must still hold FLT0
        // and show the first initializer's half-bridge mode.
        s.pick("asSourceBox", s.viewer.PWM_AS_FLT0_LOW_C2_LOW); // not on the initializer shown first
        Generator.generate(out);

        Screen reopened = Screen.open("/eccp-half-bridge-flt0.txt",
                SavedConfiguration.read(Generator.savedConfiguration(out, "ECCP1")));
        assertTrue(reopened.holdsPin("FLT0"));
        assertEquals(HALF_BRIDGE_TWO_PINS, reopened.picked("pwmModeBox"));
    }
}
