/*
 * Opens a registered workbench wizard in a dialog. The constructor resolves the wizard id once,
 * checking the new, import and export wizard registries in that order. Each execution creates a
 * fresh wizard from that descriptor, initializes it with the current workbench selection and shows
 * it on the active shell.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

public class OpenWizard extends Step {
    
    /**
     * Fetched once, when the class is loaded.
     */
    private static final IWorkbench WORKBENCH = PlatformUI.getWorkbench();
    
    /**
     * Set only in the constructor and never null once construction succeeds.
     */
    private IWizardDescriptor descriptor;

    public OpenWizard(String wizardID) {
        super("Open  " + wizardID.substring(wizardID.lastIndexOf('.') + 1) + " Wizard");
        // The first registry that holds the id wins, so an id also present in a later registry is
        // taken from the earlier one.
        descriptor = WORKBENCH.getNewWizardRegistry().findWizard(wizardID);
        if (descriptor == null) {
            descriptor = WORKBENCH.getImportWizardRegistry().findWizard(wizardID);
        }
        if (descriptor == null) {
            descriptor = WORKBENCH.getExportWizardRegistry().findWizard(wizardID);
        }
        if (descriptor == null) {
            // An id unknown to all three registries fails at construction, not at execution.
            throw new IllegalStateException("Wizard " + wizardID + " not found");
        }
    }

    public IWizardDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    protected void doExecute() throws Exception {
        ISelection selection = WORKBENCH.getActiveWorkbenchWindow().getSelectionService().getSelection();
        // A missing or non-structured selection falls back to the empty selection, so init always
        // receives a non-null value.
        IStructuredSelection structuredSelection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
        // A new wizard instance is created for each execution, so a rerun does not reuse the state
        // of a finished wizard.
        IWorkbenchWizard wizard = descriptor.createWizard();
        wizard.init(WORKBENCH, structuredSelection);
        WizardDialog dialog = new WizardDialog(DISPLAY.getActiveShell(), wizard);
        // The dialog title is taken from the wizard's window title.
        dialog.setTitle(wizard.getWindowTitle());
        dialog.open();
    }
}
