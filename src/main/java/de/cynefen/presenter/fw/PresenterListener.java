package de.cynefen.presenter.fw;

/**
 * Clients that want to do something meaningful when the current step changes must implement this listener.
 */
public interface PresenterListener
{
  /**
   * Called after the current index has changed and receives the new current step.
   */
  void currentStepChanged(Step currentStep);
}
