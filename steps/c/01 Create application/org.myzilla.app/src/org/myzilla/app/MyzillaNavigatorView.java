/*
 * Shows the storage's resource in a multi-select tree whose children, labels and icons come from
 * adapter factories in the global EMF registry, and publishes the tree's selection to the
 * workbench site. createPartControl builds the adapter factory that dispose releases and the
 * viewer that setFocus targets, and it adds a Save item to the view menu.
 */
package org.myzilla.app;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.myzilla.app.bundle.Activator;
import org.myzilla.storage.Storage;

/**
 * The 'Navigator' view shows the Myzilla model in a tree viewer.
 * <p>
 * The labels and icons come from the generated item providers, and the
 * view's selection is what the 'Details' view shows.
 */
public class MyzillaNavigatorView extends ViewPart
{
  public static final String ID = "org.myzilla.app.navigator";

  private ComposedAdapterFactory adapterFactory;

  private TreeViewer viewer;

  @Override
  public void dispose()
  {
    // The content and label providers are built on this factory, so it is released before the part
    // itself is torn down.
    adapterFactory.dispose();
    super.dispose();
  }

  @Override
  public void setFocus()
  {
    viewer.getControl().setFocus();
  }

  private void contributeActions(IMenuManager menuManager, final Storage storage)
  {
    menuManager.add(new Action("Save")
    {
      @Override
      public void run()
      {
        storage.save();
      }
    });
  }

  @Override
  public void createPartControl(Composite parent)
  {
    Storage storage = Activator.getDefault().getStorage();
    // Building from the registry lets one composed factory find item providers for every
    // registered package, and both providers below share it.
    adapterFactory = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);

    viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    viewer.setContentProvider(new AdapterFactoryContentProvider(adapterFactory));
    viewer.setLabelProvider(new AdapterFactoryLabelProvider(adapterFactory));
    viewer.setInput(storage.getResource());
    // This is what lets other parts of the page, such as a details view, follow the tree's
    // selection.
    getSite().setSelectionProvider(viewer);

    // The storage is handed over here, so the Save action uses the same instance whose resource is
    // shown.
    contributeActions(getViewSite().getActionBars().getMenuManager(), storage);
  }
}
