package mnp.proxy.FromGW;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home remota del proxy del back end che riceve i file degli operatori.
 */
public interface FrontendProxyEJBHome extends EJBHome {

	public FrontendProxyEJB create() throws CreateException, RemoteException;
}
