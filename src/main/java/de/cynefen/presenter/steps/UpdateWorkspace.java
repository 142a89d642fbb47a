/*
 * Mirrors a bundle step folder onto the workspace folder on disk, then brings the workspace
 * projects in line with it, all inside one workspace operation. The recurse method walks the
 * bundle tree: entries whose names end in -DELETE remove the matching path, missing directories
 * are created, and files below project level are copied, with each change printed. Afterwards
 * every top-level directory on disk other than .metadata becomes an open, refreshed project.
 * Projects with a matching -DELETE entry in the step folder are then deleted.
 */
package de.cynefen.presenter.steps;

import de.cynefen.presenter.fw.BundleFile;
import de.cynefen.presenter.fw.PresenterUtil;
import de.cynefen.presenter.fw.Step;

import java.io.File;
import java.io.PrintStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Updates the local workspace from the bundle.
 * 
 * Creates, modifies, and deletes individual files in the local workspace.
 */
public class UpdateWorkspace extends Step {
    private static final IWorkspace WORKSPACE = ResourcesPlugin.getWorkspace();
    private static final IWorkspaceRoot ROOT = WORKSPACE.getRoot();

    /**
     * The file system location of the workspace root, resolved once at class load.
     */
    private static final File WORKSPACE_FOLDER = ROOT.getLocation().toFile();
    
    /**
     * Length of the workspace folder's absolute path. It is cut from every target path so that
     * paths print relative to the workspace.
     */
    private static final int TRIM_LENGTH = WORKSPACE_FOLDER.getAbsolutePath().length();

    /**
     * Suffix that marks a bundle entry whose name, without the suffix, is to be removed from the
     * workspace.
     */
    private static final String DELETE_SUFFIX = "-DELETE";
    
    private static final PrintStream MSG = System.out;

    private final BundleFile stepFolder;

    public UpdateWorkspace(BundleFile stepFolder) {
        // The title is the folder name with any leading number prefix removed (see formatTitle).
        super(formatTitle(stepFolder.getName()));
        this.stepFolder = stepFolder;
    }

    public BundleFile getStepFolder() {
        return stepFolder;
    }

    @Override
    protected void doExecute() throws Exception {
        // WORKSPACE.run executes the whole update as one atomic workspace operation, with no
        // progress monitor.
        WORKSPACE.run(new IWorkspaceRunnable() {
            @Override
            public void run(IProgressMonitor monitor) throws CoreException {
                try {
                    // Level 0 pairs the step folder itself with the workspace folder.
                    recurse(stepFolder, WORKSPACE_FOLDER, 0);
                    
                    // Scans the disk after copying, so directories created by recurse are picked
                    // up as projects.
                    for (File file : WORKSPACE_FOLDER.listFiles()) {
                        String name = file.getName();
                        // The .metadata folder is skipped, so it never becomes a project.
                        if (file.isDirectory() && !".metadata".equals(name)) {
                            IProject project = ROOT.getProject(name);
                            if (project.exists()) {
                                // An existing open project is refreshed so the copied files become
                                // visible. A closed project is opened instead.
                                if (project.isOpen()) {
                                    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                                } else {
                                    project.open(monitor);
                                }
                            } else {
                                // A directory without a project becomes a new project, which is
                                // then opened.
                                project.create(monitor);
                                project.open(monitor);
                            }
                        }
                    }
                    
                    for (IProject project : ROOT.getProjects()) {
                        // For example, a child named "demo-DELETE" deletes project "demo". The
                        // true flag forces deletion even when the project is out of sync with the
                        // disk.
                        if (stepFolder.getChild(project.getName() + DELETE_SUFFIX) != null) {
                            project.delete(true, null);
                        }
                    }
                } catch (CoreException ex) {
                    // CoreException and unchecked exceptions pass through unchanged. Any other
                    // Throwable from recurse is wrapped, because run may throw only CoreException.
                    throw ex;
                } catch (RuntimeException ex) {
                    throw ex;
                } catch (Throwable ex) {
                    throw new RuntimeException(ex);
                }
            }
        }, null);
    }
    
    /**
     * Applies one bundle entry to its workspace target and recurses into directories. Level 0 is
     * the step folder and level 1 the top-level project folders. Changes are printed with "-" for
     * delete, "+" for create and "*" for overwrite.
     */
    private void recurse(BundleFile source, File target, int level) throws Throwable {
        String relativePath = getRelativePath(target);
        if (source.getName().endsWith(DELETE_SUFFIX)) {
            // Both the printed path and the deleted path drop the suffix. For example, with
            // workspace "/ws", target "/ws/proj/old.txt-DELETE" deletes "/ws/proj/old.txt" and
            // prints "- /proj/old.txt".
            msg("- " + relativePath.substring(0, relativePath.length() - DELETE_SUFFIX.length()));
            PresenterUtil.delete(new File(target.getPath().substring(0, target.getPath().length() - DELETE_SUFFIX.length())));
        } else if (source.isDirectory()) {
            // Existing directories are kept as they are; only missing ones are created and
            // reported.
            if (!target.exists()) {
                msg("+ " + relativePath);
                target.mkdir();
            }
            // Each child is processed one level deeper, against the path of the same name under
            // the target.
            for (BundleFile sourceChild : source.getChildren()) {
                File targetChild = new File(target, sourceChild.getName());
                recurse(sourceChild, targetChild, level + 1);
            }
        } else if (level > 1) {
            // Only the printed prefix depends on whether the target already existed; the copy
            // below runs in both cases.
            if (!target.exists()) {
                msg("+ " + relativePath);
            } else {
                msg("* " + relativePath);
            }
            source.copyTo(target);
        }
    }
    
    /**
     * Turns an absolute path into a workspace-relative one with forward slashes. For example,
     * workspace "C:\ws" and file "C:\ws\proj\a.txt" give "/proj/a.txt".
     */
    private static String getRelativePath(File file) {
        return file.getAbsolutePath().substring(TRIM_LENGTH).replace('\\', '/');
    }
    
    /**
     * Strips a leading number prefix from a folder name, so "03 Add tests" becomes "Add tests". A
     * name that starts with a digit but has no space keeps its whole text, because indexOf returns
     * -1 and substring(0) keeps everything before trimming. Null and empty names are returned
     * unchanged.
     */
    private static String formatTitle(String title) {
        if (title != null && title.length() != 0 && Character.isDigit(title.charAt(0))) {
            int pos = title.indexOf(' ');
            return title.substring(pos + 1).trim();
        }
        return title;
    }
    
    /**
     * Prints one change line to standard output, indented by six spaces.
     */
    private static void msg(String message) {
        MSG.println("      " + message);
    }
}
