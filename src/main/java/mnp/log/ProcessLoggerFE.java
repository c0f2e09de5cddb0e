package mnp.log;

import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.utility.Resources;
import mnp.xml.MyListaLogProcessiFE;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import xml.ANAGRAFICA_LOG_FE;
import xml.types.SEVERITAType;

/**
* Oggetto preposto alla registrazione di eventi
* 
*/
public class ProcessLoggerFE {

	/**
	 * The day stamp in the file name starts a new log file each calendar day.
	 */
	private SimpleDateFormat sdfNomeLog = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat sdfMsg = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	private String codiceProcesso;
	// Lista messaggi associati al processo
  	private Hashtable messaggiProcesso = new Hashtable();
	
	private LogInfoFE _logInfo = null;
	private String pathName;
	private String processo;
	

	/**
	 * Costruttore di classe
	 */
	public ProcessLoggerFE(LogProcessFE logProcess) throws Exception{

		// recupero informazioni relative alla modalita di log 
		_logInfo = logProcess.getProcess().getLogInfo();
		processo = _logInfo.getProcess();
		// recupero il codice processo e i messaggi di log
		codiceProcesso = logProcess.getCodice();
		
		// recupero il file xml e creo gli oggetti java
        String nomeFile = Resources.getPathFileXMLLOG();
        FileReader frd = null;
 		
 		// Any read or parse failure is printed and rethrown, so no logger is built without its
 		// message table.
 		try {
	        frd = new FileReader(nomeFile); 
	  		// Carico in memoria tutto l'xml dei log
	        MyListaLogProcessiFE listaProc = (MyListaLogProcessiFE)Unmarshaller.unmarshal(MyListaLogProcessiFE.class,frd);
	        
	        // se il codice processo non e' stato fornito lo ricavo dal nome del processo
	        if(codiceProcesso==null)
				codiceProcesso = listaProc.getCODICE_PROCESSO(processo);
				
			// Carico i messaggi del processo
			ANAGRAFICA_LOG_FE[] anagLogSeq = listaProc.getANAGRAFICA_LOG_FE(codiceProcesso);
        	// creo la tabella messaggi Hashtable (chiave codice log)
			createMessaggiProcesso(anagLogSeq);
 		}catch(IOException ex){
 				System.out.println("Errore in lettura del file XML contenente i LOG");
 				throw ex;
 		}
		catch(ValidationException ex){
				System.out.println("Errore di validazione");
				throw ex;
		}
		catch(MarshalException ex){
				System.out.println("Errore marshall");
				throw ex;
		}
		finally{
				if(frd != null)
					frd.close();
		}
	};


	/*
	 * Costruisco la HashTable dei messaggi 
	 */
	private void createMessaggiProcesso(ANAGRAFICA_LOG_FE[] anagLogSeq){
		
		// If two entries share a CODICE_LOG, the later one replaces the earlier. A null array
		// throws here and fails the constructor.
		for(int i=0; i<anagLogSeq.length; i++)		
    		messaggiProcesso.put(anagLogSeq[i].getCODICE_LOG(), anagLogSeq[i]);
	}


	/*
	 * Interfaccia pubblica per la scrittura di eventi
	 */
	public synchronized void write(String codiceLog, String msgVariabile) {
		
		ANAGRAFICA_LOG_FE anagLog = (ANAGRAFICA_LOG_FE)messaggiProcesso.get(codiceLog);
		String lineaLog = null;

		// write never throws: failures are only printed, so logging cannot stop the caller.
		try {
		
			lineaLog = makeLine(anagLog, codiceLog, msgVariabile);
			if(lineaLog!=null)
				writeLine(lineaLog);
		}
		catch (Exception ex) {	
			ex.printStackTrace();
		}
	}

		
	 /*
 	  * Composizione messaggio di LOG
 	  */
	private String makeLine(ANAGRAFICA_LOG_FE anagLog, String codiceLog, String msgVariabile) {

		String lineaLog = null;
		
		try {
			// An unknown code still gets logged, under code 0000 with severity C, and the
			// requested code is appended to the message.
			if (anagLog == null) {
			
					anagLog = new ANAGRAFICA_LOG_FE();
					anagLog.setCODICE_LOG("0000" );
					anagLog.setDESCRIZIONE("DATI SUL FILE XML NON SUFFICIENTI PER LA SCRITTURA DEL LOG");
					anagLog.setSEVERITA( SEVERITAType.C );
					anagLog.setLOG_ON(1);
					msgVariabile = msgVariabile + " (codice inserito:"+codiceLog+")";
				}	
	
			// Any LOG_ON other than 1 leaves the line null, so nothing is written.
			if (anagLog.getLOG_ON() == 1){
				Date data = new Date();
	
				// For example, process code OA and log code 0001 give "FNPOA0001 ", followed by
				// severity, process, "dd/MM/yyyy HH:mm:ss" and description.
				String codice = "FNP" + codiceProcesso + anagLog.getCODICE_LOG() + " ";
	
				String severita = anagLog.getSEVERITA() + " ";
	
				String nomeProcesso = processo + " ";
				String timestamp = sdfMsg.format(data) +  " ";
				// A null description becomes the text "null".
				String descrizione = anagLog.getDESCRIZIONE() + "";
	
				lineaLog = codice + severita + nomeProcesso + timestamp + descrizione;
	
				// A null or empty message adds no "__" suffix. Every line ends with CRLF.
				if (msgVariabile == null)
					msgVariabile = "";
				if(!msgVariabile.equalsIgnoreCase(""))	
					lineaLog += "__" + msgVariabile +"\r\n";
				else
					lineaLog += "\r\n";
			}	
		}catch (Exception ex) {	
			ex.printStackTrace();
		}

		return lineaLog;
	}
	


	 /*
 	  * Scrive fisicamente il LOG
 	  */	
	private void writeLine(String line) {
		RandomAccessFile log = null;
		
		try {
			Date data = new Date();
			// The name is rebuilt on each write, so a run past midnight continues in the next
			// day's file. The log path is joined with no separator.
			pathName = _logInfo.getLogPath() + processo + sdfNomeLog.format(data) + ".log";
			

			// "rw" creates a missing file, and seeking to the length appends.
			log = new RandomAccessFile(pathName, "rw");
			log.seek(log.length());

			// The line is encoded with the platform default charset.
			byte[] buffer = line.getBytes();
			log.write(buffer, 0, buffer.length);
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		finally{
			try{
				if(log!= null)
					log.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
}
