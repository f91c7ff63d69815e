// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * A mode's initializers, the selected one, and the module's instance number.
 */
public class DefaultModuleModel implements ModuleConfigurationModel {

    private final String modeName;
    private String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<Initializer>();
    private int selected;

    public DefaultModuleModel(String modeName, String instance) {
        this.modeName = modeName;
        this.instanceNumber = instance;
    }

    public DefaultModuleModel(String instance) {
        this("", instance);
    }

    public String getModeName() {
        return modeName;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public void setSelectedInitializer(int index) {
        selected = index;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    /** Removes the selected initializer and selects the one now at its place, or the last. */
    public void removeSelectedInitializer() {
        initializers.remove(selected);
        selected = Math.min(selected, initializers.size() - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerUsesByAlias(String alias, String option) {
        return anyUses(alias, option, false, -1);
    }

    public boolean anyInitializerUsesAdditionalOption(String setting, String option) {
        return anyUses(setting, option, true, -1);
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        return anyUses(alias, option, false, selected);
    }

    public boolean anyInitializerExceptSelectedUsesAdditionalSetting(String setting, String option) {
        return anyUses(setting, option, true, selected);
    }

    private boolean anyUses(String setting, String option, boolean additional, int except) {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer init = initializers.get(i);
            String value = additional ? init.getAdditionalSettingOption(setting) : init.getOptionByAlias(setting);
            if (i != except && option.equals(value)) return true;
        }
        return false;
    }

    public void cleanUp() {
        initializers.clear();
    }
}
