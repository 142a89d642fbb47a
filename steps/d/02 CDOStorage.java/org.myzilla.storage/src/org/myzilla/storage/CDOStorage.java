package org.myzilla.storage;

import java.io.IOException;
import org.eclipse.emf.cdo.common.CDOCommonSession.Options.PassiveUpdateMode;
import org.eclipse.emf.cdo.net4j.CDONet4jSessionConfiguration;
import org.eclipse.emf.cdo.net4j.CDONet4jUtil;
import org.eclipse.emf.cdo.session.CDOSession;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.util.CommitException;
import org.eclipse.emf.cdo.view.CDOAdapterPolicy;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.net4j.Net4jUtil;
import org.eclipse.net4j.connector.IConnector;
import org.eclipse.net4j.tcp.TCPUtil;
import org.eclipse.net4j.util.container.ContainerUtil;
import org.eclipse.net4j.util.container.IManagedContainer;
import org.eclipse.net4j.util.container.IPluginContainer;
import org.eclipse.net4j.util.lifecycle.LifecycleUtil;
import org.eclipse.net4j.util.om.OMPlatform;
import org.eclipse.net4j.util.om.log.PrintLogHandler;

/**
 * A storage that keeps the Myzilla model in the repository of a CDO server;
 * every client that uses it sees each commit of the others at once.
 * In realtime mode a change is committed as soon as it is made.
 */
public class CDOStorage extends Storage
{
  private static final String REPOSITORY = "myzilla";

  private final IConnector connector;

  private final CDOSession session;

  private final CDOTransaction transaction;

  private boolean realtime;

  public CDOStorage(IManagedContainer container, String host)
  {
    // The host has the form "name:port", as in the default constructor.
    connector = TCPUtil.getConnector(container, host);

    CDONet4jSessionConfiguration configuration = CDONet4jUtil.createNet4jSessionConfiguration();
    configuration.setConnector(connector);
    configuration.setRepositoryName(REPOSITORY);

    // The session receives the commits of all other clients, so the
    // navigators of all Myzilla applications show the same model.
    session = configuration.openNet4jSession();
    // Remote commits arrive with their changed values, so objects are updated without being
    // reloaded.
    session.options().setPassiveUpdateMode(PassiveUpdateMode.CHANGES);

    // Change subscriptions keep the objects in the viewers up to date.
    transaction = session.openTransaction(getResourceSet());
    // Every object with adapters, such as those the viewers add, receives remote changes.
    transaction.options().addChangeSubscriptionPolicy(CDOAdapterPolicy.ALL);
    // Each transaction event copies its dirty state into the storage, which in realtime mode
    // triggers a commit.
    transaction.addListener(event -> setDirty(transaction.isDirty()));
  }

  public boolean isRealtime() { return realtime; }

  @Override protected void setDirty(boolean dirty)
  {
    super.setDirty(dirty);
    // Only a report of changes saves; a clean report does nothing.
    if (dirty && realtime)
    {
      save();
    }
  }

  public void setRealtime(boolean realtime)
  {
    this.realtime = realtime;
    // Turning realtime on commits pending changes at once; turning it off keeps them until save.
    if (realtime && isDirty())
    {
      save();
    }
  }

  /**
   * Connects to a server on this machine at port 2036.
   */
  public CDOStorage() { this(getContainer(), "localhost:2036"); }

  /**
   * Deactivating the session also closes the transaction opened on it.
   */
  @Override public synchronized void dispose() { LifecycleUtil.deactivate(session); super.dispose(); }

  /**
   * Commit failures are wrapped so that callers handle the same exception type as with other
   * storages.
   */
  @Override protected void commit() throws IOException { try { transaction.commit(); } catch (CommitException ex) { throw new IOException(ex); } }

  public CDOSession getSession() { return session; }

  @Override protected URI getURI()
  {
    return URI.createURI("cdo://" + REPOSITORY + "/myzilla");
  }

  public CDOTransaction getTransaction() { return transaction; }

  @Override protected ResourceSet createResourceSet()
  {
    return new ResourceSetImpl();
  }

  /**
   * Returns the managed container of this storage.
   * In the Myzilla application the container of the platform is used.
   * Outside of it, for example in the importer, a standalone container is
   * prepared with the TCP transport and the CDO client factories.
   */
  private static IManagedContainer getContainer()
  {
    if (OMPlatform.INSTANCE.isOSGiRunning())
    {
      return IPluginContainer.INSTANCE;
    }

    return StandaloneContainer.INSTANCE;
  }

  /**
   * The container for use outside of OSGi.
   */
  private static final class StandaloneContainer
  {
    /**
     * Initialized only on first use, which happens only outside OSGi.
     */
    static final IManagedContainer INSTANCE = ContainerUtil.createContainer();

    static
    {
      OMPlatform.INSTANCE.addLogHandler(PrintLogHandler.CONSOLE);
      // The factories must be registered before the container is activated.
      Net4jUtil.prepareContainer(INSTANCE);
      TCPUtil.prepareContainer(INSTANCE);
      CDONet4jUtil.prepareContainer(INSTANCE);
      INSTANCE.activate();
    }
  }
}
