package de.cynefen.presenter.fw;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.osgi.framework.Bundle;

/**
 * A file or folder inside a bundle, read through the bundle's entries.
 */
public class BundleFile
{
  private final Bundle bundle;

  /**
   * The entry path within the bundle; folder paths end with a slash.
   */
  private final String path;

  public BundleFile(Bundle bundle, String path)
  {
    this.bundle = bundle;
    this.path = path;
  }

  public String getName()
  {
    // A folder path ends with a slash, so that slash is cut first. For example, "steps/a/" gives
    // "a" and "steps/a.txt" gives "a.txt".
    String name = isDirectory() ? path.substring(0, path.length() - 1) : path;
    return name.substring(name.lastIndexOf('/') + 1);
  }

  public boolean isDirectory()
  {
    return path.endsWith("/");
  }

  /**
   * Returns the children sorted by name, or an empty list if this is no folder.
   */
  public List<BundleFile> getChildren()
  {
    List<String> paths = new ArrayList<String>();
    // OSGi returns null when a folder has no entries, and a file is never asked. Both cases end in
    // an empty list.
    Enumeration<String> entryPaths = isDirectory() ? bundle.getEntryPaths(path) : null;
    if (entryPaths != null)
    {
      paths.addAll(Collections.list(entryPaths));
      // Sorted so children come in name order, which numbered folders such as "1 …", "2 …" rely
      // on.
      Collections.sort(paths);
    }

    List<BundleFile> children = new ArrayList<BundleFile>();
    for (String childPath : paths)
    {
      children.add(new BundleFile(bundle, childPath));
    }
    return children;
  }

  /**
   * Returns the child with the given name, or {@code null} if there is none.
   */
  public BundleFile getChild(String name)
  {
    // Lists the folder anew on each call and returns the first child whose name matches.
    for (BundleFile child : getChildren())
    {
      if (child.getName().equals(name))
      {
        return child;
      }
    }
    return null;
  }

  /**
   * Writes the contents of this file to the target file, replacing an existing one.
   */
  public void copyTo(File target) throws Exception
  {
    // The entry must exist in the bundle for this path.
    try (InputStream in = bundle.getEntry(path).openStream())
    {
      // An existing target is overwritten, not merged.
      Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
