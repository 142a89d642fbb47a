package de.cynefen.presenter.fw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * This trim widget displays the title of the next step to be executed.
 */
public class StepTrimWidget extends WorkbenchWindowControlContribution implements PresenterListener
{
  private Composite composite;

  private Label stepTitleLabel;

  /**
   * Registers this instance as a presenter subscriber.
   */
  public StepTrimWidget()
  {
    // Subscribes at construction, before createControl, so showNextStep checks for a missing
    // label.
    PresenterBase.INSTANCE.addListener(this);
  }

  /**
   * De-registers this instance as a presenter subscriber and disposes the UI.
   */
  @Override
  public void dispose()
  {
    PresenterBase.INSTANCE.removeListener(this);
    // The composite may already be disposed together with its parent, so dispose it only if it
    // still exists.
    if (composite != null && !composite.isDisposed())
    {
      composite.dispose();
    }
    composite = null;
    super.dispose();
  }

  /**
   * Refreshes the UI if the current step changes.
   */
  public void currentStepChanged(Step currentStep)
  {
    showNextStep();
  }

  /**
   * Creates the trim widget UI.
   */
  @Override
  protected Control createControl(Composite parent)
  {
    composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.horizontalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginLeft = 0;
    layout.marginRight = 0;
    composite.setLayout(layout);

    GC gc = new GC(composite);
    // Measures fifteen wide characters to give the label a fixed width, so the trim does not
    // resize for each title.
    Point size = gc.textExtent("WWWWWWWWWWWWWWW");
    gc.dispose();

    stepTitleLabel = new Label(composite, SWT.NONE);
    GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, true);
    gridData.widthHint = size.x;
    gridData.minimumWidth = size.x;
    gridData.horizontalIndent = 0;
    stepTitleLabel.setLayoutData(gridData);

    // Shows the title at once, because no step change event may come before the first click.
    showNextStep();

    stepTitleLabel.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseDown(MouseEvent e)
      {
        // getCurrentStep never returns null, so this handler never has an effect.
        if (e.button == 1 && PresenterBase.INSTANCE.getCurrentStep() == null)
        {
          return;
        }
      }
    });

    return composite;
  }

  /**
   * Updates the UI with the contents of the next step.
   * If that doesn't exist, it displays an empty content.
   */
  private void showNextStep()
  {
    // The label is missing before createControl and after disposal; in both cases updates are
    // skipped.
    if (stepTitleLabel != null && !stepTitleLabel.isDisposed())
    {
      Step nextStep = PresenterBase.INSTANCE.getNextStep();
      if (nextStep != null)
      {
        stepTitleLabel.setText(nextStep.getTitle());
        stepTitleLabel.setToolTipText(nextStep.getTooltip());
      }
      else
      {
        // Past the last step the label is cleared instead of still showing an old title.
        stepTitleLabel.setText("");
        stepTitleLabel.setToolTipText("");
      }
    }
  }
}
