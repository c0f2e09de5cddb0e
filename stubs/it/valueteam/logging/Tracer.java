/*
 * Controfigura (stand-in) della libreria aziendale del log di sicurezza, che qui non c'e'.
 * Scrive un record per chiamata, con data e tutti i campi, nel file indicato dalla proprieta
 * di sistema it.valueteam.logging.file (predefinito dati/log/sicurezza.log).
 */
package it.valueteam.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tracer {

	public static synchronized void log(SessionInfo sessione, Azione azione) throws IOException {
		File file = new File(System.getProperty("it.valueteam.logging.file", "dati/log/sicurezza.log"));
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file, true);
		try {
			out.write(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + "|" + sessione + "|" + azione + "\n");
		} finally {
			out.close();
		}
	}
}
