/*
 * Checks the keyboard steps against real widgets. Each test opens a small shell holding a Text or
 * Combo, waits until that shell is active and the control has the focus, runs a step that posts
 * keys, and then polls the widget for the expected text, caret or selection. Posted events are
 * handled later by the event loop, so every check goes through waitFor instead of reading the
 * widget at once. Editors are closed before each test and the shell is disposed after it; the last
 * test works in a workbench editor instead of a shell.
 */
package de.cynefen.presenter.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The steps that post keys to the focused control through Display.post.
 */
class KeyboardStepsTest
{
  /**
   * The workbench display. The tests run on its thread, which is what Display.getCurrent() in
   * waitFor relies on.
   */
  private final Display display = PlatformUI.getWorkbench().getDisplay();

  private Shell shell;

  /**
   * Closes the editors, whose key bindings (End goes to the line end of the editor) would take the keys.
   */
  @BeforeEach
  void closeEditors()
  {
    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
  }

  @AfterEach
  void closeShell()
  {
    if (shell != null)
    {
      shell.dispose();
    }
  }

  /**
   * Runs the event loop until the condition holds or five seconds have passed.
   */
  static boolean waitFor(BooleanSupplier condition)
  {
    Display display = Display.getCurrent();
    // A five-second deadline. On timeout the method returns false instead of throwing, and the
    // callers assert on that result.
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
    {
      if (!display.readAndDispatch())
      {
        // When no event is pending, a 20 ms no-op timer wakes sleep(), so the condition and the
        // deadline are checked again even if no other event arrives.
        display.timerExec(20, () -> {});
        display.sleep();
      }
    }
    // Evaluated once more, so a condition that became true right at the deadline still counts.
    return condition.getAsBoolean();
  }

  private Shell newShell()
  {
    // Kept in the field so closeShell disposes it after the test; each test calls newShell at most
    // once.
    shell = new Shell(display);
    shell.setLayout(new FillLayout());
    return shell;
  }

  /**
   * Opens the shell and waits until the control has the keyboard focus.
   */
  private <T extends Control> T focus(T control)
  {
    // The shell must be active and the control focused, because posted key events go to the focus
    // control of the active shell.
    shell.setBounds(100, 300, 300, 200);
    shell.open();
    shell.forceActive();
    control.setFocus();
    assertTrue(waitFor(() -> display.getActiveShell() == shell && control.isFocusControl()));
    return control;
  }

  private Text focusedText(String content)
  {
    Text text = new Text(newShell(), SWT.MULTI);
    text.setText(content);
    return focus(text);
  }

  @Test
  void enterTextTypesUpperCaseWithShift()
  {
    Text text = focusedText("");
    new EnterText("Hi there").execute();
    // The failure message shows the text typed so far.
    assertTrue(waitFor(() -> "Hi there".equals(text.getText())), text.getText());
  }

  @Test
  void namedKeysMoveEditAndBreakLines()
  {
    // Offsets are a 0, b 1, newline 2, c 3, d 4, end 5. Down from 0 lands at 3 and End at 5. BS
    // removes d, leaving "ab\nc". Up from column 1 of the second line lands at 1, Home at 0 and
    // Right at 1. Del removes b, leaving "a\nc". Left returns to 0, then Tab and Enter insert at
    // the caret.
    Text text = focusedText("ab\ncd");
    // Puts the caret at the start, so the first key has a known origin.
    text.setSelection(0);
    assertKey(new KeyStroke.Down(), () -> text.getCaretPosition() == 3);
    assertKey(new KeyStroke.End(), () -> text.getCaretPosition() == 5);
    assertKey(new KeyStroke.BS(), () -> "ab\nc".equals(text.getText()));
    assertKey(new KeyStroke.Up(), () -> text.getCaretPosition() == 1);
    assertKey(new KeyStroke.Home(), () -> text.getCaretPosition() == 0);
    assertKey(new KeyStroke.Right(), () -> text.getCaretPosition() == 1);
    assertKey(new KeyStroke.Del(), () -> "a\nc".equals(text.getText()));
    assertKey(new KeyStroke.Left(), () -> text.getCaretPosition() == 0);
    assertKey(new KeyStroke.Tab(), () -> "\ta\nc".equals(text.getText()));
    assertKey(new KeyStroke.Enter(), () -> "\t\na\nc".equals(text.getText()));
  }

  private static void assertKey(KeyStroke key, BooleanSupplier expected)
  {
    key.execute();
    // The step title names the key in the failure message.
    assertTrue(waitFor(expected), key.getTitle());
  }

  @Test
  void selectAllSelectsTheWholeText()
  {
    Text text = focusedText("select me");
    text.setSelection(0);
    new SelectAll().execute();
    // "select me" has 9 characters, so a count of 9 means the whole text is selected, starting
    // from a caret with no selection.
    assertTrue(waitFor(() -> text.getSelectionCount() == 9));
  }

  @Test
  void openContextMenuChoosesAnItemOfASubMenu()
  {
    Text text = focusedText("");
    Menu menu = new Menu(text);
    // A one-element array, so the listener lambdas can record the choice.
    String[] chosen = new String[1];
    new MenuItem(menu, SWT.PUSH).setText("One");
    MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
    cascade.setText("More");
    Menu subMenu = new Menu(cascade);
    cascade.setMenu(subMenu);
    for (String label : new String[] { "Two", "Three" })
    {
      MenuItem item = new MenuItem(subMenu, SWT.PUSH);
      item.setText(label);
      // Only the submenu items record a choice. If OpenContextMenu(2, 1) picked anything else,
      // chosen would stay null and waitFor would time out; "Three" is expected.
      item.addListener(SWT.Selection, event -> chosen[0] = label);
    }
    text.setMenu(menu);

    new OpenContextMenu(2, 1).execute();
    assertTrue(waitFor(() -> chosen[0] != null));
    assertEquals("Three", chosen[0]);
  }

  @Test
  void openComboMovesDownTheOpenList()
  {
    Combo combo = new Combo(newShell(), SWT.READ_ONLY);
    combo.setItems("A", "B", "C");
    combo.select(0);
    focus(combo);

    // The list opens from item 0 ("A") and the step moves within it. Enter then commits, and index
    // 2 ("C") is expected.
    new OpenCombo(2).execute();
    new KeyStroke.Enter().execute();
    assertTrue(waitFor(() -> combo.getSelectionIndex() == 2), combo.getText());
  }

  @Test
  void workbenchShortcutsSaveAndMaximizeTheActiveEditor() throws Exception
  {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("keys");
    // Reuses the project if an earlier run left it behind.
    if (!project.exists())
    {
      project.create(null);
    }
    project.open(null);
    IFile file = project.getFile("save.txt");
    // The file starts empty, so after typing and saving, its contents are exactly "x".
    file.create(new ByteArrayInputStream(new byte[0]), true, null);
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    IEditorPart editor = IDE.openEditor(page, file);
    Shell window = page.getWorkbenchWindow().getShell();
    // The workbench window, not a test shell, must be active so the typed key and the shortcuts
    // reach the editor.
    window.forceActive();
    assertTrue(waitFor(() -> display.getActiveShell() == window));

    new EnterText("x").execute();
    assertTrue(waitFor(() -> editor.isDirty()));
    new SaveEditor().execute();
    assertTrue(waitFor(() -> !editor.isDirty()));
    assertEquals("x", new String(file.getContents().readAllBytes(), "UTF-8"));

    new MaximizePart().execute();
    assertTrue(waitFor(() -> page.getPartState(page.getReference(editor)) == IWorkbenchPage.STATE_MAXIMIZED));
    // Restores the editor and closes it without saving, so the page is back in its plain state for
    // the other tests.
    page.setPartState(page.getReference(editor), IWorkbenchPage.STATE_RESTORED);
    page.closeEditor(editor, false);
  }
}
