/*
 * Checks OLOComunicationManager.sendFileMultipart against the running UploadServlet: the returned
 * string is the ACK body, and a response other than OK becomes an IOException.
 */
package mnp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import mnp.Ambiente;

import org.junit.BeforeClass;
import org.junit.Test;

public class OLOComunicationManagerTest {

	@BeforeClass
	public static void avvia() throws Exception {
		Ambiente.avvia();
	}

	@Test
	public void sendFileMultipartRestituisceLAckDellUploadServlet() throws Exception {
		String ack = new OLOComunicationManager().sendFileMultipart("m1", "4", "OLO1", "<MSG/>", Ambiente.URL_WEB + "UploadServlet");
		assertEquals("<ACK><TIPO_FILE>4</TIPO_FILE><NOME_FILE>m1</NOME_FILE><OPERATORE>OLO1</OPERATORE><DIMENSIONE>6</DIMENSIONE><ESITO>OK</ESITO></ACK>", ack);
	}

	@Test
	public void unaRispostaDiversaDaOKeUnIOException() throws Exception {
		try {
			new OLOComunicationManager().sendFileMultipart("m2", "4", "OLO1", "<MSG/>", Ambiente.URL_WEB + "Inesistente");
			fail();
		} catch (IOException ex) {
			// Posting to an unmapped path gets Jetty's 404, and its reason phrase, Not Found,
			// appears in the exception message.
			assertTrue(ex.getMessage(), ex.getMessage().contains("Not Found"));
		}
	}
}
