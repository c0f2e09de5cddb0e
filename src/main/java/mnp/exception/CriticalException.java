/*
 * Checked exception whose message always asks for the file to be resent.
 */
package mnp.exception;

public class CriticalException extends Exception{
	
		public String getMessage(){
			
			return("Errore critico: prego rispedire il file");
		}

	
}
