/*
 * Forwards an XML document posted as form parameters to an external endpoint chosen by operator
 * code, and reports the outcome as an HTTP status. init builds the process logger, publishes
 * mnp_path_properties as a system property, then caches test-mode settings, the external
 * connection flags and host identity. doPost resolves the target through getOloURL and calls
 * XMLSender with it. It maps a timeout to 408 and any other failure to 500, then finishes with one
 * security-log record carrying the resolved address.
 */
package mnp.servlets;

import it.valueteam.logging.Azione;
import it.valueteam.logging.SessionInfo;
import it.valueteam.logging.Tracer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.utility.Resources;

public class SendServlet extends HttpServlet implements LoggableFE {

    private ProcessLoggerFE log;
    protected String versione = "1.4.0.2";
    protected String codiceProcesso = "PB";

    private String testMode;
    private String testURL;

    /**
     * Nome della macchina su cui gira la servlet
     */
    private String hName;

    /**
     * IP della macchina su cui gira la servlet
     */
    private String hIP;

	boolean sslEnabled;
	/**
	 * Static, so all instances of this class share these flags; each init call overwrites them
	 * with the external connection settings.
	 */
	private static boolean httpsFlag;
	private static boolean sslFlag;
	private static boolean proxyFlag;


    public void init() throws ServletException {
        //Creazione del logger da utilizzare per le tracce

        try {
            // Built before anything else so later init failures can be logged under 8100 and 0003.
            LogProcessFE logProcessFE = new LogProcessFE();
            logProcessFE.setCodice(codiceProcesso);
            logProcessFE.setProcess(this);
            log = new ProcessLoggerFE(logProcessFE);
        } catch (Exception ex) {
            System.out.println("Errore nella creazione del ProcessLogger");
            throw new ServletException("Errore nella creazione del ProcessLogger", ex);
        }

        log.write("0001", " versione " + versione);


     	String mnp_path_properties = getInitParameter("mnp_path_properties");

        if (mnp_path_properties == null) {
           log.write("8100", "");
            log.write("0003", "");
            throw new ServletException("Impossibile caricare 'mnp_path_properties'; controllare le impostazioni della web-application");
        }
        // Set before the Resources getters below are called.
        System.setProperty("mnp_path_properties", mnp_path_properties);
		testMode = Resources.getTestMode();
		testURL = Resources.getTestURL();


        sslEnabled = Resources.withSSL();
		httpsFlag = Resources.getExternalHttpsFlag();
        sslFlag = Resources.getExternalSslFlag();
        proxyFlag = Resources.getExternalProxyFlag();

        try {
            hName = Resources.getHostName();
            hIP = Resources.getHostAddress();
        } catch (UnknownHostException e) {
            log.write("8100", "");
           log.write("0003", "");
            throw new ServletException("Impossibile impostare HOSTNAME e IP ADDRESS");
        }

        log.write("8101", "");
    }

	/**
	 * In test mode, every operator code maps to the single testURL; testMode is compared ignoring
	 * case, so "YES" counts. Otherwise Resources resolves the address for codOlo. Relies on init
	 * having set testMode.
	 */
	private String getOloURL(String codOlo) throws Exception {
		String ret = null;
		if (testMode.equalsIgnoreCase("yes")) {
			ret = testURL;
		} else {
			ret = Resources.getOloURL(codOlo);
		}

		return ret;
	}

    public String getServletInfo() {
        return "[SendServlet]";
    }


    /**
     * address stays null if getOloURL throws, and that null is what both the failure log and the
     * security log record.
     */
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException, IOException {

        String filename = null;
        String filexml = null;
        String tipofile = null;
        String codOlo = null;
		String address = null;

        filename = request.getParameter("filename");
        filexml = request.getParameter("filexml");
        tipofile = request.getParameter("tipofile");
        codOlo = request.getParameter("codOlo");
		boolean fileSent = false;

        try {
            address = getOloURL(codOlo);

            System.out.println("address "+address);

            log.write("0073", " " + filename + "_" + tipofile + "_" + address);
            XMLSender.sendXML(filexml, tipofile, filename, address, httpsFlag, sslFlag, proxyFlag, log);
            log.write("0070", " " + filename + "_" + tipofile + "_" + address);
			fileSent = true;
        } catch ( InterruptedIOException ex) {
            // InterruptedIOException, which includes socket read timeouts, is answered with 408
            // and the exception message. If sendError itself fails, the original exception's stack
            // trace is printed and the method returns.
            log.write("0071", " TIMEOUT NELLA CONNESSIONE CON AOM " + filename + "_" + tipofile + "_" + address);
            try {
                response.sendError(response.SC_REQUEST_TIMEOUT, ex.getMessage());
				return;
            } catch (IOException ex1) {
                ex.printStackTrace();
				return;
            }
        } catch (Exception ex) {
            // Every other exception, including one from getOloURL, logs its message under 9999 and
            // the failure code 0071, then answers 500 with that message.
            log.write("9999", " " + filename + " ERRORE :" + ex.getMessage());
            log.write("0071", " " + filename + "_" + tipofile + "_" + address);
            response.sendError(response.
                               SC_INTERNAL_SERVER_ERROR,
							   ex.getMessage());
			return;
        } finally {
			// Runs after every branch; fileSent is true only when sendXML returned normally.
			securityLog(filename, address, fileSent);
		}

    }

    public void destroy() {
        super.destroy();
        log.write("0002", "");
    }

    /**
     * Gives the logger the log directory from Resources and this class's fully qualified name as
     * the process name.
     */
    public LogInfoFE getLogInfo() throws Exception {
        LogInfoFE logInfoFE = new LogInfoFE();
        logInfoFE.setLogPath(Resources.getLogPath());
        logInfoFE.setProcess(this.getClass().getName());
        return logInfoFE;
    }

	/**
	 * Same entry shape as the receive side but with action 1001. The destination is placed in a
	 * parameter map under the key "address", while the last SessionInfo argument is null. Any
	 * exception here is printed and swallowed so the response is unaffected.
	 */
	private void securityLog(String fileName, String address, boolean isOK) {
		int actionCode = 1001;

		try {

			String descrRetCode = isOK ? "OK" : "KO";
			int retCode = isOK ? 0 : -1;

			SessionInfo sI = new SessionInfo(hIP, hName, null, null, null, null, null, "BEA", null);
			Map parametri = new HashMap();
			parametri.put("address", address);

			Azione action = new Azione(actionCode, parametri, retCode, "NomeFile = " + fileName, descrRetCode);
			Tracer.log(sI, action);
		} catch (Exception ex) {
			System.err.println("Errore nell'operazione di scrittura su log sicurezza. Operazione = " + actionCode);
			ex.printStackTrace();
		}

	}

}
