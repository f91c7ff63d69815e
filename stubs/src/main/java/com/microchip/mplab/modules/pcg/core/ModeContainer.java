// Stand-in for MCC's PCG core: written from what the Enhanced PWM mode calls, not Microchip's code.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The base of a mode's screen: the host's initializer controls (pick, add, remove,
 * name, comment) above the panel that the viewer lays itself out in.
 */
public class ModeContainer extends JPanel {

    private final JPanel it = new JPanel();
    private final JComboBox<String> initializerList = new JComboBox<String>();
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JTextField nameField = new JTextField(14);
    private final JTextField commentField = new JTextField(20);
    private final List<ViewerEventListener> listeners = new ArrayList<ViewerEventListener>();
    private List<Initializer> initializers = new ArrayList<Initializer>();
    private int selected;
    private boolean updating;

    public ModeContainer() {
        super(new BorderLayout());
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controls.add(new JLabel("Initializer:"));
        controls.add(initializerList);
        controls.add(addButton);
        controls.add(removeButton);
        controls.add(new JLabel("Name:"));
        controls.add(nameField);
        controls.add(new JLabel("Comment:"));
        controls.add(commentField);
        add(controls, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);

        initializerList.addActionListener(e -> {
            if (!updating && initializerList.getSelectedIndex() >= 0) {
                selected = initializerList.getSelectedIndex();
                hostAction("initializerChanged", selected);
            }
        });
        addButton.addActionListener(e -> hostAction("addInitializer", null));
        removeButton.addActionListener(e -> hostAction("removeInit", null));
        nameField.addActionListener(e -> hostAction("initializerNameChanged", nameField.getText()));
        commentField.addActionListener(e -> hostAction("initializerComment", commentField.getText()));
    }

    private void hostAction(String property, Object value) {
        fireViewerEvent("action", property, value);
        refresh();
    }

    /** Shows the initializers' names, the selected one's name and comment; fires nothing. */
    private void refresh() {
        updating = true;
        initializerList.removeAllItems();
        for (Initializer init : initializers) {
            initializerList.addItem(init.getName());
        }
        if (selected < initializers.size()) {
            initializerList.setSelectedIndex(selected);
            nameField.setText(initializers.get(selected).getName());
            commentField.setText(initializers.get(selected).getComment());
        }
        removeButton.setEnabled(initializers.size() > 1);
        updating = false;
    }

    public void relayout() {
        revalidate();
        repaint();
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
        refresh();
    }

    public void setSelectedInitializer(int index) {
        selected = index;
        refresh();
    }

    /** The panel the viewer's form lays itself out in. */
    public JPanel getIt() {
        return it;
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(this, type, property, value);
        for (ViewerEventListener listener : new ArrayList<ViewerEventListener>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    public void cleanUp() {
        listeners.clear();
    }
}
