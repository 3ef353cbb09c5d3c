// Stand-in for the RIDC client library (not served by any registry we reach): only what the program calls.
package oracle.stellent.ridc.model;

import java.util.LinkedHashMap;

/**
 * One row of a result set: field name to value, in field order.
 */
public class DataObject extends LinkedHashMap<String, String> {
}
