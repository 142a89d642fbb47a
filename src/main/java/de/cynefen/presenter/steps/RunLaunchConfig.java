/*
 * Looks up a launch configuration by exact name among those known to the debug launch manager, and
 * launches it in run or debug mode.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Starts an Eclipse launch configuration.
 */
public class RunLaunchConfig extends Step {
    
    private final String name;
    
    private final boolean debug;
    
    public RunLaunchConfig(String name, boolean debug) {
        super("Launch " + name);
        this.name = name;
        this.debug = debug;
    }

    public RunLaunchConfig(String name) {
        this(name, false);
    }

    public String getName() {
        return name;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    protected void doExecute() throws Exception {
        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        // Only the first configuration with a matching name is launched. If none matches, the step
        // finishes without doing anything and without raising an error.
        for (ILaunchConfiguration configuration : manager.getLaunchConfigurations()) {
            if (configuration.getName().equals(name)) {
                // The debug flag selects debug mode, otherwise run mode is used. No progress
                // monitor is passed.
                configuration.launch(debug ? ILaunchManager.DEBUG_MODE : ILaunchManager.RUN_MODE, null);
                break;
            }
        }
    }
}
