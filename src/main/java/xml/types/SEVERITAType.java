package xml.types;

/**
 * Severita di un messaggio di log: I (informativo), A (avviso), C (critico).
 * Si stampa come la sua lettera.
 */
public enum SEVERITAType {
	I, A, C
}
