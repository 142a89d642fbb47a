/*
 * Sends the Ctrl+S chord to the display, holding Ctrl around an 's' press with a 10 ms pause
 * between 's' down and 's' up.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * Saves the active editor.
 */
public class SaveEditor extends Step {
    
    @Override
    protected void doExecute() throws Exception {
        Event ctrl = new Event();
        ctrl.keyCode = SWT.CTRL;
        ctrl.type = SWT.KeyDown;
        // Ctrl goes down first and comes up last, so the 's' events are seen with the modifier
        // held.
        DISPLAY.post(ctrl);
        Event s = new Event();
        s.character = 's';
        s.type = SWT.KeyDown;
        DISPLAY.post(s);
        Thread.sleep(10);
        // The same event objects are posted again, with their type changed to key up.
        s.type = SWT.KeyUp;
        DISPLAY.post(s);
        ctrl.type = SWT.KeyUp;
        DISPLAY.post(ctrl);
    }
}
