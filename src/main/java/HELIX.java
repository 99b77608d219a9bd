/*
 * Program entry point that ignores its arguments and calls MainApplication.launch.
 */
import net.ZaldeVel.menu.MainApplication;

public class HELIX {
    public static void main(String args[]) {
        MainApplication.launch();
    }
}
