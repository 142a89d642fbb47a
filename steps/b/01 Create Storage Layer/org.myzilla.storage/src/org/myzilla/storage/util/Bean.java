package org.myzilla.storage.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A base class for objects whose properties can be observed.
 * Subclasses tell their listeners through firePropertyChange().
 */
public class Bean
{
  /**
   * Events name this bean as their source.
   */
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    support.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    support.removePropertyChangeListener(propertyName, listener);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    // PropertyChangeSupport fires nothing when old and new values are equal and non-null.
    support.firePropertyChange(propertyName, oldValue, newValue);
  }
}
