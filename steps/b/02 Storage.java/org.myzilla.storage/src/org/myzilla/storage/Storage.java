package org.myzilla.storage;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.myzilla.Myzilla;
import org.myzilla.MyzillaFactory;
import org.myzilla.storage.util.Bean;

/**
 * The storage layer of the Myzilla application.
 * <p>
 * A storage keeps the Myzilla model in a resource set and tells its
 * listeners when the model becomes dirty. Subclasses decide where the
 * model is stored: in the file system or in a CDO repository.
 *
 * @see FileSystemStorage
 */
public abstract class Storage extends Bean
{
  private ResourceSet resourceSet;

  private boolean dirty;

  private boolean disposed;

  /**
   * Created once on first use. Synchronized so two threads never create two sets.
   */
  public synchronized ResourceSet getResourceSet()
  {
    if (resourceSet == null) resourceSet = createResourceSet();
    return resourceSet;
  }

  public boolean isDirty() { return dirty; }

  public boolean isDisposed() { return disposed; }

  public synchronized void dispose()
  {
    disposed = true;
  }

  public synchronized Resource getResource()
  {
    URI uri = getURI();
    ResourceSet resourceSet = getResourceSet();

    try
    {
      // Loads the resource on first access and returns the same one afterwards.
      return resourceSet.getResource(uri, true);
    }
    catch (RuntimeException ex)
    {
      // If loading fails, as for a missing file, a new resource with an empty Myzilla root is used
      // instead.
      Resource resource = resourceSet.createResource(uri);
      resource.getContents().add(MyzillaFactory.eINSTANCE.createMyzilla());
      return resource;
    }
  }

  public Myzilla getMyzilla()
  {
    return (Myzilla)getResource().getContents().get(0);
  }

  public void save() throws IOException
  {
    // Dirty is cleared only if commit returns without throwing.
    commit();
    setDirty(false);
  }

  protected void setDirty(boolean dirty)
  {
    boolean oldDirty = this.dirty;
    this.dirty = dirty;
    // Listeners hear of it only when the flag actually changes.
    firePropertyChange("dirty", oldDirty, dirty);
  }

  protected abstract ResourceSet createResourceSet();

  protected abstract URI getURI();

  protected abstract void commit() throws IOException;

  /**
   * Drops all changes since the last commit and loads the model again.
   */
  public synchronized void rollback()
  {
    // Unload drops the loaded objects. Objects held elsewhere no longer belong to the loaded
    // model.
    Resource resource = getResource();
    resource.unload();
    try
    {
      resource.load(Collections.emptyMap());
    }
    catch (IOException ex)
    {
      // Wrapped unchecked. On failure the dirty flag is left as it was.
      throw new RuntimeException(ex);
    }
    setDirty(false);
  }
}
