package de.synevia.application.services;

import javax.swing.event.ChangeEvent;

/**
 * A proxy for listening to events on the NCServiceRegistry.  The
 * current concept is that such a listener can register with the
 * service registry, listen to changes, and do some updates if needed.
 */
public interface INCServiceRegistryListener {

    /**
     * This method is called by the NCServiceRegistry when the
     * services or the menu for the services have changed.
     */
    void servicesChanged(ChangeEvent ev);

}
