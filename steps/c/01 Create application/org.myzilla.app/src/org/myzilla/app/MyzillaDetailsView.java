package org.myzilla.app;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The 'Details' view shows the name of the element that is selected in
 * the 'Navigator' view, and lets the user edit it.
 * <p>
 * The widgets were designed with Window Builder; EMF databinding binds
 * them to the selected model element, so an edit in the text field
 * changes the model, and a change of the model shows in the text field.
 */
public class MyzillaDetailsView extends ViewPart implements ISelectionListener
{
  public static final String ID = "org.myzilla.app.details";

  private DataBindingContext bindingContext;

  private Composite container;

  private Label typeLabel;

  private Label nameLabel;

  private Text nameText;

  private EObject element;

  @Override
  public void createPartControl(Composite parent)
  {
    container = new Composite(parent, SWT.NONE);
    // Two columns: the type label spans both, and "Name:" and its text field share the row below.
    container.setLayout(new GridLayout(2, false));

    typeLabel = new Label(container, SWT.NONE);
    typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    nameLabel = new Label(container, SWT.NONE);
    nameLabel.setText("Name:");

    nameText = new Text(container, SWT.BORDER);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    // Listens to the page's selection. dispose removes the listener.
    getSite().getPage().addSelectionListener(this);
  }

  @Override
  public void dispose()
  {
    getSite().getPage().removeSelectionListener(this);
    // The bindings go before the widgets, so no binding touches a disposed text field.
    disposeBindings();
    super.dispose();
  }

  @Override
  public void setFocus()
  {
    nameText.setFocus();
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection)
  {
    // Selections made in this view are ignored.
    if (part != this && selection instanceof IStructuredSelection)
    {
      Object selected = ((IStructuredSelection)selection).getFirstElement();
      // Reselecting the same element keeps its binding. Other selections keep the previous
      // element.
      if (selected instanceof EObject && selected != element)
      {
        element = (EObject)selected;
        typeLabel.setText(element.eClass().getName());
        initDataBindings();
      }
    }
  }

  private void disposeBindings()
  {
    if (bindingContext != null)
    {
      bindingContext.dispose();
      bindingContext = null;
    }
  }

  protected void initDataBindings()
  {
    // The old context is disposed so the text field stays bound to only one element.
    disposeBindings();
    bindingContext = new DataBindingContext();

    EStructuralFeature nameFeature = element.eClass().getEStructuralFeature("name");
    // SWT.Modify pushes each keystroke into the model, not just when focus leaves.
    IObservableValue<?> textObserved = WidgetProperties.text(SWT.Modify).observe(nameText);
    IObservableValue<?> nameObserved = EMFProperties.value(nameFeature).observe(element);
    // Null strategies use the defaults, so the text changes the model and a model change updates
    // the text.
    bindingContext.bindValue(textObserved, nameObserved, null, null);
  }
}
