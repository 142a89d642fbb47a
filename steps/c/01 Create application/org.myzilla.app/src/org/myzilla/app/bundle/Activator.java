package org.myzilla.app.bundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.myzilla.storage.FileSystemStorage;
import org.myzilla.storage.Storage;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Myzilla application.
 * <p>
 * It opens the storage when the bundle starts and disposes it when the
 * bundle stops. The views take the model from {@link #getStorage()}.
 */
public class Activator extends AbstractUIPlugin
{
  public static final String PLUGIN_ID = "org.myzilla.app";

  private static Activator plugin;

  private Storage storage;

  public static Activator getDefault()
  {
    // This is null before the bundle starts and after it stops.
    return plugin;
  }

  public Storage getStorage()
  {
    return storage;
  }

  @Override
  public void stop(BundleContext context) throws Exception
  {
    // The storage is disposed while the plugin is still active, before the framework stops it.
    storage.dispose();
    storage = null;
    plugin = null;
    super.stop(context);
  }

  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    // The instance is published only after the superclass start has succeeded.
    plugin = this;

    // The storage of the application
    storage = new FileSystemStorage();
  }
}
