package net.ZaldeVel.hud;

import net.ZaldeVel.config.ScenarioFile;
import net.ZaldeVel.ui2.SplashWindow;

/**
 * A load queued while the loading notice is shown. A scene request carries its scenario file and
 * progress figures; an airport request its key and name.
 */
public final class LoadRequest {

	public LoadRequestType type;

	public ScenarioFile scenarioFile;

	/** Whether the helicopters of the scene are added. */
	public boolean show;

	public SplashWindow splash;

	public int percent;

	public LoadingScreen loadingScreen;

	public String airportKey;

	public String airportName;
}
