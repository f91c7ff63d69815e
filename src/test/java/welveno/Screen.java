package welveno;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.awt.Component;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import standin.Device;

/**
 * The mode opened on a fresh stand-in host the way the host opens it, and the user's
 * hands on its screen: the viewer's controls and the host's initializer controls.
 */
class Screen {

    final PCGManager manager;
    final Module module;
    final Eccpv2EpwmMode mode;
    final Eccpv2EpwmModeViewer viewer;

    private Screen(PCGManager manager, Module module, Eccpv2EpwmMode mode) {
        this.manager = manager;
        this.module = module;
        this.mode = mode;
        this.viewer = (Eccpv2EpwmModeViewer) mode.getViewer();
    }

    /** ECCP1 of the stand-in's PIC16F1939. */
    static Screen open() throws Exception {
        // Both null means the default device data and no saved configuration.
        return open(null, null);
    }

    /** A device data file of the tests (null: the stand-in's), and a saved configuration to reopen (or null). */
    static Screen open(String deviceData, ReloadModuleData saved) throws Exception {
        return openDevice(deviceData == null ? Device.defaultData() : Screen.class.getResourceAsStream(deviceData), saved);
    }

    /** A device's data, and a saved configuration to reopen (or null). */
    static Screen openDevice(InputStream deviceData, ReloadModuleData saved) throws Exception {
        Module module = new Module("ECCP1", Device.load(deviceData));
        Eccpv2EpwmMode mode = new Eccpv2EpwmMode(module);
        // Same order as the host: reload, then enable, then additional actions. The reload has to
        // come first so that enabling acts on the restored initializers.
        if (saved != null) mode.reloadConfiguration(saved);
        mode.enableMode();
        mode.additionalActions();
        return new Screen(PCGManager.getManager(), module, mode);
    }

    DefaultModuleModel model() {
        return (DefaultModuleModel) mode.getDataModel();
    }

    Initializer selected() {
        return model().getSelectedInitializer();
    }

    /** A control of the screen by its field name, in the viewer or the host's ModeContainer. */
    @SuppressWarnings("unchecked")
    <T extends Component> T control(String name) {
        // getDeclaredField sees only the fields of one class, so the walk climbs to ModeContainer
        // for the host's controls.
        for (Class<?> c = viewer.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // The controls are private fields.
                f.setAccessible(true);
                return (T) f.get(viewer);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no control " + name);
    }

    /** Types into a field and presses Enter. */
    void type(String field, String text) {
        JTextField f = control(field);
        f.setText(text);
        // setText alone fires no ActionEvent; postActionEvent notifies the action listeners the
        // way Enter does.
        f.postActionEvent();
    }

    /** Picks an item of a list the way the user does: only one that the list offers. */
    void pick(String box, String item) {
        // A non-editable JComboBox ignores setSelectedItem for an item it does not hold, so a
        // wrong item would otherwise pass without notice.
        if (!items(box).contains(item)) throw new IllegalArgumentException(box + " does not offer " + item);
        ((JComboBox<?>) control(box)).setSelectedItem(item);
    }

    void click(String button) {
        ((AbstractButton) control(button)).doClick();
    }

    String shown(String component) {
        Component c = control(component);
        // Anything that is not a JLabel must be a JTextField here, or the cast fails.
        return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextField) c).getText();
    }

    List<String> items(String box) {
        JComboBox<?> b = control(box);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < b.getItemCount(); i++) {
            // Items are compared by their text.
            items.add(b.getItemAt(i).toString());
        }
        return items;
    }

    /** The item a list shows. */
    Object picked(String box) {
        return ((JComboBox<?>) control(box)).getSelectedItem();
    }

    /** Selects an initializer in the host's initializer list. */
    void select(int initializer) {
        ((JComboBox<?>) control("initializerList")).setSelectedIndex(initializer);
    }

    /** A copy of every initializer's options and additional settings. */
    List<Map<String, String>> stored() {
        List<Map<String, String>> stored = new ArrayList<Map<String, String>>();
        for (Initializer init : model().getInitializers()) {
            // New maps, so the snapshot does not follow later edits. There are two entries per
            // initializer: options, then additional settings.
            stored.add(new HashMap<String, String>(init.getOptions()));
            stored.add(new HashMap<String, String>(init.getAdditionalSettings()));
        }
        return stored;
    }

    /** The pin that offers a function belongs to this module. */
    boolean holdsPin(String function) {
        // Compares identity with this module. A function with no pin makes getPin's result null
        // and this call fail.
        return manager.getPin(function).getOwner() == module;
    }
}
