/*
 * Sends the Ctrl+M chord to the display: Ctrl down, 'm' down, a 10 ms pause, 'm' up, then Ctrl up.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class MaximizePart extends Step {

    @Override
    protected void doExecute() throws Exception {
        Event ctrl = new Event();
        ctrl.keyCode = SWT.CTRL;
        ctrl.type = SWT.KeyDown;
        // Ctrl is pressed first and released last, so the 'm' events arrive while the modifier is
        // held.
        DISPLAY.post(ctrl);
        Event m = new Event();
        m.character = 'm';
        m.type = SWT.KeyDown;
        DISPLAY.post(m);
        Thread.sleep(10);
        // Reuses the same event objects, with only their type switched to key up.
        m.type = SWT.KeyUp;
        DISPLAY.post(m);
        ctrl.type = SWT.KeyUp;
        DISPLAY.post(ctrl);
    }
}
