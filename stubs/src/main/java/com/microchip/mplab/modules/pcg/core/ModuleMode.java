// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Map;
import java.util.TreeMap;

/**
 * The base of a module's mode: what the host calls, and the host services a mode uses.
 */
public abstract class ModuleMode {

    protected Module moduleBase;
    private final Map<Integer, String> alerts = new TreeMap<Integer, String>();

    public ModuleMode(Module moduleBase, String description) {
        this.moduleBase = moduleBase;
        moduleBase.setMode(this);
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    public String getModeName() {
        return getDataModel().getModeName();
    }

    public void reportAlert(int id, String message) {
        if (!message.equals(alerts.put(id, message))) PCGManager.getManager().alertsChanged(this);
    }

    public void removeAlert(int id) {
        if (alerts.remove(id) != null) PCGManager.getManager().alertsChanged(this);
    }

    /** The mode's current alerts, by id. */
    public Map<Integer, String> getAlerts() {
        return new TreeMap<Integer, String>(alerts);
    }

    public void requestModule(String module, String mode, ModuleEventListener listener) {
        PCGManager.getManager().requestModule(module, listener);
    }

    public void releaseModule(String module, ModuleEventListener listener) {
        PCGManager.getManager().releaseModule(module, listener);
    }

    public boolean usesModule(String module) {
        return PCGManager.getManager().isModuleUsedBy(module, this);
    }

    public Object getConfiguredProperty(String module, String property) {
        return PCGManager.getManager().getModuleProperty(module, property);
    }

    public void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    /** Asks the host to bring the mode's screen forward (the stand-in shows one screen only). */
    public void needsFocus() {
    }

    /** Removes the mode's interrupts from the host's interrupt manager (the stand-in has none). */
    public void removeAllInterrupts() {
    }

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract String getGeneratedAPIName();

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract void pcgSettingChanged(PCGEvent event);
}
