/*
 * Closes the platform workbench when executed; any title given is passed on to the Step
 * constructor.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.ui.PlatformUI;

/**
 * Exits the workbench.
 */
public class ExitWorkbench extends Step {

    /**
     * Leaves the title to the no-argument Step constructor.
     */
    public ExitWorkbench() {
    }

    public ExitWorkbench(String title) {
        super(title);
    }

    @Override
    protected void doExecute() throws Exception {
        PlatformUI.getWorkbench().close();
    }
}
