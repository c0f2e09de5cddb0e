/*
 * Resends queued XML messages to an internal receiver. The constructor sets up a logger under
 * process code "OA", then loads the destination URL, the local queue directory and the https, SSL
 * and proxy flags into static fields, which each new instance overwrites. reinvioFileXml reads
 * every entry in the queue directory as a serialized FileInfo, walks them in FileInfo order, and
 * sends each one whose companion ".xml" file still exists through XMLSender. A sent file is
 * deleted; on CriticalException it is moved to the warning directory; any other failure stops the
 * run unless the message type is "1".
 */
package mnp.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.TreeSet;

import mnp.exception.CriticalException;
import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.FileInfo;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.servlets.XMLSender;
import mnp.utility.Functions;
import mnp.utility.Resources;

public class ReinvioManager implements LoggableFE{
	
	private static String PATH_LOCALE;
	private static String PATH_DEST;
	
	private ProcessLoggerFE log;
	protected String versione = "1.5.0.0";
	
    private static boolean httpsFlag;   /* Flag https rispetto alla protezione richiesta*/
    private static boolean sslFlag;
    private static boolean proxyFlag;
	
	protected String codiceProcesso = "OA";
	
	
	public ReinvioManager()throws Exception{	
		 
		 //instaurazione log 
		 try {
		 	LogProcessFE logProcessFE = new LogProcessFE();
			logProcessFE.setCodice(codiceProcesso);
			// ProcessLoggerFE calls back into getLogInfo through this reference, so the log path
			// and process name come from this class.
			logProcessFE.setProcess(this);	
		 	log = new ProcessLoggerFE(logProcessFE);
		 }catch (Exception ex) {
        	System.out.println("Errore nella creazione del ProcessLogger" );
           	throw ex;
         }
        PATH_DEST = Resources.getInternalReceiverURL();
	    PATH_LOCALE = Resources.getPathFileRinvio();
	    httpsFlag = Resources.getInternalHttpsFlag();
	    sslFlag = Resources.getInternalSslFlag();
		proxyFlag = Resources.getInternalProxyFlag(); 
		
		// The version line is logged before the resource check below, so it is written even when
		// configuration is incomplete.
		log.write("0001"," versione " + versione);
				
		if(PATH_DEST == null || PATH_LOCALE == null)
		    throw new Exception("Impossibile caricare risorse da file di properties; risorse PATH_DEST o PATH_LOCALE mancanti");
	}
	
	
	public void reinvioFileXml()throws Exception {
		
     String nome_file = null;
     String fileType = "";
     String fileXML = "";

	 // Entries come in ascending receipt date, then file name.
	 TreeSet files = getFileNames(PATH_LOCALE); 
	 Iterator iter = files.iterator();
	
	 String pathWarning = Resources.getPathFileRinvioWarning();
	 
	 while (iter.hasNext()){
		 
		 FileInfo fileinfo = (FileInfo)iter.next();
		 
		 try{
		 	fileXML = fileinfo.getFilexml();
		 	nome_file = fileinfo.getFilename();
		 	// Takes the text between the end of the opening TIPO_MESSAGGIO tag and the closing
		 	// tag: "<TIPO_MESSAGGIO>1</TIPO_MESSAGGIO>" yields "1". If the tag is absent,
		 	// substring throws and the outer catch ends the whole run.
		 	fileType = fileXML.substring(fileXML.indexOf(">", fileXML.indexOf("<TIPO_MESSAGGIO>"))+1,fileXML.indexOf("</TIPO_MESSAGGIO>"));

		 	String str = PATH_LOCALE + nome_file  +".xml";
		   		
	  	 	File file1 = new File(str);
			
			
	  	 	// Records whose XML file is already gone are skipped without logging.
	  	 	if (file1.exists()){
				try{	
					XMLSender.sendXML(fileXML, fileType, nome_file, PATH_DEST, httpsFlag, sslFlag, proxyFlag, log);
		        		       		        
		       	   	// The file is removed only after sendXML returns normally, so a failed send
		       	   	// leaves it queued for the next run.
		       	   	file1.delete();
			   		log.write("0070"," " +nome_file +"_"+fileType+"_"+ PATH_DEST);
					
				}
	
				catch(CriticalException ex){
					
				 	// Copy followed by delete acts as a move into the warning directory;
				 	// processing then continues with the next record.
				 	File moved = new File(pathWarning+nome_file +".xml");
					Functions.copyFile(file1,moved);
					file1.delete();
					  
					log.write("0003","");				
				}
		       catch (Exception ex) {
		        	
					// For any type other than "1" the exception below escapes the loop, so later
					// records in this run are not attempted.
					log.write("0071"," " +nome_file +"_"+fileType+"_"+ PATH_DEST);
			       
					// i messaggi di tipo "1" non interrompono il reinvio
					if (!fileType.equalsIgnoreCase("1"))
						throw(new Exception("Impossibile spedire il file \nDescrizione="+fileXML+"\n"+nome_file+"\n"+fileType));				
		         }
	  		}
	  	}   
		catch(Exception ex){
	 		throw ex;
	   }    
	 }	
	}
	

	/**
	 * The path is concatenated directly with entry names, so it must end with a separator. If the
	 * directory cannot be listed, an empty set is returned. An entry that fails to deserialize
	 * aborts the whole listing. Records with equal date and name count as duplicates in the
	 * TreeSet, so only one is kept.
	 */
	public TreeSet getFileNames(String PATH_LOCALE) throws Exception{

 		ObjectInputStream input = null;
		FileInputStream fInput = null;
	
 		File dir = new File(PATH_LOCALE);

 		TreeSet files = new TreeSet();
 		String [] aFiles = dir.list();

 		if (aFiles == null)
 			return files;

 		FileInfo fileinfo = null;

 		try{

 			for (int i = 0; i < aFiles.length; i++){
 				
				fInput = new FileInputStream(PATH_LOCALE + aFiles[i]);
	 			input = new ObjectInputStream(fInput);

 				fileinfo = (FileInfo)input.readObject();
   			 	files.add(fileinfo);
   			 	input.close();
 			}
 		} 
		catch (Exception e){
 		  	throw e;
 		}
 		finally {
			
			// Only the streams of the last entry can still be open here; close errors are ignored.
			try{
		 		if(fInput != null)
					fInput.close();
				if(input != null)
					input.close();
			}catch(Exception ex){};
 		}
		 
 		return files;
 	}
	
	 /*
      *	    Metodo implementato in conformita all'interfaccia LoggableFE
      */
      public LogInfoFE getLogInfo()
  		throws Exception {

          LogInfoFE logInfoFE = new LogInfoFE();
          logInfoFE.setLogPath(Resources.getLogPath());
          // The fully qualified class name serves as the process name, which the logger uses as
          // the log file prefix.
          logInfoFE.setProcess(this.getClass().getName());
		  return logInfoFE;
      }
	
	 /**
	  * Failures are only printed; the method returns normally either way.
	  */
	 public static void main(String[] args) {

       ReinvioManager r;
	   try{  
	   		 r = new ReinvioManager();
			 r.reinvioFileXml();
		
		}catch(Exception ex){
         ex.printStackTrace();
         System.out.println("Attenzione: inizializzazione Task ReinvioManager fallita, reason: " + ex.getMessage());
      }	
    } 
}
