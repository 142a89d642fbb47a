/*
 * Brings a workbench view that is already open to the front, looked up by id in the active page of
 * the active window. The step title uses only the text after the last dot of the id.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ActivateView extends Step {
    
    private final String viewID;

    public ActivateView(String viewID) {
        // For example, "a.b.Outline" gives the title "Activate Outline View". An id without a dot
        // has lastIndexOf -1, so the whole id is used.
        super("Activate " + viewID.substring(viewID.lastIndexOf('.') + 1) + " View");
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }

    @Override
    protected void doExecute() throws Exception {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IViewPart view = page.findView(viewID);
        page.activate(view);
    }
}
