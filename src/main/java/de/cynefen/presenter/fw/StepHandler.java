package de.cynefen.presenter.fw;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;

/**
 * This class is the base for all commands that invoke the execution of a step.<br>
 * It manages the enablement of the command.
 */
public abstract class StepHandler extends AbstractHandler implements PresenterListener
{
  /**
   * Enablement is computed before subscribing so the command state is right before the first step
   * change.
   */
  public StepHandler()
  {
    updateEnablement();
    PresenterBase.INSTANCE.addListener(this);
  }

  @Override
  public void dispose()
  {
    // Unsubscribes before disposal so the presenter stops notifying a disposed handler.
    PresenterBase.INSTANCE.removeListener(this);
    super.dispose();
  }

  /**
   * Invokes {@link #doExecute()} while showing a busy indicator.
   */
  public final Object execute(ExecutionEvent event) throws ExecutionException
  {
    try
    {
      // Runs the step with a busy cursor on the workbench display; exceptions are caught inside
      // and outside the runnable, so execute always returns null.
      BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable()
      {
        public void run()
        {
          try
          {
            doExecute();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      });
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Updates the enablement when the step has changed.
   */
  public final void currentStepChanged(Step currentStep)
  {
    updateEnablement();
  }

  /**
   * Returns true if the step can be executed at the time of invocation.
   * This method is invoked to update the enablement of this handler.
   */
  protected abstract boolean canExecute();

  /**
   * Executes the step.
   */
  protected abstract void doExecute();

  /**
   * Updates the enablement of this handler.
   */
  private void updateEnablement()
  {
    // Called on every step change, because moving either way changes whether next and previous are
    // possible.
    setBaseEnabled(canExecute());
  }

  /**
   * Executes the <em>next</em> step.
   */
  public static class NextStep extends StepHandler
  {
    /**
     * Returns true if there is a next step.
     */
    @Override
    protected boolean canExecute()
    {
      return PresenterBase.INSTANCE.hasNextStep();
    }

    /**
     * Makes the next step current and invoke the {@link Step#execute()} method.
     */
    @Override
    protected void doExecute()
    {
      // Only moving forward executes a step; moving back just changes the index and undoes
      // nothing.
      Step step = PresenterBase.INSTANCE.gotoNextStep();
      step.execute();
    }
  }

  /**
   * Executes the <em>previous</em> step.
   */
  public static class PreviousStep extends StepHandler
  {
    /**
     * Returns true if the current step is not the initial step.
     */
    @Override
    protected boolean canExecute()
    {
      return PresenterBase.INSTANCE.hasPreviousStep();
    }

    /**
     * Makes the previous step current.
     */
    @Override
    protected void doExecute()
    {
      PresenterBase.INSTANCE.gotoPreviousStep();
    }
  }
}
