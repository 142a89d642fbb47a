/*
 * Opens a drop-down with the Alt+Down chord, then moves the highlighted entry by posting index
 * further Down keystrokes. The index defaults to 0, which only opens the drop-down.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class OpenCombo extends Step {

    private final int index;

    public OpenCombo(int index) {
        this.index = index;
    }
    
    public OpenCombo() {
        this(0);
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    protected void doExecute() throws Exception {
        Event alt = new Event();
        alt.keyCode = SWT.ALT;
        alt.type = SWT.KeyDown;
        DISPLAY.post(alt);
        Event down = new Event();
        down.keyCode = SWT.ARROW_DOWN;
        down.type = SWT.KeyDown;
        DISPLAY.post(down);
        // Short pause while Alt and Down are both held, before they are released in reverse order.
        Thread.sleep(10);
        down.type = SWT.KeyUp;
        DISPLAY.post(down);
        alt.type = SWT.KeyUp;
        DISPLAY.post(alt);
        // For example, index 2 posts two Down keystrokes, each with its own 10 ms and 100 ms
        // pauses. A zero or negative index posts none.
        for (int i = 0; i < index; i++) {
            new KeyStroke.Down().execute();
        }
    }
}
