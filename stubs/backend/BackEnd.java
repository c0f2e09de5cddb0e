/*
 * Controfigura (stand-in) del back end aziendale, che qui non c'e'. Un solo programma:
 * - un registro RMI, all'indirizzo FE_WLSERVER_URL delle impostazioni, con la home del proxy del
 *   back end al nome FEPROXY_JNDI_NAME (vedi FrontendProxy);
 * - il ricevitore aziendale all'indirizzo INTERNAL_RECEIVER_URL: salva ogni POST dei campi
 *   filename, filexml e tipofile nella cartella STUB_CARTELLA_RICEVITORE e risponde 406 a un
 *   file che rifiuta (un campo mancante, o filexml non XML ben formato).
 * Impostazioni dal file indicato dalla proprieta di sistema mnp_path_properties.
 * Argomento: la finestra temporale del back end, HH:mm-HH:mm (predefinita 00:00-24:00).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import mnp.utility.Resources;

import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackEnd implements HttpHandler {

	private String finestra;
	private String cartellaRicevitore;
	private static Registry registry;
	private FrontendProxy proxy;
	private HttpServer ricevitore;

	public BackEnd(String finestra) {
		this.finestra = finestra;
	}

	public void avvia() throws Exception {
		Properties impostazioni = new Properties();
		FileInputStream fis = new FileInputStream(System.getProperty("mnp_path_properties"));
		impostazioni.load(fis);
		fis.close();
		cartellaRicevitore = impostazioni.getProperty("STUB_CARTELLA_RICEVITORE");
		new File(cartellaRicevitore).mkdirs();

		if (registry == null)
			registry = LocateRegistry.createRegistry(new URI(Resources.getFEWLServerUrl()).getPort());
		proxy = new FrontendProxy(finestra, impostazioni.getProperty("STUB_CARTELLA_BACKEND"));
		registry.rebind(Resources.getFEPROXYJndiName(), UnicastRemoteObject.exportObject(proxy, 0));

		URL url = new URL(Resources.getInternalReceiverURL());
		ricevitore = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		ricevitore.createContext(url.getPath(), this);
		ricevitore.start();
		System.out.println("Back end avviato: " + Resources.getFEWLServerUrl() + "/" + Resources.getFEPROXYJndiName()
				+ ", ricevitore " + url + ", finestra " + finestra);
	}

	/**
	 * Ferma il ricevitore e il proxy; il registro RMI resta per il prossimo avvio.
	 */
	public void ferma() throws Exception {
		ricevitore.stop(0);
		registry.unbind(Resources.getFEPROXYJndiName());
		UnicastRemoteObject.unexportObject(proxy, true);
	}

	/*
	 * Il ricevitore aziendale
	 */
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1)
			corpo.write(b);

		Map campi = new HashMap();
		String[] coppie = corpo.toString("UTF-8").split("&");
		for (int i = 0; i < coppie.length; i++) {
			int uguale = coppie[i].indexOf('=');
			if (uguale > 0)
				campi.put(URLDecoder.decode(coppie[i].substring(0, uguale), "UTF-8"),
						URLDecoder.decode(coppie[i].substring(uguale + 1), "UTF-8"));
		}
		String filename = (String) campi.get("filename");
		String filexml = (String) campi.get("filexml");
		String tipofile = (String) campi.get("tipofile");

		int esito = HttpURLConnection.HTTP_OK;
		if (vuoto(filename) || vuoto(filexml) || vuoto(tipofile) || !benFormato(filexml)) {
			esito = HttpURLConnection.HTTP_NOT_ACCEPTABLE;
		} else {
			OutputStream out = new FileOutputStream(new File(cartellaRicevitore, new File(filename).getName()));
			out.write(filexml.getBytes("UTF-8"));
			out.close();
		}
		System.out.println("Ricevitore: " + filename + " tipo " + tipofile + ", risposta " + esito);
		exchange.sendResponseHeaders(esito, -1);
		exchange.close();
	}

	private static boolean vuoto(String valore) {
		return valore == null || valore.length() == 0;
	}

	private static boolean benFormato(String xml) {
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		new BackEnd(args.length > 0 ? args[0] : "00:00-24:00").avvia();
		Object attesa = new Object();
		synchronized (attesa) {
			attesa.wait();
		}
	}
}
