package org.myzilla.app.rcp;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.myzilla.app.MyzillaDetailsView;
import org.myzilla.app.MyzillaNavigatorView;

/**
 * The perspective of the Myzilla application: the navigator at the left
 * and the details of the selected element at the right.
 */
public class Perspective implements IPerspectiveFactory
{
  public static final String ID = "org.myzilla.app.perspective";

  public void createInitialLayout(IPageLayout layout)
  {
    // With no editor area, the views fill the window.
    layout.setEditorAreaVisible(false);

    // A standalone view has no tab and cannot be stacked with others; it gets 30 percent of the
    // width.
    layout.addStandaloneView(MyzillaNavigatorView.ID, false, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
    // The folder is placed relative to the navigator, not the hidden editor area.
    IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT, 0.7f, MyzillaNavigatorView.ID);
    right.addView(MyzillaDetailsView.ID);
  }
}
