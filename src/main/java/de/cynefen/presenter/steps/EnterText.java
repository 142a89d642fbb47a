/*
 * Types a string by posting a synthetic key down and key up for each character to the display, and
 * wraps each uppercase letter in a Shift press and release.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class EnterText extends Step {
    
    private final String text;

    public EnterText(String text) {
        super("Enter '" + text + "'");
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void doExecute() throws Exception {
        for (int i=0; i<text.length(); i++) {
            char character = text.charAt(i);
            // Only uppercase letters report true here, so digits and punctuation are posted as
            // they are, without Shift.
            boolean shift = Character.isUpperCase(character);
            // The lowercased character is the one that gets posted, while the held Shift supplies
            // the case. For example, 'A' becomes Shift down, 'a' down, 'a' up, Shift up.
            character = Character.toLowerCase(character);
            if (shift) {
                Event event = new Event();
                event.type = SWT.KeyDown;
                event.keyCode = SWT.SHIFT;
                DISPLAY.post(event);
            }
            Event event = new Event();
            event.type = SWT.KeyDown;
            event.character = character;
            DISPLAY.post(event);
            // The same event object is posted again with only its type changed, so the key up
            // carries the same character.
            event.type = SWT.KeyUp;
            DISPLAY.post(event);
            if (shift) {
                event = new Event();
                event.type = SWT.KeyUp;
                event.keyCode = SWT.SHIFT;
                DISPLAY.post(event);
            }
        }
    }
}
