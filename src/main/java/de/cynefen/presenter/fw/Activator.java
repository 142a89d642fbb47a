package de.cynefen.presenter.fw;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the presenter bundle.
 */
public class Activator implements BundleActivator
{
  /**
   * Set in start and cleared in stop, so it is non-null only while the bundle runs.
   */
  private static BundleContext context;

  public void start(BundleContext bundleContext) throws Exception
  {
    context = bundleContext;
  }

  public void stop(BundleContext bundleContext) throws Exception
  {
    context = null;
  }

  /**
   * Returns the root folder of the presenter bundle.
   */
  public static BundleFile getRootFile()
  {
    // Only call this while the bundle is started. After stop the context is null and this line
    // throws.
    return new BundleFile(context.getBundle(), "/");
  }
}
