/*
 * Another subclass of SearchHistory without members, kept as its own type.
 */
package talroNix.model;

import com.jg.ted.sqlModel.SearchHistory;

public class DvQsHistory extends SearchHistory {
}
