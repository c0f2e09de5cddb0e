package mnp.proxy.FromGW;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Proxy remoto del back end: prende in carico un file ricevuto da un operatore e risponde con
 * l'ACK in XML da restituire all'operatore.
 */
public interface FrontendProxyEJB extends EJBObject {

	public String handleFileIn(String tipoFile, String fileName, String content, String oloMittente) throws RemoteException;
}
