/*
 * Controfigura (stand-in) del proxy del back end aziendale, che qui non c'e'; la avvia BackEnd.
 * Fa da home e da bean: salva ogni file che riceve nella sua cartella e risponde con un ACK
 * costruito dai quattro argomenti. Fuori dalla finestra temporale (HH:mm-HH:mm, fine esclusa)
 * lancia una EJBException con causa OutWindowTimeException.
 */
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

import mnp.proxy.FromGW.FrontendProxyEJB;
import mnp.proxy.FromGW.FrontendProxyEJBHome;
import mnp.proxy.FromGW.OutWindowTimeException;

public class FrontendProxy implements FrontendProxyEJBHome, FrontendProxyEJB {

	private String finestra;
	private int inizio;
	private int fine;
	private String cartella;

	public FrontendProxy(String finestra, String cartella) {
		this.finestra = finestra;
		this.inizio = minuti(finestra.substring(0, finestra.indexOf('-')));
		this.fine = minuti(finestra.substring(finestra.indexOf('-') + 1));
		this.cartella = cartella;
		new File(cartella).mkdirs();
	}

	private static int minuti(String ora) {
		return Integer.parseInt(ora.substring(0, ora.indexOf(':'))) * 60 + Integer.parseInt(ora.substring(ora.indexOf(':') + 1));
	}

	/**
	 * Returns this same object, which serves as both home and bean, whereas a real EJB container
	 * hands back a separate remote bean object from create.
	 */
	public FrontendProxyEJB create() {
		return this;
	}

	public String handleFileIn(String tipoFile, String fileName, String content, String oloMittente) throws RemoteException {
		Calendar adesso = Calendar.getInstance();
		int minuto = adesso.get(Calendar.HOUR_OF_DAY) * 60 + adesso.get(Calendar.MINUTE);
		if (minuto < inizio || minuto >= fine)
			throw new EJBException("File " + fileName + " rifiutato",
					new OutWindowTimeException("File ricevuto fuori dalla finestra " + finestra));
		try {
			OutputStream out = new FileOutputStream(new File(cartella, new File(fileName).getName()));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException ex) {
			throw new RemoteException("Impossibile salvare il file " + fileName, ex);
		}
		System.out.println("Back end: ricevuto " + fileName + " tipo " + tipoFile + " da " + oloMittente);
		return "<ACK><TIPO_FILE>" + tipoFile + "</TIPO_FILE><NOME_FILE>" + fileName + "</NOME_FILE><OPERATORE>"
				+ oloMittente + "</OPERATORE><DIMENSIONE>" + content.length() + "</DIMENSIONE><ESITO>OK</ESITO></ACK>";
	}

	// Il resto delle interfacce EJB non serve al front end

	public EJBMetaData getEJBMetaData() throws RemoteException {
		// Always throws here, whereas a real EJB home returns the bean's metadata.
		throw new RemoteException("Non supportato");
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		throw new RemoteException("Non supportato");
	}

	public void remove(Handle handle) throws RemoteException {
		throw new RemoteException("Non supportato");
	}

	public void remove(Object primaryKey) throws RemoteException {
		throw new RemoteException("Non supportato");
	}

	public EJBHome getEJBHome() throws RemoteException {
		return this;
	}

	public Object getPrimaryKey() throws RemoteException {
		throw new RemoteException("Non supportato");
	}

	public void remove() throws RemoteException {
		throw new RemoteException("Non supportato");
	}

	/**
	 * Always throws here, whereas a real EJB object returns a handle to itself.
	 */
	public Handle getHandle() throws RemoteException {
		throw new RemoteException("Non supportato");
	}

	public boolean isIdentical(EJBObject obj) throws RemoteException {
		return obj == this;
	}
}
