package de.cynefen.presenter.fw;

import java.io.File;

/**
 * Helpers for the presenter steps.
 */
public final class PresenterUtil
{
  private PresenterUtil()
  {
  }

  /**
   * Deletes a file, or a folder with all its contents.
   */
  public static void delete(File file)
  {
    // listFiles gives null for a plain file, which ends the recursion there.
    File[] children = file.listFiles();
    if (children != null)
    {
      for (File child : children)
      {
        delete(child);
      }
    }
    // Runs after the children are gone, because a folder must be empty to be deleted. A failed
    // delete goes unreported.
    file.delete();
  }
}
