/*
 * Prepares the shared test environment. impostazioni writes a properties file under target/prove
 * with local folders, ports and a 5000 ms timeout, and points mnp_path_properties at it; avvia
 * then starts the BackEnd and the web application in Jetty on port 18080. Both methods are
 * synchronized and do their setup once per JVM, so every test class can call them. The other
 * helpers empty folders, read files and post requests for the assertions.
 */
package mnp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import backend.BackEnd;

/**
 * Ambiente delle prove: le impostazioni spedite, con cartelle sotto target/prove e porte
 * proprie; l'applicazione come la unisce web.xml, in Jetty, e la controfigura del back end.
 */
public class Ambiente {

	public static final String BASE = "target/prove/";
	public static final String URL_WEB = "http://localhost:18080/mnp/";

	public static WebAppContext webapp;
	public static BackEnd backEnd;

	public static synchronized void impostazioni() throws Exception {
		// The system property acts as the done mark: once it is set, the folders are not emptied
		// again, so later test classes see files left by earlier ones.
		if (System.getProperty("mnp_path_properties") != null)
			return;
		Properties p = new Properties();
		InputStream in = new FileInputStream("src/main/config/mnp.properties");
		p.load(in);
		in.close();
		p.setProperty("LOG_PATH", BASE + "log/");
		p.setProperty("PATH_FILE_RINVIO", BASE + "rinvio/");
		p.setProperty("PATH_FILE_RINVIO_WARNING", BASE + "warning/");
		p.setProperty("INTERNAL_RECEIVER_URL", "http://localhost:18090/ricevitore");
		// Maps operator OLO1 to this application's own ReceiveServlet, so a send to OLO1 comes
		// back through the front end to the receiver.
		p.setProperty("OLO_URL.OLO1", URL_WEB + "ReceiveServlet");
		p.setProperty("FE_WLSERVER_URL", "rmi://localhost:11099");
		p.setProperty("STUB_CARTELLA_BACKEND", BASE + "backend/");
		p.setProperty("STUB_CARTELLA_RICEVITORE", BASE + "ricevitore/");
		p.setProperty("HTTP_TIMEOUT", "5000");

		// Emptying runs before the folders and the file are recreated, which removes results of
		// earlier runs.
		svuota(new File(BASE));
		new File(BASE + "log").mkdirs();
		new File(BASE + "warning").mkdirs();
		OutputStream out = new FileOutputStream(BASE + "mnp.properties");
		p.store(out, "impostazioni delle prove");
		out.close();
		System.setProperty("mnp_path_properties", BASE + "mnp.properties");
		System.setProperty("it.valueteam.logging.file", BASE + "log/sicurezza.log");
	}

	/**
	 * Avvia una volta sola il back end e l'applicazione web.
	 */
	public static synchronized void avvia() throws Exception {
		impostazioni();
		// webapp acts as the started mark; Jetty and the back end stay up for the whole JVM.
		if (webapp != null)
			return;
		avviaBackEnd("00:00-24:00");
		Server jetty = new Server(18080);
		webapp = new WebAppContext("src/main/webapp", "/mnp");
		webapp.setOverrideDescriptor("src/test/resources/override-web.xml");
		// With parent-first loading, the webapp resolves classes such as Resources from the test
		// classpath before its own.
		webapp.setParentLoaderPriority(true);
		jetty.setHandler(webapp);
		jetty.start();
	}

	public static void avviaBackEnd(String finestra) throws Exception {
		backEnd = new BackEnd(finestra);
		backEnd.avvia();
	}

	/**
	 * Deletes depth first because File.delete fails on a non-empty folder; the folder passed in
	 * stays. A missing folder lists as null and is skipped.
	 */
	public static void svuota(File cartella) {
		File[] files = cartella.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			svuota(files[i]);
			files[i].delete();
		}
	}

	public static String leggi(String nomeFile) throws Exception {
		return new String(Files.readAllBytes(new File(nomeFile).toPath()), "UTF-8");
	}

	/**
	 * POST del corpo dato; risponde codice HTTP e corpo della risposta, separati da uno spazio.
	 */
	public static String posta(String indirizzo, String contentType, String corpo) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(indirizzo).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(corpo.getBytes("UTF-8"));
		out.close();
		int codice = c.getResponseCode();
		// Statuses of 400 and above carry their body on the error stream, which may be null; an
		// empty body gives a result such as "406 ".
		InputStream in = codice < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream risposta = new ByteArrayOutputStream();
		int b;
		while (in != null && (b = in.read()) != -1)
			risposta.write(b);
		return codice + " " + risposta.toString("UTF-8");
	}
}
