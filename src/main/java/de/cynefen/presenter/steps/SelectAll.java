/*
 * Sends the Ctrl+A chord to the display: Ctrl down, 'a' down, a 10 ms pause, 'a' up, then Ctrl up.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class SelectAll extends Step {

    @Override
    protected void doExecute() throws Exception {
        Event ctrl = new Event();
        ctrl.keyCode = SWT.CTRL;
        ctrl.type = SWT.KeyDown;
        DISPLAY.post(ctrl);
        Event a = new Event();
        a.character = 'a';
        a.type = SWT.KeyDown;
        DISPLAY.post(a);
        Thread.sleep(10);
        // Keys are released in reverse order by posting the same events again as key up.
        a.type = SWT.KeyUp;
        DISPLAY.post(a);
        ctrl.type = SWT.KeyUp;
        DISPLAY.post(ctrl);
    }
}
