/*
 * Checks the lines ProcessLoggerFE writes. A known code produces a line with its prefix, severity
 * letter, process name, timestamp, description and the given text. An unknown code produces a
 * critical line with code 0000 that quotes the code passed in.
 */
package mnp.log;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import mnp.Ambiente;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;

import org.junit.Test;

public class ProcessLoggerFETest {

	@Test
	public void scriveLaRigaDelCodiceEQuellaDelCodiceSconosciuto() throws Exception {
		Ambiente.impostazioni();
		LogProcessFE logProcessFE = new LogProcessFE();
		logProcessFE.setCodice("PA");
		logProcessFE.setProcess(new LoggableFE() {
			public LogInfoFE getLogInfo() {
				LogInfoFE logInfoFE = new LogInfoFE();
				logInfoFE.setLogPath(Ambiente.BASE + "log/");
				logInfoFE.setProcess("ProvaLog");
				return logInfoFE;
			}
		});
		ProcessLoggerFE log = new ProcessLoggerFE(logProcessFE);

		log.write("8004", " prova.xml");
		log.write("1234", "");

		// The file name is the process name from LogInfoFE, followed by today's date as yyyyMMdd
		// and then .log.
		String righe = Ambiente.leggi(Ambiente.BASE + "log/ProvaLog" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		String data = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d ";
		assertTrue(righe, righe.matches("FNPPA8004 A ProvaLog " + data + "FILE SALVATO PER IL RINVIO__ prova.xml\r\n"
				+ "FNPPA0000 C ProvaLog " + data + "DATI SUL FILE XML NON SUFFICIENTI PER LA SCRITTURA DEL LOG__ \\(codice inserito:1234\\)\r\n"));
	}
}
