package mnp.servlets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import mnp.objects.FileInfo;

/**
 * Salva nella cartella di rinvio un file non consegnato, nella forma letta da ReinvioManager.
 */
public class XMLSaver {

	/**
	 * Scrive il FileInfo serializzato (dati del file e data di ricezione) in path + filename + ".xml".
	 */
	public void salvaFile(String filename, String filexml, String tipofile, String path) throws Exception {

		FileInfo fileinfo = new FileInfo();
		fileinfo.setFilename(filename);
		fileinfo.setFilexml(filexml);
		fileinfo.setTipofile(tipofile);
		fileinfo.setData_ricezione(new Date());

		new File(path).mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path + filename + ".xml"));
		try {
			out.writeObject(fileinfo);
		} finally {
			out.close();
		}
	}
}
