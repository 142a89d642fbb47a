/*
 * Opens a workspace file in an editor and, for a non-zero line, positions the editor at that line.
 * It attaches a temporary marker carrying the line number to the file, has the IDE open the editor
 * for that marker, and deletes the marker afterwards. If the active editor already shows the same
 * file, that editor is activated first.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.Step;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the specified file in the Eclipse editor.
 * 
 * The path is workspace-relative.
 */
public class OpenEditor extends Step {
    /**
     * Resolved once, when the class is loaded.
     */
    private static final IWorkspace WORKSPACE = ResourcesPlugin.getWorkspace();
    private static final IWorkspaceRoot ROOT = WORKSPACE.getRoot();

    private final String path;
    private final int line;

    public OpenEditor(String path, int line) {
        super("Show " + new File(path).getName() + (line == 0 ? "" : (":" + line)));
        this.path = path;
        this.line = line;
    }

    public OpenEditor(String path) {
        this(path, 0);
    }

    public String getPath() {
        return path;
    }

    public int getLine() {
        return line;
    }

    @Override
    protected void doExecute() throws Exception {
        // The path is taken relative to the workspace root. Creating the marker requires the file
        // to exist in the workspace.
        IMarker marker = ROOT.getFile(new Path(path)).createMarker("presenter.temp");
        // "lineNumber" is the standard marker attribute that the editor reads to position itself
        // at a line.
        marker.setAttribute("lineNumber", line);
        try {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IEditorPart editor = page.getActiveEditor();
            if (editor != null) {
                IEditorInput input = editor.getEditorInput();
                IFile file = getFile(input);
                // Activates only when the open strategy asks for activation on open, matching the
                // flag passed to openEditor below.
                if (file != null && marker.getResource().equals(file) && OpenStrategy.activateOnOpen()) {
                    page.activate(editor);
                }
            }
            IDE.openEditor(page, marker, OpenStrategy.activateOnOpen());
        } finally {
            // Removes the temporary marker even when opening fails, so no marker is left on the
            // file.
            marker.delete();
        }
    }

    /**
     * Returns the workspace file behind an editor input through its IFile adapter. Returns null
     * for a null input or for one that does not adapt to a file.
     */
    private static IFile getFile(IEditorInput editorInput) {
        if (editorInput == null) {
            return null;
        }
        Object adapter = editorInput.getAdapter(IFile.class);
        if (adapter instanceof IFile) {
            return (IFile) adapter;
        }
        return null;
    }
}
