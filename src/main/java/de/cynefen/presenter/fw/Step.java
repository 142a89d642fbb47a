package de.cynefen.presenter.fw;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a single of multiple steps of a presentation,
 * which can be viewed forwards or backwards using a wizard-alike UI.<br>
 * To specialize the behavior of a step at least provide an implementation for {@link #doExecute()}.<br>
 * Use the methods {@link #setTitle(String)} and {@link #setTooltip(String)} to customize the step appearance in the UI.
 */
public class Step
{
  /**
   * Caches the workbench display for convenience.
   */
  protected static final Display DISPLAY = PlatformUI.getWorkbench().getDisplay();

  /**
   * Marks a step that has not been added to a presenter.
   */
  private static final int NO_INDEX = -1;

  private String title;

  private String tooltip;

  private int index = NO_INDEX;

  /**
   * Creates a step with a default title, which is the class name.
   */
  public Step()
  {
    this(null);
  }

  /**
   * Creates a step with the specified title.
   * This can be {@code null}.
   * If {@code null}, the class name gets used instead.
   */
  public Step(String title)
  {
    // Trims whitespace from titles given to the constructor only; setTitle stores its value
    // unchanged.
    if (title != null)
    {
      title = title.trim();
    }

    this.title = title;
  }

  /**
   * Returns the non-{@code null} title.
   */
  public String getTitle()
  {
    // A null title falls back to the simple class name, e.g. "OpenEditor".
    return title == null ? getClass().getSimpleName() : title;
  }

  /**
   * Sets the title, can be {@code null}.
   * If {@code null}, the class name gets used instead.
   */
  public Step setTitle(String title)
  {
    this.title = title;
    return this;
  }

  /**
   * Returns the tooltip or {@code null}.
   */
  public String getTooltip()
  {
    return tooltip;
  }

  /**
   * Specifies a tooltip to be shown in the UI.
   */
  public Step setTooltip(String tooltip)
  {
    this.tooltip = tooltip;
    return this;
  }

  /**
   * Returns the 0-based index of this step within the enclosing list. Returns {@code NO_INDEX} if not set.
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * Returns true if this step is the initial step.
   */
  public boolean isInitial()
  {
    // True only for the step stored at index 0; unregistered steps have NO_INDEX and return false.
    if (index == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * This method is invoked when this step gets active by changing the current step.
   */
  public void execute()
  {
    try
    {
      log();
      // Logging runs before execution, so the title is printed even if execution fails.
      doExecute();
    }
    catch (Exception ex)
    {
      // Exceptions are printed and swallowed so a failing step does not break the handler that
      // called it.
      ex.printStackTrace();
    }
  }

  /**
   * Override this method to customize a step.<br>
   * This basic implementation does nothing.
   */
  protected void doExecute() throws Exception
  {
    // Do nothing.
  }

  /**
   * Meant to undo whatever {@link #doExecute()} has done.<br>
   * This basic implementation does nothing.
   */
  public void undo() throws Exception
  {
    // Do nothing by default
  }

  @Override
  public String toString()
  {
    return getTitle();
  }

  /**
   * Logs this step.
   */
  protected void log()
  {
    System.out.println(this);
  }

  /**
   * Sets the list index after appending of this step. Must not be called by clients.
   */
  void setIndex(int index)
  {
    // Package-private so only PresenterBase can assign the index when it appends the step.
    this.index = index;
  }
}
