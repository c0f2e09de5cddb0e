/*
 * Accepts an XML document posted as form parameters and forwards it to an internal receiver URL
 * through XMLSender, falling back to saving it under a resend directory when forwarding fails.
 * init builds the process logger and publishes the mnp_path_properties init parameter as a system
 * property. It then stores the front-end state in the servlet context and caches paths, URL,
 * connection flags and host identity. doPost refuses work unless that context state is "y",
 * validates the three parameters and calls XMLSender. Every request that passes the state check
 * ends with one security-log record written by securityLog.
 */
package mnp.servlets;

import it.valueteam.logging.Azione;
import it.valueteam.logging.SessionInfo;
import it.valueteam.logging.Tracer;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mnp.exception.CriticalException;
import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.utility.Resources;

/**
 * Also acts as the LoggableFE for its own ProcessLoggerFE, which receives this instance in init
 * and can call getLogInfo.
 */
public class ReceiveServlet extends HttpServlet implements LoggableFE {

    private String internalReceiverURL;   //  URL  per l'aom aziendale per la XMLSender
    private ProcessLoggerFE log;

    protected String versione = "1.4.0.2";
    protected String codiceProcesso = "PA";
    /**
     *  PATH dell'aom aziendale in cui mettere i file non inviabili
     */
    private String PATH_RINVIO;
    private String PATH_WARNING;
    /**
     * Static, so all instances of this class share these flags and each init call overwrites them
     * with the internal connection settings.
     */
    private static boolean httpsFlag;
    private static boolean sslFlag;
    private static boolean proxyFlag;

    /**
     * Nome della macchina su cui gira la servlet
     */
    private String hName;

    /**
     * IP della macchina su cui gira la servlet
     */
    private String hIP;

    public void init() throws ServletException {
        //Creazione del logger da utilizzare per le tracce

        try {
            // The logger is built first so every later init failure can be logged under codes 8000
            // and 0003; a failure here can only go to stdout.
            LogProcessFE logProcessFE = new LogProcessFE();
            logProcessFE.setCodice(codiceProcesso);
            logProcessFE.setProcess(this);
            log = new ProcessLoggerFE(logProcessFE);
        } catch (Exception ex) {
            System.out.println("Errore nella creazione del ProcessLogger");
            throw new ServletException("Errore nella creazione del ProcessLogger", ex);
        }

        String mnp_path_properties = getInitParameter("mnp_path_properties");

        log.write("0001", " versione " + versione);

        if (mnp_path_properties == null) {
            log.write("8000", "");
           log.write("0003", "");
            throw new ServletException("Impossibile caricare 'mnp_path_properties'; controllare le impostazioni della web-application");
        }
        // Published as a system property before any of the Resources getters below are called in
        // init.
        System.setProperty("mnp_path_properties", mnp_path_properties);
        // Captured once at startup; doPost reads this attribute on every request, so the enabled
        // or disabled state is the one stored here.
        getServletContext().setAttribute("StatoFrontEnd", Resources.getStatoFrontEnd());

        PATH_RINVIO = Resources.getPathFileRinvio();
        PATH_WARNING = Resources.getPathFileRinvioWarning();
        internalReceiverURL = Resources.getInternalReceiverURL();


        httpsFlag = Resources.getInternalHttpsFlag();
        sslFlag = Resources.getInternalSslFlag();
        proxyFlag = Resources.getInternalProxyFlag();

        try {
            // An unresolvable host aborts startup; in this class name and IP are read only when
            // building security-log records.
            hName = Resources.getHostName();
            hIP = Resources.getHostAddress();
        } catch (UnknownHostException e) {
            log.write("8000", "");
            log.write("0003", "");
            throw new ServletException("Impossibile impostare HOSTNAME e IP ADDRESS");
        }

        log.write("8001", "");
    }


    public String getServletInfo() {
        return "[ReceiveServlet]";
    }

    /**
     * Accepts only a bare name: "a/b.xml" fails because new File gives "b.xml", a backslash is
     * rejected explicitly, and "." or ".." are rejected even though getName returns them
     * unchanged.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName())
            && name.indexOf('/') < 0
            && name.indexOf('\\') < 0
            && !name.equals(".")
            && !name.equals("..");
    }


    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    throws ServletException, IOException {

        String filename = null;
        String filexml = null;
        String tipofile = null;
        String abilitazioneFE = null;



        // Only the exact value "y" lets a request through; anything else gets 412 before
        // parameters are read and without a security-log record.
        abilitazioneFE = (String)getServletContext().getAttribute("StatoFrontEnd");
        if(!abilitazioneFE.equals("y")){
             response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, "FE disabilitato");
           return;
        }

  		int loggingLength = request.getContentLength();

        filename = request.getParameter("filename");
        filexml = request.getParameter("filexml");
        tipofile = request.getParameter("tipofile");

		boolean fileReceived = false;
        try {
            // Any missing or empty parameter, or a filename or tipofile that is not a bare name,
            // throws CriticalException so the request takes the 406 branch and is never saved for
            // resend.
            if ((filename == null)
            || (filename.equals(""))
            || (filexml == null)
            || (filexml.equals(""))
            || (tipofile == null)
            || (tipofile.equals(""))
            || !isPlainFileName(filename)
            || !isPlainFileName(tipofile))
            {
               log.write("8002", "");
                throw new CriticalException();
            }

            // Code 0073 is written before sending and 0070 after; each entry is file name and type
            // joined by underscores with a fixed _DBC suffix.
            log.write("0073", " " + filename + "_" + tipofile + "_DBC");

            System.out.println("internalReceiverURL " + internalReceiverURL);
            XMLSender.sendXML(filexml, tipofile, filename, internalReceiverURL,  httpsFlag, sslFlag, proxyFlag,log);
            log.write("0070", " " + filename + "_" + tipofile + "_DBC");
			fileReceived = true;
        } catch (CriticalException ce) {
            // Also reached when sendXML itself throws CriticalException, so such a document is
            // rejected with 406 instead of being saved.
            log.write("0071", " " + filename + "_" + tipofile + "_DBC");
            response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE, "Il file non può essere accettato dal server; controllare sintassi e formato");
			return;

        } catch (Exception ex) {
            // Any other failure saves the document under PATH_RINVIO; if the save succeeds the
            // method returns without sendError, so the client receives no error status.
            log.write("0071", " " + filename + "_" + tipofile + "_DBC");
            try {
                new XMLSaver().salvaFile(filename, filexml, tipofile, PATH_RINVIO);
                log.write("8004", " " + filename + "_" + tipofile + "_" + PATH_RINVIO);
                return;

            } catch (Exception ext) {
                  // Only when the save also fails is the client asked to retry with 500.
                  log.write("8003", " " + filename + "_" + tipofile + "_" + PATH_RINVIO);
                response.sendError(response.SC_INTERNAL_SERVER_ERROR,
                "Non è stato possibile acquisire il file, ritentare");

				return;
            }
        } finally {
			// Runs after success and after every return above; fileReceived is true only when
			// sendXML returned normally, and the request's remote host is recorded as the source.
			securityLog(filename, request.getRemoteHost(), fileReceived);
		}
    }

    public void destroy() {
        super.destroy();
        log.write("0002", "");
        System.out.println("Salve, sono ReceiveServlet e sono miseramente morta!!");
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
	 * Writes one security-trace entry with action 1002, return code 0 and "OK" or -1 and "KO", and
	 * the file name. Any exception while building or writing it is printed to stderr and
	 * swallowed, so it cannot change the HTTP response.
	 */
	private void securityLog(String fileName, String ipSorgente, boolean isOK) {
		int actionCode = 1002;

		try {

			String descrRetCode = isOK ? "OK" : "KO";
			int retCode = isOK ? 0 : -1;

			SessionInfo sI = new SessionInfo(hIP, hName, null, null, null, null, null, "BEA", ipSorgente);
			Azione action = new Azione(actionCode, null, retCode, "NomeFile = " + fileName, descrRetCode);
			Tracer.log(sI, action);
		} catch (Exception ex) {
			System.err.println("Errore nell'operazione di scrittura su log sicurezza. Operazione = " + actionCode);
			ex.printStackTrace();
		}

	}

}
