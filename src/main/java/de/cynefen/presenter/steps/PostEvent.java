/*
 * Posts one prepared SWT event to the display and can optionally sleep afterwards. KeyStroke
 * builds each key press from two of these steps.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import org.eclipse.swt.widgets.Event;

/**
 * Posts an event to the Eclipse application.
 */
public class PostEvent extends Step {
    
    private final Event event;
    
    /**
     * Milliseconds to sleep after posting; 0 means no pause.
     */
    private final long sleepMillis;
    
    public PostEvent(Event event, long sleepMillis) {
        // The event is held by reference, so any later change the caller makes to it affects what
        // gets posted.
        this.event = event;
        this.sleepMillis = sleepMillis;
    }
    
    public PostEvent(Event event) {
        this(event, 0);
    }

    public Event getEvent() {
        return event;
    }

    public long getSleepMillis() {
        return sleepMillis;
    }

    @Override
    protected void doExecute() throws Exception {
        DISPLAY.post(event);
        // Skips the sleep call entirely when the value is zero.
        if (sleepMillis != 0) {
            Thread.sleep(sleepMillis);
        }
    }
}
