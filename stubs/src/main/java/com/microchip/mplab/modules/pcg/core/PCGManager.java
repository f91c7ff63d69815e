// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The host: the system clock, the pins and their pin manager, the other modules
 * (timers, comparators) with their properties and users, the modules of the project,
 * the generate list and the modes' alerts.
 */
public class PCGManager {

    private static PCGManager manager = new PCGManager(0, new ArrayList<Pin>(), new HashMap<String, Map<String, String>>());

    private long clockFrequency;
    private final List<Pin> pins;
    private final Map<String, Map<String, String>> moduleProperties;
    private final Map<String, Set<ModuleEventListener>> moduleUsers = new HashMap<String, Set<ModuleEventListener>>();
    private final List<ModuleMode> pcgListeners = new ArrayList<ModuleMode>();
    private final List<Module> modules = new ArrayList<Module>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<ModuleMode>();
    private Consumer<ModuleMode> alertListener = mode -> { };

    private PCGManager(long clockFrequency, List<Pin> pins, Map<String, Map<String, String>> moduleProperties) {
        this.clockFrequency = clockFrequency;
        this.pins = pins;
        this.moduleProperties = moduleProperties;
    }

    /** Starts a new host on a device's clock, pins and modules (name to property values). */
    public static PCGManager start(long clockFrequency, List<Pin> pins, Map<String, Map<String, String>> moduleProperties) {
        manager = new PCGManager(clockFrequency, pins, moduleProperties);
        return manager;
    }

    public static PCGManager getManager() {
        return manager;
    }

    // the system clock

    public long getClockFrequency() {
        return clockFrequency;
    }

    /** The user changes the system clock: the listening modes are told. */
    public void setClockFrequency(long clockFrequency) {
        this.clockFrequency = clockFrequency;
        for (ModuleMode mode : new ArrayList<ModuleMode>(pcgListeners)) {
            mode.pcgSettingChanged(new PCGEvent(this, "clockChanged"));
        }
    }

    public void addPCGListener(ModuleMode mode) {
        if (!pcgListeners.contains(mode)) pcgListeners.add(mode);
    }

    public void removePCGListener(ModuleMode mode) {
        pcgListeners.remove(mode);
    }

    // pins

    /** The pin that offers a function, or null. */
    public Pin getPin(String function) {
        for (Pin pin : pins) {
            if (pin.offers(function)) return pin;
        }
        return null;
    }

    public boolean isPinAvailable(String function, Module module) {
        Pin pin = getPin(function);
        return pin != null && (pin.getOwner() == null || pin.getOwner() == module);
    }

    public Pin requestPin(String function, Module module) {
        Pin pin = getPin(function);
        if (pin != null) pin.allocate(function, module);
        return pin;
    }

    public void releasePin(Pin pin) {
        pin.allocate(null, null);
    }

    /** The pin manager's user gives a pin function to a module, taking it from its holder. */
    public void givePin(String function, Module module) {
        takePin(function);
        Pin pin = requestPin(function, module);
        module.getMode().pinAllocated(pin);
    }

    /** The pin manager's user takes a pin function away from the module that holds it. */
    public void takePin(String function) {
        Pin pin = getPin(function);
        Module owner = pin.getOwner();
        if (owner == null) return;
        releasePin(pin);
        owner.getMode().pinDeallocated(pin);
    }

    // other modules: timers, comparators

    public void requestModule(String module, ModuleEventListener listener) {
        moduleUsers.computeIfAbsent(module, m -> new LinkedHashSet<ModuleEventListener>()).add(listener);
    }

    public void releaseModule(String module, ModuleEventListener listener) {
        Set<ModuleEventListener> users = moduleUsers.get(module);
        if (users != null) users.remove(listener);
    }

    public boolean isModuleUsedBy(String module, Object user) {
        Set<ModuleEventListener> users = moduleUsers.get(module);
        return users != null && users.contains(user);
    }

    public Object getModuleProperty(String module, String property) {
        Map<String, String> properties = moduleProperties.get(module);
        return properties == null ? null : properties.get(property);
    }

    /** The user changes a property of another module (a timer's prescaler or period): its users are told. */
    public void setModuleProperty(String module, String property, String value) {
        Map<String, String> properties = moduleProperties.computeIfAbsent(module, m -> new LinkedHashMap<String, String>());
        String old = properties.put(property, value);
        Set<ModuleEventListener> users = moduleUsers.get(module);
        if (users == null) return;
        for (ModuleEventListener listener : new ArrayList<ModuleEventListener>(users)) {
            listener.moduleChanged(new ModuleEvent(module, property, old, value));
        }
    }

    // the project's modules, generation and alerts

    void addModule(Module module) {
        modules.add(module);
    }

    /** The user removes a module from the project: its mode cleans up. */
    public void removeModule(Module module) {
        modules.remove(module);
        module.getMode().cleanUp();
    }

    public List<Module> getModules() {
        return modules;
    }

    /** The modes to generate code for. */
    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    public void setAlertListener(Consumer<ModuleMode> alertListener) {
        this.alertListener = alertListener;
    }

    void alertsChanged(ModuleMode mode) {
        alertListener.accept(mode);
    }
}
