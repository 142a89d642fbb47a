/*
 * Starts an external operating system process from a command string, without waiting for it or
 * reading its output.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

public class StartProcess extends Step {
    
    private final String command;

    public StartProcess(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    @Override
    protected void doExecute() throws Exception {
        // start returns at once, and the returned process handle is discarded.
        new ProcessBuilder(command).start();
    }

    /**
     * Builds the command from a fixed executable path and the presentation path, each wrapped in
     * double quotes.
     */
    public static class PowerPoint extends StartProcess {
        private static final String EXECUTABLE = "C:/Program Files (x86)/Microsoft Office/Office12/POWERPNT.EXE";
        public PowerPoint(String presentation) {
            super("\"" + EXECUTABLE + "\" \"" + presentation + "\"");
        }
    }
}
