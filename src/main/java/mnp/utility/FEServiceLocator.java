package mnp.utility;

import java.net.URL;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

/**
 * Holds one JNDI InitialContext built from the Resources settings; every lookup goes through it
 * until closeAll closes it.
 */
public class FEServiceLocator {

	private InitialContext ic;

	public FEServiceLocator() throws Exception {
		try {
			// NamingException is rethrown unchecked; any other exception from getInitialContext
			// propagates as declared.
			ic = getInitialContext();
		} catch (NamingException ne) {
			throw new RuntimeException(ne);
		}
	}

	/**
	 * Looks up for a resource name on the JNDI context.
	 * 
	 * @param jndiName the resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	private Object lookup(String jndiName) throws NamingException {

		return ic.lookup(jndiName);
	}

	/**
	 * Looks up for the Local Home of the EJB resource name specified.
	 * 
	 * @param jndiHomeName the EJB resource name
	 * @return the Local Home reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public EJBLocalHome getLocalHome(String jndiHomeName)
			throws NamingException {

		return (EJBLocalHome) lookup(jndiHomeName);
	}

	/**
	 * Looks up for the EJB resource name specified and perform a narrow of the
	 * object with the EJBHome interface.
	 * 
	 *
	 * @param jndiHomeName the EJB resource name
	 * @param className the defined object's class
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public EJBHome getRemoteHome(String jndiHomeName, Class className)
			throws NamingException {

		Object objref = lookup(jndiHomeName);
		// Remote homes are narrowed rather than cast because an RMI-IIOP stub may not be directly
		// castable; className should be the home interface expected for this name.
		return (EJBHome) PortableRemoteObject.narrow(objref, className);
	}

	/**
	 * Looks up for the Connection Factory resource name specified.
	 * 
	 * @param connFactoryName the Connection Factory resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public ConnectionFactory getConnectionFactory(String connFactoryName)
			throws NamingException {

		return (ConnectionFactory) lookup(connFactoryName);
	}

	/**
	 * Looks up for destination resource name specified.
	 * 
	 * @param destName the destination resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public Destination getDestination(String destName) throws NamingException {

		return (Destination) lookup(destName);
	}

	/**
	 * Looks up for the Data Source resource name specified.
	 * 
	 * @param dataSourceName the Data Source resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public DataSource getDataSource(String dataSourceName) throws NamingException {

		return (DataSource) lookup(dataSourceName);
	}

	/**
	 * Looks up for the Mail Session resource name specified.
	 * 
	 * @param sessionName the Mail Session resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public Session getSession(String sessionName) throws NamingException {

		return (Session) lookup(sessionName);
	}
	

	/**
	 * Looks up for the URL environment resource name specified.
	 * 
	 * @param envName the URL environment resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public URL getUrl(String envName) throws NamingException {
			
			return (URL) lookup(envName);
	}	

	/**
	 * Looks up for the boolean environment resource name specified.
	 * 
	 * @param envName the boolean environment resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public boolean getBoolean(String envName) throws NamingException {
			
			// The bound object must be a Boolean; any other type fails the cast with
			// ClassCastException.
			Boolean bool = (Boolean) lookup(envName);
			return bool.booleanValue();
	}

	/**
	 * Looks up for the String environment resource name specified.
	 * 
	 * @param envName the String environment resource name
	 * @return the reference specified
	 * @throws NamingException if a naming exception occurs looking up this component 
	 */
	public String getString(String envName) throws NamingException {
			
		return (String) lookup(envName);
	}

	/**
	 * Called when the object is being garbage collected. 
	 * 
	 * @throws Throwable if any exception has been thrown 
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		// closeAll is public, so callers can release the context earlier; reaching it here again
		// calls close a second time.
		closeAll();
	}

	/**
	 * Close the InitialContext 
	 */
	public void closeAll() {

		if (ic != null) {
			try {
				// Close failures are only printed, so closeAll never throws.
				ic.close();
			} catch (NamingException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Initializes the context for retrive services.
	 * <p>
	 * The environment used for the Initial Context is read from <code>Resources</code>. 
	 * 
	 * @return the InitialContext 
	 * @throws Exception if any exception has been thrown 
	 */
	private InitialContext getInitialContext() throws Exception {
		// Declared outside the try so the catch block can print whatever was read before the
		// failure.
		String user = "";
		String password = "";

		try {
			Properties properties = new Properties();

			properties.put(Context.INITIAL_CONTEXT_FACTORY, Resources
					.getFEWLServerContextFactory());

			System.out.println("Context.INITIAL_CONTEXT_FACTORY:  "
					+ Resources.getFEWLServerContextFactory());
			
			properties.put(Context.PROVIDER_URL, Resources.getFEWLServerUrl());

			System.out.println("Context.PROVIDER_URL:  "
					+ Resources.getFEWLServerUrl());
			
			user = Resources.getFEWLServerUser();

			password = Resources.getFEWLServerPwd();

			// Credentials are sent only for a non-empty user, and a null password then becomes an
			// empty string; otherwise the context is created without a principal.
			if ((user != null) && !user.equals("")) {
				properties.put(Context.SECURITY_PRINCIPAL, user);
				properties.put(Context.SECURITY_CREDENTIALS, (password == null)
						? ""
						: password);
			}
			return new InitialContext(properties);
		} catch (Exception e) {
			// Prints the settings used, with a non-empty password shown as ****, then rethrows the
			// same exception.
			System.out.println("I parametri di configurazione del Context sono : \n");
        	System.out.println("context.factory : ["+Resources.getFEWLServerContextFactory()+"]");
        	System.out.println("url : ["+Resources.getFEWLServerUrl()+"]");
        	System.out.println("user ["+user+"]");
        	System.out.println("password ["+((password == null || password.equals("")) ? password : "****")+"]");
			throw e;
		}
	}
}
