package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * Opens a context menu and selects the specified menu items by issuing the specified number of down and right keystrokes.
 */
public class OpenContextMenu extends Step {

    private final int[] downs;

    /**
     * Keeps the varargs array itself, and getDowns returns that same array.
     */
    public OpenContextMenu(int... downs) {
        this.downs = downs;
    }

    /**
     * The number of down and right keystrokes for selection.
     */
    public int[] getDowns() {
        return downs;
    }

    @Override
    protected void doExecute() throws Exception {
        // Shift+F10 opens the context menu of the focused control.
        Event shift = new Event();
        shift.keyCode = SWT.SHIFT;
        shift.type = SWT.KeyDown;
        DISPLAY.post(shift);
        Event f10 = new Event();
        f10.keyCode = SWT.F10;
        f10.type = SWT.KeyDown;
        DISPLAY.post(f10);
        Thread.sleep(10);
        f10.type = SWT.KeyUp;
        DISPLAY.post(f10);
        shift.type = SWT.KeyUp;
        DISPLAY.post(shift);
        
        // Each entry counts Down strokes in one menu level, with Right between levels; e.g. {2, 1}
        // posts Down, Down, Right, Down, Enter, and an empty array posts only Enter.
        for (int i=0; i<downs.length; i++) {
            for (int j=0; j<downs[i]; j++) {
                new KeyStroke.Down().execute();
            }
            if (i < downs.length - 1) {
                new KeyStroke.Right().execute();
            }
        }
        new KeyStroke.Enter().execute();
    }
}
