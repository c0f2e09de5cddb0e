package mnp.utility;

import com.ibm.net.ssl.internal.www.protocol.https.Handler;
import com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;

/**
 * Sends files to an operator over plain HTTP, HTTPS, or SSL with client certificates, and logs
 * each step through ProcessLoggerFE.
 */
public class OLOComunicationManager implements LoggableFE {

	private static boolean httpsFlag;
	private static boolean sslFlag;
	// Definizione del boundary da utilizzare nella costruzione della REQUEST per il caso di invoke multipart
	private final static String BOUNDARY = "--MNP_BOUNDARY_FOR_MULTIPART";

	protected String versione = "1.4.0.1";
	protected String codiceProcesso = "PC";

	  private static int timeout = 0;
	  
	static {
		// The flags and timeout are read once, when the class loads. If reading fails, the error
		// is only printed, and the values stay at false and 0.
		try {
			httpsFlag = Resources.getExternalHttpsFlag();
			sslFlag = Resources.getExternalSslFlag();
	        timeout = Resources.getHttpTimeOut();		// Leggo il timeout da usare in connessioni HTTP
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Impossibile inizializzare OLOComunicationManager.....Controllare proprietà!!!!!!!!!!!!!");
		}
	}

	private ProcessLoggerFE log = null;

	/**
	 * Constructor .
	 * <p>
	 * Create an instance of the Object LogProcessFE. Sets the codice processo on the object istantiated 
	 * and create an instance of ProcessLoggerFE. 
	 *   
	 * @throws Exception if any exception has been thrown 
	 */
	public OLOComunicationManager() throws Exception {
		super();

		try {
			// inizializzo il logger
			LogProcessFE logProcessFE = new LogProcessFE();
			logProcessFE.setCodice(codiceProcesso); 
			// This object supplies the log path and process name through getLogInfo.
			logProcessFE.setProcess(this);
			log = new ProcessLoggerFE(logProcessFE);
		} catch (Exception ex) {
			System.out.println("Errore nella creazione del LogProcessFE");
			throw new Exception("Errore nella creazione del LogProcessFE");
		}
	}

	/**
	 * Send a file to an OLO using Multipart Invoke.
	 * <p>
	 * Connects to the OLO addressed and sends the file type, the operator code,
	 * the file name and the file content as a multipart request.
	 * 
	 * @param filename
	 * @param tipofile
	 * @param codOlo
	 * @param content
	 * @param address
	 * @throws Exception
	 * @return response of the OLO
	 */
	public String sendFileMultipart(String filename, String tipofile, String codOlo,
			String content, String address) throws Exception {

		String response = null;
		OutputStreamWriter wout = null;
		HttpURLConnection connection = null;
		String responseMSG = null;
		InputStream win = null;
		ByteArrayOutputStream requestStream = new ByteArrayOutputStream();

		try {

			log.write("0001", versione);

			System.out.println("Parametri con cui costruire la REQUEST:\n");
			System.out.println("TipoFile"+tipofile+":\n");
			System.out.println("Operatore"+codOlo+":\n");
			System.out.println("FileName"+filename+":\n");

			// Costruisco la URL con le richieste con i parametri body settati per i vari tag
			connection = getHttpConnection(createAddresWithParameter(address, codOlo, tipofile, filename));

			// Setto i valori di RequestProperty per consentire la multiparte
			connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + BOUNDARY);
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.connect();

			// Preparo ora la REQUEST multipart
			requestStream.write(("--" +
					BOUNDARY + "\r\n").getBytes());

			// Ora vado a scrivere ciascun parametro e valore
			writeParamValue(requestStream, "TipoFile",tipofile);
			// These three values also travel in the URL query string built by
			// createAddresWithParameter.
			writeParamValue(requestStream, "Operatore",codOlo);
			writeParamValue(requestStream, "FileName",filename);
			writeFileValue(requestStream, filename, content);

			System.out.println("La mia REQUEST multipart:\n"+requestStream.toString());

			// OutputStreamWriter and getBytes both use the platform default charset, so the bytes
			// on the wire depend on it.
			wout = new OutputStreamWriter(connection
					.getOutputStream());

			// scrivo il contenuto impaccato nella busta in requestStream
			wout.write(requestStream.toString());

			// A CRLF after the closing delimiter ends the body.
			wout.write("\r\n");
			wout.flush();

			// Veifico il messaggio di risposta
			response = connection.getResponseMessage();
			// Success is judged by the reason phrase "OK", ignoring case, not by the status code.
			// A null phrase counts as failure. The IOException thrown here is handled by the
			// IOException catch below.
			if (response == null||!response.equalsIgnoreCase("OK")) {

				// errore occorso lato OLO
				throw new IOException("Errore sulla risposta da OLO,response: "+response);
			}
			// scarico da cgi il messaggio restituito
			win = connection.getInputStream();


			// The body is read until end of stream and turned into a String with the default
			// charset. It is then URL-decoded as UTF-8, so '+' becomes a space and a malformed %
			// sequence throws IllegalArgumentException.
			int b = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((b = win.read()) != -1)
			{
				baos.write(b);	
			}
			responseMSG = new String(baos.toByteArray());
			baos.close();

			// faccio l'urlDecoder del responseMSG
			responseMSG = URLDecoder.decode(responseMSG, "UTF-8");

			log.write("0002","");
			System.out.println("responseMSG:"+responseMSG);

		} catch (java.io.InterruptedIOException tex) {
			tex.printStackTrace();

			// Errore di timeout nella connessione lato servlet (busy) o di rete isolata
			log.write("9999","Timeout nella connessione con:"+codOlo);
			log.write("0003","");
			throw new java.io.InterruptedIOException("Timeout nella connessione: "+tex.getMessage());
		}
		catch (IOException ex) {

			// Leggo da HTTPURLConnection il  responseCode
			int responseCode = -1;
			try{if (connection != null) responseCode = connection.getResponseCode();}
			catch(IOException ex2){}

			log.write("9999","responseCode:"+responseCode);
			log.write("0003","");

			// HTTP 408 is turned into InterruptedIOException, so callers see it the same way as a
			// socket timeout.
			if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) // Timeout nella connessione
			{
				throw new java.io.InterruptedIOException("Timeout nella connessione con OLO:"+codOlo);
			}
			else
			{
				// non è un errore di TimeOut, ma rilancio direttamente il problema IOException occorso
				throw ex;
			}

		}
		catch(Exception ex)
		{
			log.write("0003","");

			ex.printStackTrace();
			throw ex;
		}
		catch(Throwable t)
		{
			// Only Errors reach this catch; they are logged and rethrown.
			log.write("9999","Problemi nell'invio del file all\'OLO: "+t.getMessage());
			t.printStackTrace();
			throw t;
		}
		finally {
			// Each resource is closed in its own try, so one failure does not skip the rest.
			try{if (requestStream != null) requestStream.close();}
			catch(Exception ex1){}
			try{if (wout != null) wout.close();}
			catch(Exception ex){}

			try{if (win != null) win.close();}
			catch(Exception ex){}

			try
			{
				if (connection != null) connection.disconnect();
			}
			catch(Exception ex3) {}

		}

		return responseMSG;

	}

	/**
	 * Write the header and the value of a POST http parameter for the multipart REQUEST
	 * 
	 * @throws java.io.IOException
	 */
	private static void writeParamValue(ByteArrayOutputStream out, String name, String value) throws IOException
	{
		// Scrivo l'intestazione del parametro corrente
		out.write(("Content-Disposition: form-data; name=\""
				+ name +"\""+ "\r\n\r\n").getBytes());

		// Scrivo il valore del parametro
		out.write(value.getBytes());
		out.write("\r\n".getBytes());

		// Gestisco il BOUNDARY_FOR_MULTIPART tra i vari parametri
		out.write(("--" +
				BOUNDARY + "\r\n").getBytes());
	}

	/**
	 * Write the file name and the content of the file into the POST http for REQUEST multipart send
	 * 
	 * @throws java.io.IOException
	 */
	private static void writeFileValue(ByteArrayOutputStream out, String name, String content) throws IOException
	{
		// Scrivo l'intestazione del file corrente
		out.write(("Content-Disposition: form-data; name=\""
				+ "myprovafile" +"\";"+" filename=\""+ name +"\"").getBytes());
		out.write("\r\nContent-Type: text/xml\r\n".getBytes());

		out.write(("\r\n" + content).getBytes());

		// Gestisco il BOUNDARY_FOR_MULTIPART di chiusura
		// ----MNP_BOUNDARY_FOR_MULTIPART--
		out.write(("\r\n--" + BOUNDARY
				+ "--" + "\r\n").getBytes());

	}

	/**
	 * encoding di un messaggio che altrimenti crea problemi
	 * 
	 * @param value
	 * @return the encoded value
	 */
	private static String encode(String value)
	{
		if (value == null || value.trim().length() == 0)
		{
			return value;
		} else
		{
			StringBuffer newValue = new StringBuffer(value.length());
			char chars[] = value.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				if (chars[i] == '\\')
				{
					newValue.append("\\\\");
					if (chars[i] == '\\')
					{
						newValue.append("\\\\");
					}
					else
					{
						newValue.append(chars[i]);
					}
				}
			}
			return newValue.toString();
		}
	}

	/**
	 * Get <code>LogInfoFE</code> for logging a message generated by this class.
	 * 
	 * @throws Exception if any exception has been thrown
	 * @return the <code>LogInfoFE</code> containing the values to use while logging exception in this class
	 */
	public LogInfoFE getLogInfo() throws Exception {
		// Takes the log path from Resources and names this class as the process.
		LogInfoFE logInfoFE = new LogInfoFE();

		logInfoFE.setLogPath(Resources.getLogPath());
		logInfoFE.setProcess(getClass().getName());

		return logInfoFE;
	}

	/**
	 * It provides an HttpURLConnection.
	 * Based on certificate configuration,  client must send/receive the certificate ack.
	 * 
	 * @param address address of OLO to call
	 * @return HttpURLConnection
	 * @throws Exception if any exception has been thrown
	 */
	private final HttpURLConnection getHttpConnection(String address) throws Exception
	{
  		// When sslFlag is true, the IBMJSSE2 client-certificate path is used and httpsFlag is
  		// ignored. Otherwise httpsFlag chooses the weblogic HTTPS or HTTP connection.
  		log.write("9999","INDIRIZZO DELL'OLO DA CHIAMARE : "+address);
        System.out.println("URL dell'OLO da chiamare: " + address);

		URL wlsUrl = null;
		HttpURLConnection connection = null;

		log.write("9999","address:"+address);

		try {
            if (OLOComunicationManager.sslFlag)
            {
		        try
		        {
                    // Passing the IBM https Handler explicitly bypasses whatever protocol handlers
                    // are registered in the JVM.
                    wlsUrl = new URL(new URL(address), address,
        			        new Handler());
        		}
		        catch (MalformedURLException ex)
		        {
                    log.write("0081"," "+ address);
                    throw ex;
                }	

                // Crea ed assegna un SocketFactory SSL ad Https
                if (OLOComunicationManager.sslFlag)
        	    {
		            FileInputStream fis = null;
		            FileInputStream fist = null;
		      
		            try
		            {
		                log.write("9999","Inizio caricamento certificati per SSL");

		                String keystore = Resources.getKeyStore();
				  		String truststore = Resources.getTrustKeyStore();
				  		String keypwd = Resources.getPrivateKeyAliasPwd();
	
					    String IBMJSSEProvider="IBMJSSE2";
				  		
					    // caricamento key manager
	
					    String alg = KeyManagerFactory.getDefaultAlgorithm(); 
					 
				        KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg,IBMJSSEProvider);
				  
				        fis = new FileInputStream(keystore);
					 
					    KeyStore ks = KeyStore.getInstance("jks");
					    // A null password loads the keystore without an integrity check; the
					    // private key still needs keypwd, and a null keypwd fails here.
					    ks.load(fis, null);
					    fis.close();
					 
					    kmFact.init(ks, keypwd.toCharArray());
					    KeyManager kms[] = kmFact.getKeyManagers();
					    
					    // caricamento trust manager
	
					    String algt = TrustManagerFactory.getDefaultAlgorithm(); 
					 
				        TrustManagerFactory tmFact = TrustManagerFactory.getInstance(algt,IBMJSSEProvider);
				  
				        fist = new FileInputStream(truststore);
					 
					    KeyStore kst = KeyStore.getInstance("jks");
					    kst.load(fist, null);
					    fist.close();
					    
					    tmFact.init(kst);
					    TrustManager tms[] = tmFact.getTrustManagers();
					
					    // Inizializzazione contesto SSL
					    SSLContext sslContext = SSLContext.getInstance("SSL_TLS",IBMJSSEProvider);
					    sslContext.init(kms, tms, null);
					    
					    // Apertura connessione 
					
					    connection = (HttpsURLConnection)wlsUrl.openConnection();
					
					    SSLSocketFactory factory = sslContext.getSocketFactory();
					    
					    HttpsURLConnection appoConnection=(HttpsURLConnection )connection;
					    
	                    // The wrapping factory receives the static timeout read at class load.
	                    CustomSSLSocketFactory csf = new CustomSSLSocketFactory(factory, timeout);
	                    appoConnection.setSSLSocketFactory(csf);	

					    // This replaces the JVM-wide default factory for every later
					    // HttpsURLConnection, not only this connection.
					    HttpsURLConnection.setDefaultSSLSocketFactory(csf);  
					    log.write("9999","Caricamento certificati per SSL completato");
		            }catch (IOException ex)
		            {
		                // Only IOException is logged with 0082; security exceptions go to the
		                // outer catch.
		                log.write("0082","");
		                throw ex;
		            }
                    finally {
                                try {
                                    // The streams are usually closed already; closing a
                                    // FileInputStream again has no effect.
                                    if (fis != null) fis.close();
                                    if (fist != null) fist.close();
                                } catch(Exception e) { e.printStackTrace(); }
                    }	
        		}
        		

            }
            else
            {
                try
                {
                    wlsUrl=new URL(address);
                }
                catch (MalformedURLException ex){
                    log.write("0081"," "+ address);
                    throw ex;
                }

                log.write("9999","wlsUrl "+wlsUrl);

                // This local timeout hides the static field and is read again on every call.
                int timeout=Resources.getHttpTimeOut();

                if (OLOComunicationManager.httpsFlag)
                {
                    // Imposto l'uso dell'implementazione weblogic per i protocolli da parte di HTTP
                    System.setProperty("java.protocol.handler.pkgs", "weblogic.net");

                    connection = new weblogic.net.http.HttpsURLConnection(wlsUrl);
                }
                else  // http connection
                {
                    connection = new weblogic.net.http.HttpURLConnection(wlsUrl);
                }	
                
                ((weblogic.net.http.HttpURLConnection)connection).setTimeout(timeout);
           }	

            // Setto il requst method in POST 
            connection.setRequestMethod("POST");

            // Setto l'output
            connection.setDoOutput(true);
            // Setto che viene sempre riscontrato il messaggio di ritorno da OLO
            connection.setDoInput(true);
    
            // Neither branch has connected yet; the caller connects once the headers are set.
            return connection;
		}catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}	
	}


	/**
	 * Adjust the address with parameter to send trough POST http .
	 * 
	 * @param addr it's the OLO url to call
	 * @param olo, operator code
	 * @param tipoFile, the file type 
	 * @param fileName, the file name to be sent
	 * @return the address with the parameters appended
	 */
	private String createAddresWithParameter(String addr, String olo, String tipoFile, String fileName) throws IOException
	{
		// Costruisco con i parametri
		StringBuffer buffer = new StringBuffer(addr+"?");
		buffer.append("Operatore").append("=").append(URLEncoder.encode(olo, "UTF-8")).append("&");
		buffer.append("TipoFile").append("=").append(URLEncoder.encode(tipoFile, "UTF-8")).append("&");
		buffer.append("FileName").append("=").append(URLEncoder.encode(fileName, "UTF-8"));

		return buffer.toString();
	}
}
