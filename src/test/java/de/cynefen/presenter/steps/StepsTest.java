/*
 * Runs the steps that act through workbench services, such as editors, launches, views and
 * wizards, along with Repeat, a compound step and StartProcess. Each test works against the live
 * workbench and checks the effect the step leaves behind. Each test sets up its own project,
 * launch configurations or views. The Recorder step logs titles into a shared list, so the order
 * of runs can be asserted.
 */
package de.cynefen.presenter.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cynefen.presenter.fw.PresenterBase;
import de.cynefen.presenter.fw.Step;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The steps that work through the workbench's services.
 */
class StepsTest
{
  private static final IWorkspaceRoot ROOT = ResourcesPlugin.getWorkspace().getRoot();

  private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

  @Test
  void openEditorShowsTheFileAtTheLine() throws Exception
  {
    IProject project = ROOT.getProject("editor");
    project.create(null);
    project.open(null);
    IFile file = project.getFile("lines.txt");
    file.create(new ByteArrayInputStream("one\ntwo\nthree\nfour\n".getBytes("UTF-8")), true, null);

    // The line number counts from one, while getLineAtOffset counts from zero, hence the expected
    // 2.
    new OpenEditor("/editor/lines.txt", 3).execute();
    IEditorPart editor = page.getActiveEditor();
    assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
    StyledText text = (StyledText)editor.getAdapter(Control.class);
    assertEquals(2, text.getLineAtOffset(text.getCaretOffset()));

    int editors = page.getEditorReferences().length;
    // A missing file must open no editor and leave no presenter.temp marker anywhere in the
    // workspace.
    new OpenEditor("/editor/missing.txt", 1).execute();
    assertEquals(editors, page.getEditorReferences().length);
    assertEquals(0, ROOT.findMarkers("presenter.temp", true, IResource.DEPTH_INFINITE).length);
    // Closes without saving, so the following tests start with no editors.
    page.closeAllEditors(false);
  }

  @Test
  void runLaunchConfigLaunchesTheConfigurationOfThatName() throws Exception
  {
    ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
    for (String name : new String[] { "Group", "Group 2" })
    {
      // Two saved group configurations whose names share a prefix, so the step's name lookup can
      // be checked.
      manager.getLaunchConfigurationType("org.eclipse.debug.core.groups.GroupLaunchConfigurationType").newInstance(null, name).doSave();
    }

    List<String> launched = new ArrayList<String>();
    ILaunchListener listener = new ILaunchListener()
    {
      public void launchAdded(ILaunch launch)
      {
        // Records both the name and the mode, so run and debug launches can be told apart.
        launched.add(launch.getLaunchConfiguration().getName() + " " + launch.getLaunchMode());
      }

      public void launchChanged(ILaunch launch)
      {
      }

      public void launchRemoved(ILaunch launch)
      {
      }
    };
    manager.addLaunchListener(listener);
    new RunLaunchConfig("Group").execute();
    new RunLaunchConfig("Group 2", true).execute();
    // "Grou" is only a prefix of both names and must launch nothing, as the exact list below
    // shows. The listener is removed before the assertion.
    new RunLaunchConfig("Grou").execute();
    manager.removeLaunchListener(listener);
    assertEquals(List.of("Group run", "Group 2 debug"), launched);
  }

  @Test
  void activateViewBringsTheViewToTheFront() throws Exception
  {
    // VIEW_CREATE creates the console without activating it. Showing the task list then makes that
    // view the active one.
    IViewPart console = page.showView("org.eclipse.ui.console.ConsoleView", null, IWorkbenchPage.VIEW_CREATE);
    page.showView("org.eclipse.ui.views.TaskList");
    new ActivateView("org.eclipse.ui.console.ConsoleView").execute();
    assertEquals(console, page.getActivePart());
    assertTrue(page.isPartVisible(console));
  }

  @Test
  void openWizardOpensTheWizardOfThatId()
  {
    // An unknown wizard id fails already in the constructor, not in execute.
    assertThrows(IllegalStateException.class, () -> new OpenWizard("no.such.wizard"));

    Display display = Display.getCurrent();
    String[] title = new String[1];
    // Fires from the event loop while the wizard is open, records the title of the visible child
    // shell backed by a Window, and closes it. Top-level shells such as the workbench window have
    // no parent, so they are skipped.
    display.timerExec(500, () -> {
      for (Shell shell : display.getShells())
      {
        if (shell.getData() instanceof Window && shell.isVisible() && shell.getParent() != null)
        {
          title[0] = shell.getText();
          ((Window)shell.getData()).close();
        }
      }
    });
    new OpenWizard("org.eclipse.ui.wizards.new.project").execute();
    // The title is asserted right after execute returns, so the timer must have fired while the
    // wizard was open.
    assertEquals("New Project", title[0]);
  }

  @Test
  void repeatAndCompoundStepsRunTheirStepsInOrder()
  {
    List<String> runs = new ArrayList<String>();
    // Repeat runs its step three times in a row.
    new Repeat(3, new Recorder("r", runs)).execute();
    assertEquals(List.of("r", "r", "r"), runs);

    runs.clear();
    // The anonymous PresenterBase serves only to build the compound step from a title and three
    // steps.
    Step compound = new PresenterBase() {}.addStep("Compound", new Recorder("a", runs), new Recorder("throws", runs), new Recorder("b", runs));
    assertEquals("Compound", compound.getTitle());
    // The middle step throws, yet execute returns and "b" still runs, so a failing sub-step stops
    // neither the rest nor the caller.
    compound.execute();
    assertEquals(List.of("a", "throws", "b"), runs);
  }

  @Test
  void startProcessDoesNotWaitForTheCommand() throws Exception
  {
    long start = System.currentTimeMillis();
    // cat with no input keeps waiting, so the step returns within 2 seconds only if it does not
    // wait for the process.
    new StartProcess("/bin/cat").execute();
    assertTrue(System.currentTimeMillis() - start < 2000);
    // Finds the child process by its command to show it is still alive, then destroys it so it
    // does not outlive the test.
    Optional<ProcessHandle> cat = ProcessHandle.current().children()
      .filter(child -> child.info().command().orElse("").endsWith("cat")).findFirst();
    assertTrue(cat.isPresent() && cat.get().isAlive());
    cat.get().destroy();
  }

  /**
   * Records each run of it, and throws if its name says so.
   */
  static class Recorder extends Step
  {
    private final List<String> runs;

    Recorder(String title, List<String> runs)
    {
      super(title);
      this.runs = runs;
    }

    @Override
    protected void doExecute()
    {
      // The title is recorded before the throw, so a failing run still appears in the list.
      runs.add(getTitle());
      if (getTitle().equals("throws"))
      {
        throw new IllegalStateException();
      }
    }
  }
}
