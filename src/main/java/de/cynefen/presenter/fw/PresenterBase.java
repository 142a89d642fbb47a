package de.cynefen.presenter.fw;

import de.cynefen.presenter.Presenter;
import de.cynefen.presenter.steps.UpdateWorkspace;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the entire presentation.<br>
 * <ul>
 *  <li>It contains a list of all steps in the presentation, which can be
 *      traversed forwards or backwards using {@link #gotoNextStep()} or {@link #gotoPreviousStep()}.
 *  <li>This class takes subscribers that can be notified when the
 *      current step changes. Use {@link #addListener(PresenterListener)} 
 *      and {@link #removeListener(PresenterListener)} to subscribe the listener.
 * </ul>
 */
public class PresenterBase
{
  /**
   * The configured singleton presenter.
   */
  public static final PresenterBase INSTANCE = new Presenter();

  /**
   * The listener list.
   */
  private final List<PresenterListener> listeners = new ArrayList<PresenterListener>();

  /**
   * The step list.
   */
  private final List<Step> steps = new ArrayList<Step>();

  /**
   * Currently selected step index.
   */
  private int currentStepIndex;

  /**
   * Creates the singleton instance.
   */
  protected PresenterBase()
  {
    // Index 0 always holds this placeholder step, so steps is never empty and getCurrentStep
    // always has something to return.
    addStep(new Step("Initial"));
  }

  /**
   * Adds a subscriber.
   */
  public void addListener(PresenterListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Removes a subscriber.
   */
  public void removeListener(PresenterListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Returns the current step, never {@code null}.
   * If no steps are registered at all, the initial step is returned.
   */
  public Step getCurrentStep()
  {
    // Valid because currentStepIndex only changes through changeCurrentStep, which is called only
    // with indices proven in range.
    return steps.get(currentStepIndex);
  }

  /**
   * Returns true if there is a further step to switch to.
   */
  public boolean hasNextStep()
  {
    // Compares against size - 1 because indices are 0-based; with only the initial step the size
    // is 1, so this is false.
    if (currentStepIndex < steps.size() - 1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the next step, or {@code null} if not present.
   */
  public Step getNextStep()
  {
    if (hasNextStep())
    {
      return steps.get(currentStepIndex + 1);
    }
    return null;
  }

  /**
   * Moves to the next step.
   * If there is no next step, the same step is returned.
   */
  public Step gotoNextStep()
  {
    // At the last step nothing changes and the current step is returned again, so callers may
    // execute the same step twice.
    if (hasNextStep())
    {
      changeCurrentStep(currentStepIndex + 1);
    }
    return getCurrentStep();
  }

  /**
   * Returns true if there is a previous step to switch to.
   */
  public boolean hasPreviousStep()
  {
    // Index 0 is the initial step, so moving back can never go before it.
    if (currentStepIndex > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the previous step, or {@code null} if not present.
   */
  public Step getPreviousStep()
  {
    if (hasPreviousStep())
    {
      return steps.get(currentStepIndex - 1);
    }
    return null;
  }

  /**
   * Moves to the previous step.
   * If there is no previous step, the same step is returned.
   */
  public Step gotoPreviousStep()
  {
    if (hasPreviousStep())
    {
      changeCurrentStep(currentStepIndex - 1);
    }
    return getCurrentStep();
  }

  /**
   * Registers one or more steps like {@link #addStep(Step...)} and sets the title of the registered step.
   */
  public Step addStep(String title, Step... steps)
  {
    // The title is set after registration, so it replaces the title a compound step takes from its
    // first sub-step.
    Step step = addStep(steps);
    step.setTitle(title);
    return step;
  }

  /**
   * Registers a single step, or multiple steps as a compound step.
   */
  public Step addStep(Step... steps)
  {
    Step step;
    // One argument is registered as is; several are wrapped so the whole group takes one index.
    // Calling with no arguments throws because of steps[0].
    if (steps.length > 1)
    {
      step = new CompoundStep(steps);
    }
    else
    {
      step = steps[0];
    }

    this.steps.add(step);
    // The index is set right after appending, so the first step added, the initial step, gets 0
    // and isInitial relies on that.
    step.setIndex(this.steps.size() - 1);
    return step;
  }

  /**
   * Dumps all steps to standard out.
   */
  public void dump()
  {
    for (Step step : steps)
    {
      if (!step.isInitial())
      {
        System.out.println(step);
      }
    }
    System.out.println("------------------------------");
  }

  /**
   * Builds a workspace update from the folder steps/a/<stepFolder> in the bundle root.
   */
  protected UpdateWorkspace partA(String stepFolder)
  {
    return updateWorkspace("a", stepFolder);
  }

  protected UpdateWorkspace partB(String stepFolder)
  {
    return updateWorkspace("b", stepFolder);
  }

  protected UpdateWorkspace partC(String stepFolder)
  {
    return updateWorkspace("c", stepFolder);
  }

  protected UpdateWorkspace partD(String stepFolder)
  {
    return updateWorkspace("d", stepFolder);
  }

  private UpdateWorkspace updateWorkspace(String part, String stepFolder)
  {
    // Only the last lookup is checked for null; the steps and part folders are expected to exist.
    BundleFile child = Activator.getRootFile().getChild("steps").getChild(part).getChild(stepFolder);
    if (child == null)
    {
      System.err.println("Step '" + stepFolder + "' not found");
      // A missing step folder stops the VM during construction instead of leaving a step that
      // would fail during the talk.
      System.exit(1);
    }

    return new UpdateWorkspace(child);
  }

  /**
   * Passes the step to all registered listeners.
   */
  private void changeCurrentStep(int newStepIndex)
  {
    int oldStepIndex = currentStepIndex;
    // Moving to the same index notifies no one.
    if (newStepIndex != oldStepIndex)
    {
      currentStepIndex = newStepIndex;

      Step currentStep = getCurrentStep();
      for (PresenterListener listener : listeners)
      {
        // Each listener is shielded so that one failing listener still lets the others see the
        // change.
        try
        {
          listener.currentStepChanged(currentStep);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns the current presentation stage, which is controlled by a VM argument named {@code presenter.stage}.
   */
  public static int getStage()
  {
    // A non-numeric property value makes parseInt throw a NumberFormatException.
    return Integer.parseInt(System.getProperty("presenter.stage", "0"));
  }

  /**
   * A nested step that executes multiple steps as a compound.
   */
  private static final class CompoundStep extends Step
  {
    /**
     * The steps to execute as a compound.
     */
    private final Step[] steps;

    public CompoundStep(Step[] steps)
    {
      // Takes the first sub-step's title; addStep(String, Step...) can replace it afterwards.
      super(steps[0].getTitle());
      this.steps = steps;
    }

    /**
     * Suppresses additional logging, which is not required when using a compound step.
     */
    @Override
    protected void log()
    {
      // Do nothing.
    }

    @Override
    protected void doExecute() throws Exception
    {
      // Sub-steps run one after another through execute, which catches their exceptions, so one
      // failing sub-step does not stop the rest.
      for (int i = 0; i < steps.length; i++)
      {
        Step step = steps[i];
        step.execute();
      }
    }
  }
}
