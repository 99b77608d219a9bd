package net.ZaldeVel.options;

import com.jme3.scene.Geometry;
import com.jme3.scene.SceneGraphVisitorAdapter;
import com.jme3.scene.Spatial;

import java.util.Collections;
import java.util.List;

import org.jdom.Element;

import net.ZaldeVel.config.SettingsReader;

/**
 * The choices an object's entry file offers for the look of its parts, read from one element of
 * that file: groups of options, and slots (the entries of the menu) that each take their option
 * from one group, so that several parts can share one set of options. A slot names the part it
 * changes: the geometries of the object whose names begin with that name.
 *
 * <pre>
 * &lt;Coloring&gt;
 *   &lt;Group&gt;
 *     &lt;Option Name="Red"&gt;1 0 0&lt;/Option&gt;
 *     &lt;Option Name="White"&gt;1 1 1&lt;/Option&gt;
 *   &lt;/Group&gt;
 *   &lt;Slot Name="Body" Group="0"&gt;Body&lt;/Slot&gt;
 * &lt;/Coloring&gt;
 * </pre>
 *
 * Every slot starts with option 0 selected. Without the element the list has no slots.
 */
public abstract class OptionList extends SettingsReader {

    private final Spatial target;

    private final String[] labels;

    private final String[] parts;

    private final int[] groups;

    private final String[][] optionLabels;

    private final String[][] optionValues;

    private final int[] selection;

    /** Reads the element of the given name from the entry file; the choices change target's parts. */
    protected OptionList(String entryFile, String name, Spatial target) {
        super(entryFile);
        this.target = target;
        Element list = root.getChild(name);
        List<?> groupElements = list == null ? Collections.emptyList() : list.getChildren("Group");
        List<?> slotElements = list == null ? Collections.emptyList() : list.getChildren("Slot");
        optionLabels = new String[groupElements.size()][];
        optionValues = new String[groupElements.size()][];
        for (int g = 0; g < groupElements.size(); g++) {
            List<?> options = ((Element) groupElements.get(g)).getChildren("Option");
            optionLabels[g] = new String[options.size()];
            optionValues[g] = new String[options.size()];
            for (int i = 0; i < options.size(); i++) {
                Element option = (Element) options.get(i);
                optionLabels[g][i] = option.getAttributeValue("Name", "");
                optionValues[g][i] = option.getTextTrim();
            }
        }
        labels = new String[slotElements.size()];
        parts = new String[slotElements.size()];
        groups = new int[slotElements.size()];
        selection = new int[slotElements.size()];
        for (int i = 0; i < slotElements.size(); i++) {
            Element slot = (Element) slotElements.get(i);
            labels[i] = slot.getAttributeValue("Name", "");
            parts[i] = slot.getTextTrim();
            groups[i] = Integer.parseInt(slot.getAttributeValue("Group", "0"));
        }
    }

    public int getSlotCount() {
        return labels.length;
    }

    /** The name the menu shows for the slot. */
    public String getLabel(int slot) {
        return labels[slot];
    }

    /** The group the slot takes its options from. */
    public int getGroup(int slot) {
        return groups[slot];
    }

    public int getOptionCount(int group) {
        return optionLabels[group].length;
    }

    public String getOptionLabel(int group, int option) {
        return optionLabels[group][option];
    }

    /** The index of the option chosen for the slot, within the slot's group. */
    public int getSelection(int slot) {
        return selection[slot];
    }

    /** Chooses an option for the slot; with apply the slot's part takes it on at once. */
    public void setSelection(int slot, int option, boolean apply) {
        selection[slot] = option;
        if (apply) {
            final String part = parts[slot];
            final String value = optionValues[groups[slot]][option];
            target.depthFirstTraversal(new SceneGraphVisitorAdapter() {
                @Override
                public void visit(Geometry geometry) {
                    if (geometry.getName().startsWith(part)) {
                        apply(geometry, value);
                    }
                }
            });
        }
    }

    /** Gives the geometry the option whose value, the text of its entry, is given. */
    protected abstract void apply(Geometry geometry, String value);
}
