/*
 * Runs the wrapped step count times in a row as part of its own execution.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

/**
 * Repeatedly executes a nested step for the specified number of times.
 */
public class Repeat extends Step {

    private final int count;
    
    private final Step step;

    public Repeat(int count, Step step) {
        // For example, a count of 3 around a step titled "Press Down" gives "3x Press Down".
        super(count + "x " + step.getTitle());
        this.count = count;
        this.step = step;
    }

    public int getCount() {
        return count;
    }

    public Step getStep() {
        return step;
    }

    @Override
    protected void doExecute() throws Exception {
        // The same step instance runs each time. A count of zero or less runs it not at all.
        for (int i=0; i<count; i++) {
            step.execute();
        }
    }
}
