/*
 * Receives a multipart upload from an operator, pulls out form fields and the file body with
 * Apache Commons FileUpload, and hands them to a remote front-end proxy bean whose reply is
 * written back as XML. doGet and doPost both delegate to processRequest. Operatore, TipoFile and
 * FileName are first read as request parameters, then replaced by multipart form fields of those
 * names matched ignoring case. The file item's bytes become the content string. A non-multipart
 * request gets 400, an OutWindowTimeException cause gets 503, and other failures get 500; a
 * locator, once created, is closed whichever way the request ends.
 */
package mnp.servlets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.proxy.FromGW.FrontendProxyEJB;
import mnp.proxy.FromGW.FrontendProxyEJBHome;
import mnp.proxy.FromGW.OutWindowTimeException;
import mnp.utility.FEServiceLocator;
import mnp.utility.Resources;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;

public class UploadServlet extends HttpServlet implements LoggableFE {

    private static final String CONTENT_TYPE = "text/html";
    protected static final String versione = "1.0.0";
    /**
     * Same process code that ReceiveServlet passes to its LogProcessFE.
     */
    protected static final String codiceProcesso = "PA";

    private ProcessLoggerFE log;


    /**
     * Only builds the logger; no configuration is read at startup, and Resources is queried per
     * request instead.
     */
    public void init() throws ServletException {
        //Creazione del logger da utilizzare per le tracce
        try {
            LogProcessFE logProcessFE = new LogProcessFE();
            logProcessFE.setCodice(codiceProcesso);
            logProcessFE.setProcess(this);
            log = new ProcessLoggerFE(logProcessFE);
        } catch (Exception ex) {
            System.out.println("Errore nella creazione del ProcessLogger");
            ex.printStackTrace();
            throw new ServletException("Errore nella creazione del ProcessLogger");
        }
    }

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
                      throws ServletException, IOException {
        processRequest(request, response);
    }

    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
                       throws ServletException, IOException {
        processRequest(request, response);
    }


  private final void processRequest(HttpServletRequest request,
                                    HttpServletResponse response)
      throws ServletException, IOException {
    String oloMittente = null;
    String tipoFile = null;
    String fileName = null;
    String content = null;
    FEServiceLocator feServiceLocator = null;
    InputStream is = null;

	String responseXML = null;

    try {
      // Code 0001 is logged on every request, not once at startup.
      log.write("0001", versione);

      // Only a multipart request goes on; anything else throws UnsupportedOperationException and
      // is answered with 400.
      boolean isMultipart = ServletFileUpload.isMultipartContent(new ServletRequestContext(request));
      if (isMultipart) {
		log.write("9999", "RICEVUTA RICHIESTA MULTIPART");
        oloMittente = request.getParameter("Operatore");

        tipoFile = request.getParameter("TipoFile");

        fileName = request.getParameter("FileName");
		log.write("9999", "PARAMETRI RICEVUTI NELL'URL : \n" + 
									"Operatore" + " = " + oloMittente + "\n" + 
									"TipoFile" + " = " + tipoFile + "\n" + 
									"FileName" + " = " + fileName);

                FileItemFactory factory = new DiskFileItemFactory();

                ServletFileUpload servletFileUpload = new ServletFileUpload(factory);

                // A negative limit disables the total size check in Commons FileUpload, so an
                // upload of any size is parsed.
                servletFileUpload.setSizeMax(-1);

                List items = servletFileUpload.parseRequest(request);

				log.write("9999", "IL PARSING DELLA REQUEST E' STATO ESEGUITO CORRETTAMENTE");

                Iterator iter = items.iterator();
				while (iter.hasNext()) {
					FileItem item = (FileItem) iter.next();

					if (item.isFormField()) {
						String name = item.getFieldName();

						log.write("9999", "Parametro ricevuto in input: " + name);

						// A form field replaces the earlier value only when it is non-blank. For
						// example, a FileName field of "  " is discarded and
						// request.getParameter("FileName") is used again.
						if (name.equalsIgnoreCase("FileName")) {
							fileName = item.getString();
							if (fileName == null || fileName.trim().length() == 0) {
								fileName = request.getParameter("FileName");
								log.write("9999", "RICEVUTO PARAMETRO IN MULTIPART NOME_FILE: " + fileName);
							}
						} else if (name.equalsIgnoreCase("TipoFile")) {
							tipoFile = item.getString();

							if (tipoFile == null || tipoFile.trim().length() == 0) {
								tipoFile = request.getParameter("TipoFile");
								log.write("9999", "RICEVUTO PARAMETRO IM MULTIPART TIPO_FILE: " + tipoFile);
							}
						} else if (name.equalsIgnoreCase("Operatore")) {
							oloMittente = item.getString();
							if (oloMittente == null || oloMittente.trim().length() == 0) {
								oloMittente = request.getParameter("Operatore");
								log.write("9999", "RICEVUTO PARAMETRO IN MULTIPART OLO_MITTENTE: " + oloMittente);
							}
						}
					} else {
						// The uploaded file's own name is used only if no non-blank FileName
						// exists yet. Items are handled in request order, so a FileName field
						// after the file part still overrides it.
						if (fileName == null || fileName.trim().length() == 0) {
							fileName = URLDecoder.decode(item.getName(), "UTF-8");
						}

						// Copies the stream byte by byte into memory; with several file items,
						// content keeps only the last one read.
						int b = 0;

						is = item.getInputStream();

						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						while ((b = is.read()) != -1)
						{
							baos.write(b);
						}
						is.close();

						// Decoded with the platform default charset, whereas the fallback file
						// name is URL-decoded as UTF-8.
						content = new String(baos.toByteArray());

						baos.close();

						log.write("9999", "RICEVUTO TRACCIATO XML: " + content);
					}
				}
      } else {
        log.write("9999", "IL TIPO FILE RICEVUTO NON E' MULTIPART");
        // Thrown only to reach the 400 branch below.
        throw new UnsupportedOperationException("tipo file ricevuto non multipart!!!");
      }
      //ask FE proxy to handle request

      feServiceLocator = new FEServiceLocator();
      // Looks up the remote home under the JNDI name from Resources and creates one bean per
      // request. handleFileIn returns the acknowledgement XML that is sent back to the sending
      // operator.
      FrontendProxyEJBHome frontendProxyEJBHome = (FrontendProxyEJBHome)feServiceLocator.getRemoteHome(Resources.getFEPROXYJndiName(), FrontendProxyEJBHome.class);
      FrontendProxyEJB frontendProxyEJB = frontendProxyEJBHome.create();
      responseXML = frontendProxyEJB.handleFileIn(tipoFile, fileName, content, oloMittente);


        log.write("9999", "ACK CREATO DAL FE DA INVIARE ALL'OLO MITTENTE :\n");

		log.write("9999", "ACK: [" + responseXML + "]");

        //scrive la risposta
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        out.write(responseXML);
        log.write("0002", oloMittente);

    } catch (UnsupportedOperationException e) {
        e.printStackTrace();
        // Answers 400, then dumps every collected value to the log before ending with code 0003.
        response.sendError(HttpServletResponse.SC_BAD_REQUEST,e.getMessage()) ;
        log.write("9999", "oloMittente:" + oloMittente);
        log.write("9999", "tipoFile:" + tipoFile);
        log.write("9999", "fileName:" + fileName);
        log.write("9999", "content:" + content);
        log.write("0003", "");
        return;
    } catch (Exception e) {
      //if the cause of exception is an OutWindowTimeException, set an HTTP error 503 and forward exception's message
      if (e.getCause() instanceof OutWindowTimeException) {
               // Only the direct cause is checked, so an OutWindowTimeException wrapped once gives
               // 503 with the outer exception's message; deeper nesting falls through to 500.
               log.write("9999", "FILE RICEVUTO FUORI DALLE FINESTRE TEMPORALI :"+ e.getCause().getMessage());
               response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, e.getMessage());
               log.write("9999", "RESITUITO A "+oloMittente+" UN ERRORE HTTP "+HttpServletResponse.SC_SERVICE_UNAVAILABLE);
               return;
      }
      e.printStackTrace();
      // Any other failure, including lookup and bean errors, answers 500 with the exception
      // message.
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,e.getMessage());
      log.write("0003", "");
    } finally {
        // The locator is null when the failure came before the lookup, for example a non-multipart
        // request, so closeAll runs only for a locator that was created.
        if (feServiceLocator != null) {
            feServiceLocator.closeAll();
        }
    }
  }

    /**
     * Unlike the other servlets, writes no shutdown log code.
     */
    public void destroy() {
        super.destroy();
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
}
