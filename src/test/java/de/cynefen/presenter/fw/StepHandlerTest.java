/*
 * Drives the talk through the workbench: it runs the next and previous commands through the
 * handler service, finds the trim label in the window's widget tree, and walks fresh Presenter
 * instances step by step. Most tests share PresenterBase.INSTANCE, so they rely on rewind()
 * putting it back at the first step after each one. The stage is chosen through the
 * presenter.stage system property, which is set only around the construction of a Presenter.
 */
package de.cynefen.presenter.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cynefen.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Walks the talk through the plug-in's commands and toolbar, as the workbench joins them.
 */
class StepHandlerTest
{
  private static final String NEXT = "de.cynefen.presenter.nextStep";

  private static final String PREVIOUS = "de.cynefen.presenter.previousStep";

  private final PresenterBase presenter = PresenterBase.INSTANCE;

  @AfterEach
  void rewind()
  {
    // Steps back until no previous step is left, so every test starts at the beginning of the
    // shared talk, wherever the last test left it.
    while (presenter.hasPreviousStep())
    {
      presenter.gotoPreviousStep();
    }
  }

  static void execute(String commandId) throws Exception
  {
    // Runs the command as a key binding or toolbar button would. The handler service throws
    // NotEnabledException when the command's handler is disabled, and the tests use that to check
    // the step bounds.
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
  }

  static boolean exists(String path)
  {
    return ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path(path)).exists();
  }

  @Test
  void nextStepExecutesTheNextStepAndIsDisabledAtTheLast() throws Exception
  {
    // Running the command executes the step. Afterwards the current index is 1, and the step's
    // file exists and is open in the active editor.
    execute(NEXT);
    assertEquals(1, presenter.getCurrentStep().getIndex());
    assertTrue(exists("/org.myzilla.model/model/README.txt"));
    assertEquals("README.txt", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());

    // Moves to the end. Once no next step is left, the command is disabled.
    while (presenter.hasNextStep())
    {
      presenter.gotoNextStep();
    }
    assertThrows(NotEnabledException.class, () -> execute(NEXT));
  }

  @Test
  void previousStepMovesBackWithoutExecuting() throws Exception
  {
    // At the first step there is nothing to go back to, so the command is disabled.
    assertThrows(NotEnabledException.class, () -> execute(PREVIOUS));

    presenter.gotoNextStep();
    presenter.gotoNextStep();
    presenter.gotoNextStep();
    // Going back makes "Create myzilla.ecorediag" the current step but does not run it, so its
    // file stays absent.
    execute(PREVIOUS);
    assertEquals("Create myzilla.ecorediag", presenter.getCurrentStep().getTitle());
    assertFalse(exists("/org.myzilla.model/model/myzilla.ecorediag"));
  }

  @Test
  void trimWidgetShowsTheNextStep()
  {
    Step first = presenter.getNextStep();
    List<Label> labels = new ArrayList<Label>();
    // Exactly one label in the window shows the next step's title, so the search must not match
    // other widgets with that text.
    collectLabels(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), first.getTitle(), labels);
    assertEquals(1, labels.size());
    Label label = labels.get(0);
    assertEquals(first.getTooltip(), label.getToolTipText());

    // The same label widget is updated in place. A step without a tooltip clears the tooltip to
    // null, and past the last step the text becomes empty.
    presenter.gotoNextStep();
    assertEquals("Create myzilla.ecorediag", label.getText());
    assertEquals(null, label.getToolTipText());

    while (presenter.hasNextStep())
    {
      presenter.gotoNextStep();
    }
    assertEquals("", label.getText());
  }

  /**
   * Searches depth first and stops descending at a matching label. A Label is not a Composite, so
   * the two branches never both apply.
   */
  private static void collectLabels(Control control, String text, List<Label> labels)
  {
    if (control instanceof Label && text.equals(((Label)control).getText()))
    {
      labels.add((Label)control);
    }
    else if (control instanceof Composite)
    {
      for (Control child : ((Composite)control).getChildren())
      {
        collectLabels(child, text, labels);
      }
    }
  }

  @Test
  void otherStagesRegisterOnlyTheInitialStep()
  {
    // Set before the Presenter is constructed and cleared in finally, so later tests construct
    // Presenters with the default stage.
    System.setProperty("presenter.stage", "1");
    try
    {
      PresenterBase stage1 = new Presenter();
      assertTrue(stage1.getCurrentStep().isInitial());
      assertFalse(stage1.hasNextStep());
    }
    finally
    {
      System.clearProperty("presenter.stage");
    }
  }

  @Test
  void presenterFindsEveryStepFolder()
  {
    // Uses a fresh Presenter rather than the shared instance, so this walk does not move the talk
    // the other tests rewind.
    PresenterBase talk = new Presenter();
    List<String> titles = new ArrayList<String>();
    while (talk.hasNextStep())
    {
      titles.add(talk.gotoNextStep().getTitle());
    }
    // The default stage has 59 steps. The titles at indexes 0, 11, 14 and 57 pin the order in
    // which the step folders are found.
    assertEquals(59, titles.size());
    assertEquals("Create empty EMF project", titles.get(0));
    assertEquals("Generate All", titles.get(11));
    assertEquals("Change ItemProviders", titles.get(14));
    assertEquals("Adjust application", titles.get(57));
  }
}
