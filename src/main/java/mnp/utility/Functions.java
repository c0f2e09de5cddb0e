package mnp.utility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Funzioni di utilita sui file.
 */
public class Functions {

	/**
	 * Copia il contenuto di from in to, sostituendo un file esistente.
	 */
	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
