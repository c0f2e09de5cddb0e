/*
 * Drives the three servlets over HTTP through the running Jetty application and checks their
 * effects: files written by the receiver or the back end, the security log, and the file saved for
 * resending. Status codes are checked as the prefix of the code-space-body string that
 * Ambiente.posta returns.
 */
package mnp.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import mnp.Ambiente;
import mnp.objects.FileInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServletTest {

	private static final String FORM = "application/x-www-form-urlencoded";
	/**
	 * The URL-encoded form of a type-2 message; the receive test compares the receiver's stored
	 * file with its decoded text.
	 */
	private static final String XML = "%3CMSG%3E%3CTIPO_MESSAGGIO%3E2%3C%2FTIPO_MESSAGGIO%3E%3C%2FMSG%3E";

	@BeforeClass
	public static void avvia() throws Exception {
		Ambiente.avvia();
	}

	@Test
	public void receiveInoltraAlRicevitoreESalvaPerIlRinvioSeNonRisponde() throws Exception {
		assertEquals("200 ", Ambiente.posta(Ambiente.URL_WEB + "ReceiveServlet", FORM, "filename=r1&tipofile=2&filexml=" + XML));
		assertEquals("<MSG><TIPO_MESSAGGIO>2</TIPO_MESSAGGIO></MSG>", Ambiente.leggi(Ambiente.BASE + "ricevitore/r1"));
		// The security log path comes from the system property that Ambiente sets.
		assertTrue(Ambiente.leggi(Ambiente.BASE + "log/sicurezza.log").contains("|1002|null|0|NomeFile = r1|OK"));

		// Stopping the back end makes forwarding fail; the servlet still answers 200, and the file
		// must appear in the rinvio folder as a serialized FileInfo.
		Ambiente.backEnd.ferma();
		try {
			assertEquals("200 ", Ambiente.posta(Ambiente.URL_WEB + "ReceiveServlet", FORM, "filename=r2&tipofile=2&filexml=" + XML));
		} finally {
			Ambiente.avviaBackEnd("00:00-24:00");
		}
		File salvato = new File(Ambiente.BASE + "rinvio/r2.xml");
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(salvato));
		FileInfo fileinfo = (FileInfo) in.readObject();
		in.close();
		// Deleting the saved file keeps it out of resend runs by other tests that share the
		// folder.
		salvato.delete();
		assertEquals("r2 2", fileinfo.getFilename() + " " + fileinfo.getTipofile());
	}

	@Test
	public void receiveRifiutaCampiMancantiEFrontEndDisabilitato() throws Exception {
		// filexml is missing, so the servlet answers 406.
		assertTrue(Ambiente.posta(Ambiente.URL_WEB + "ReceiveServlet", FORM, "filename=r3&tipofile=2").startsWith("406 "));
		// The servlet reads the StatoFrontEnd context attribute, and n makes it answer 412;
		// finally restores y for the other tests.
		Ambiente.webapp.getServletContext().setAttribute("StatoFrontEnd", "n");
		try {
			assertTrue(Ambiente.posta(Ambiente.URL_WEB + "ReceiveServlet", FORM, "filename=r4&tipofile=2&filexml=" + XML).startsWith("412 "));
		} finally {
			Ambiente.webapp.getServletContext().setAttribute("StatoFrontEnd", "y");
		}
	}

	@Test
	public void receiveNonSiAvviaSenzaLogger() throws Exception {
		// Reuses the running servlet's config, so only the properties path differs in this init.
		ServletConfig config = Ambiente.webapp.getServletHandler().getServlet("ReceiveServlet").getServlet().getServletConfig();
		String impostazioni = System.getProperty("mnp_path_properties");
		// A file that does not exist leaves every setting null, and init must then throw
		// ServletException.
		System.setProperty("mnp_path_properties", Ambiente.BASE + "inesistente.properties");
		try {
			new ReceiveServlet().init(config);
			fail();
		} catch (ServletException ex) {
		} finally {
			System.setProperty("mnp_path_properties", impostazioni);
		}
	}

	@Test
	public void sendSpedisceAllOperatoreE500SenzaIndirizzo() throws Exception {
		assertEquals("200 ", Ambiente.posta(Ambiente.URL_WEB + "SendServlet", FORM, "filename=s1&tipofile=2&codOlo=OLO1&filexml=" + XML));
		assertTrue(new File(Ambiente.BASE + "ricevitore/s1").exists());
		// OLO9 has no OLO_URL entry, so there is no address and the servlet answers 500.
		assertTrue(Ambiente.posta(Ambiente.URL_WEB + "SendServlet", FORM, "filename=s2&tipofile=2&codOlo=OLO9&filexml=" + XML).startsWith("500 "));
	}

	@Test
	public void uploadRispondeConLAckDelBackEnd() throws Exception {
		String confine = "CONFINE";
		// A hand-built multipart body with the operator field and a six-byte file part, which
		// matches DIMENSIONE 6 in the expected ACK.
		String corpo = "--" + confine + "\r\nContent-Disposition: form-data; name=\"Operatore\"\r\n\r\nOLO1\r\n"
				+ "--" + confine + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"u1\"\r\n"
				+ "Content-Type: text/xml\r\n\r\n<MSG/>\r\n--" + confine + "--\r\n";
		String indirizzo = Ambiente.URL_WEB + "UploadServlet?TipoFile=3";
		String multipart = "multipart/form-data; boundary=" + confine;

		assertEquals("200 <ACK><TIPO_FILE>3</TIPO_FILE><NOME_FILE>u1</NOME_FILE><OPERATORE>OLO1</OPERATORE><DIMENSIONE>6</DIMENSIONE><ESITO>OK</ESITO></ACK>",
				Ambiente.posta(indirizzo, multipart, corpo));
		assertEquals("<MSG/>", Ambiente.leggi(Ambiente.BASE + "backend/u1"));
		// A form post with no file part gets 400.
		assertTrue(Ambiente.posta(indirizzo, FORM, "Operatore=OLO1").startsWith("400 "));

		Ambiente.backEnd.ferma();
		// The 00:00-00:00 window leaves no open time, so the back end refuses the file and the
		// servlet answers 503; finally restores the full-day window.
		Ambiente.avviaBackEnd("00:00-00:00");
		try {
			assertTrue(Ambiente.posta(indirizzo, multipart, corpo).startsWith("503 "));
		} finally {
			Ambiente.backEnd.ferma();
			Ambiente.avviaBackEnd("00:00-24:00");
		}
	}
}
