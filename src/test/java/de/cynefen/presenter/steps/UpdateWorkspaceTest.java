/*
 * Runs three numbered step folders in sequence and checks the workspace after each one. The first
 * creates project p with two files, the second rewrites one file and removes the other, and the
 * third deletes the project. The steps build on one another, so they run in one test, in folder
 * order.
 */
package de.cynefen.presenter.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cynefen.presenter.fw.BundleFile;

import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the step folders under src/test/resources/steps, read from the test fragment of the bundle, as a talk runs
 * its workspace updates.
 */
class UpdateWorkspaceTest
{
  private static final IWorkspaceRoot ROOT = ResourcesPlugin.getWorkspace().getRoot();

  private static UpdateWorkspace step(String folder)
  {
    // The step folders come from the first fragment attached to the test bundle. getChild returns
    // null for an unknown folder name.
    BundleFile steps = new BundleFile(Platform.getFragments(FrameworkUtil.getBundle(UpdateWorkspaceTest.class))[0], "steps/");
    return new UpdateWorkspace(steps.getChild(folder));
  }

  private static String read(IFile file) throws Exception
  {
    // Reads from disk rather than through the workspace, so the check sees what the step actually
    // wrote.
    return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), "UTF-8");
  }

  @Test
  void stepFoldersCreateChangeAndDeleteWorkspaceFiles() throws Exception
  {
    UpdateWorkspace create = step("1 Create p");
    // The folder name's leading number is not part of the title.
    assertEquals("Create p", create.getTitle());
    create.execute();
    IProject project = ROOT.getProject("p");
    assertTrue(project.isOpen());
    assertEquals("one", read(project.getFile("a.txt")));
    assertEquals("two", read(project.getFile("sub/b.txt")));
    assertFalse(ROOT.getLocation().append("NOTE.txt").toFile().exists());

    step("2 Change p").execute();
    assertEquals("three", read(project.getFile("sub/b.txt")));
    // a.txt must be gone both on disk and in the workspace tree.
    assertFalse(project.getFile("a.txt").getLocation().toFile().exists());
    assertFalse(project.getFile("a.txt").exists());

    step("3 Remove p").execute();
    assertFalse(project.exists());
    assertFalse(ROOT.getLocation().append("p").toFile().exists());
  }
}
