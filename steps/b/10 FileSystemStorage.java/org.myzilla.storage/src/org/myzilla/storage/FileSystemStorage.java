package org.myzilla.storage;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * A storage that keeps the Myzilla model in an XMI file.
 * <p>
 * The file lies in the user's home folder unless another one is given.
 * The importer fills this storage from a Bugzilla export, and the
 * Myzilla application shows and edits it.
 * <p>
 * Each change to the model makes the storage dirty until the next commit
 * writes the file.
 *
 * @see Storage
 * @see CDOStorage
 */
public class FileSystemStorage extends Storage
{
  private final File file;

  public FileSystemStorage(File file)
  {
    this.file = file;
  }

  public FileSystemStorage()
  {
    // By default the file is myzilla.xmi in the user's home folder.
    this(new File(System.getProperty("user.home"), "myzilla.xmi"));
  }

  protected void commit() throws IOException
  {
    Resource resource = getResource();
    resource.save(Collections.emptyMap());
  }

  protected URI getURI()
  {
    // Creates the parent folders so a later save can write the file.
    file.getParentFile().mkdirs();
    String path = file.getAbsolutePath();
    // An absolute path keeps the URI independent of the working directory.
    return URI.createFileURI(path);
  }

  protected ResourceSet createResourceSet()
  {
    return new ResourceSetImpl();
  }

  protected void setDirty(boolean dirty)
  {
    // Printed on every call, even when the flag does not change.
    System.out.println(file + (dirty ? " modified" : " saved"));
    super.setDirty(dirty);
  }
}
