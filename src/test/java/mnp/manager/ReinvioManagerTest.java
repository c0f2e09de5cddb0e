/*
 * Tests ReinvioManager on the folder that XMLSaver fills: delivered files leave the folder,
 * refused ones move to the warning folder, and with the receiver down the files stay. Each test
 * starts with the rinvio folder emptied.
 */
package mnp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import mnp.Ambiente;
import mnp.objects.FileInfo;
import mnp.servlets.XMLSaver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReinvioManagerTest {

	private static final String RINVIO = Ambiente.BASE + "rinvio/";

	@BeforeClass
	public static void avvia() throws Exception {
		Ambiente.avvia();
	}

	@Before
	public void svuotaRinvio() {
		Ambiente.svuota(new File(RINVIO));
	}

	/**
	 * Builds a minimal message whose TIPO_MESSAGGIO holds the given type.
	 */
	private static String xml(String tipo) {
		return "<MSG><TIPO_MESSAGGIO>" + tipo + "</TIPO_MESSAGGIO></MSG>";
	}

	private static String log() throws Exception {
		return Ambiente.leggi(Ambiente.BASE + "log/mnp.manager.ReinvioManager" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
	}

	/**
	 * Writes a FileInfo as XMLSaver does but with a chosen reception date, so two files can share
	 * one timestamp.
	 */
	private static void salvaConData(String nome, Date data) throws Exception {
		FileInfo fileinfo = new FileInfo();
		fileinfo.setFilename(nome);
		fileinfo.setFilexml(xml("2"));
		fileinfo.setTipofile("2");
		fileinfo.setData_ricezione(data);
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(RINVIO + nome + ".xml"));
		out.writeObject(fileinfo);
		out.close();
	}

	@Test
	public void rispedisceDalPiuVecchioESpostaIRifiutati() throws Exception {
		new XMLSaver().salvaFile("ra", xml("2"), "2", RINVIO);
		// The pause gives ra an earlier reception date than rb, and the log-order assertion below
		// depends on that.
		Thread.sleep(20);
		new XMLSaver().salvaFile("rb", xml("1"), "1", RINVIO);
		// rc's XML lacks its closing tag, so the receiver answers 406 and the file is expected in
		// the warning folder.
		new XMLSaver().salvaFile("rc", "<MSG><TIPO_MESSAGGIO>2</TIPO_MESSAGGIO>", "2", RINVIO);
		Date stessaData = new Date();
		// rd and re share a date; the test checks that both are still delivered.
		salvaConData("rd", stessaData);
		salvaConData("re", stessaData);

		ReinvioManager.main(new String[0]);

		String[] consegnati = { "ra", "rb", "rd", "re" };
		for (int i = 0; i < consegnati.length; i++) {
			assertTrue(consegnati[i], new File(Ambiente.BASE + "ricevitore/" + consegnati[i]).exists());
			assertFalse(consegnati[i], new File(RINVIO + consegnati[i] + ".xml").exists());
		}
		assertTrue(new File(Ambiente.BASE + "warning/rc.xml").exists());
		assertFalse(new File(RINVIO + "rc.xml").exists());
		// Positions in the log show that ra, the older file, was sent before rb.
		assertTrue(log().indexOf(" ra_2_") < log().indexOf(" rb_1_"));
	}

	@Test
	public void laLetturaDeiFileSalvatiLiChiudeTutti() throws Exception {
		for (int i = 0; i < 3; i++)
			new XMLSaver().salvaFile("rl" + i, xml("2"), "2", RINVIO);
		ReinvioManager reinvio = new ReinvioManager();
		// Counting this process's open descriptors under /proc/self/fd before and after
		// getFileNames shows whether reading the saved files leaves any open; that path exists
		// only on Linux.
		int aperti = new File("/proc/self/fd").list().length;
		assertEquals(3, reinvio.getFileNames(RINVIO).size());
		assertEquals(aperti, new File("/proc/self/fd").list().length);
	}

	@Test
	public void conIlRicevitoreFermoIFileRestanoEUnTipoDiversoDa1FermaIlRinvio() throws Exception {
		// With the back end stopped, nothing listens at the receiver address.
		Ambiente.backEnd.ferma();
		try {
			new XMLSaver().salvaFile("rf", xml("1"), "1", RINVIO);
			Thread.sleep(20);
			new XMLSaver().salvaFile("rg", xml("2"), "2", RINVIO);
			Thread.sleep(20);
			new XMLSaver().salvaFile("rh", xml("2"), "2", RINVIO);

			ReinvioManager.main(new String[0]);
		} finally {
			// finally restarts the back end with the full-day window even if the run throws, so
			// later tests find it running.
			Ambiente.avviaBackEnd("00:00-24:00");
		}
		// All three files remain: the assertions expect rf's failure to be logged and the run to
		// go on, rg's type 2 failure to be logged and end the run, and rh never to be tried.
		assertEquals(3, new File(RINVIO).list().length);
		assertTrue(log().contains("RINVIO DEL FILE FALLITO__ rf_1_http://localhost:18090/ricevitore"));
		assertTrue(log().contains(" rg_2_"));
		assertFalse(log().contains(" rh_2_"));
	}
}
