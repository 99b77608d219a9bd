/*
 * Stand-in for a game controller, for machines without one. It is a JInput controller environment
 * holding one controller, "Stand-in controller" (a stick), with four axes x, y, z, rz and two
 * buttons 0 and 1. JInput's default environment loads it as a plug-in when the simulator starts with
 *     -Djinput.plugins=standin.StandInEnvironment
 * so the program finds it in its own device scan. The values start at 0 (axes -1 to 1, buttons 0 or
 * 1). A test sets them with StandInEnvironment.set("x", 0.5F); a try names a text file with
 * -Dstandin.controller=FILE, which is read again on every poll, with lines such as "x=0.8" or "0=1".
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

public final class StandInEnvironment extends ControllerEnvironment {
    private static final Map<String, Float> values = new ConcurrentHashMap<String, Float>();

    private final Controller[] controllers = { new StandInController() };

    /** Sets the value of the component with the given name, for example "x" or "0". */
    public static void set(String name, float value) {
        values.put(name, value);
    }

    @Override
    public Controller[] getControllers() {
        return controllers;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /** Reads the lines name=value of the file named by the property standin.controller, if set. */
    private static void readFile() {
        String file = System.getProperty("standin.controller");
        if (file == null) {
            return;
        }
        Path path = Paths.get(file);
        try {
            if (Files.exists(path)) {
                for (String line : Files.readAllLines(path)) {
                    String[] parts = line.split("=");
                    if (parts.length == 2) {
                        set(parts[0].trim(), Float.parseFloat(parts[1].trim()));
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // a half-written file is read again on the next poll
        }
    }

    private static final class StandInController extends AbstractController {
        StandInController() {
            super("Stand-in controller", new Component[] { new Part(Component.Identifier.Axis.X),
                    new Part(Component.Identifier.Axis.Y), new Part(Component.Identifier.Axis.Z),
                    new Part(Component.Identifier.Axis.RZ), new Part(Component.Identifier.Button._0),
                    new Part(Component.Identifier.Button._1) }, new Controller[0], new Rumbler[0]);
        }

        @Override
        public Type getType() {
            return Type.STICK;
        }

        @Override
        protected void pollDevice() {
            readFile();
        }

        @Override
        protected boolean getNextDeviceEvent(Event event) {
            return false;
        }
    }

    private static final class Part extends AbstractComponent {
        Part(Component.Identifier id) {
            super(id.getName(), id);
        }

        @Override
        public boolean isRelative() {
            return false;
        }

        @Override
        protected float poll() {
            Float value = values.get(getName());
            return value == null ? 0.0F : value;
        }
    }
}
